/*
 * Empty class that serves only as the target type for the timer view binding.
 */
package com.torraro.retail.utils;

public class TimerDialog {
}
