/*
 * Declares an empty public class with no fields or methods.
 */
package com.torraro.retail.models;

public class BlueAccountItem_$$ExternalSynthetic0 {}
