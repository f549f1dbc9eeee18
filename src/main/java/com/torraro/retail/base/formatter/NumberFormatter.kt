/*
 * Declares NumberFormatter as a class with no members or state.
 */
package com.torraro.retail.base.formatter

class NumberFormatter
