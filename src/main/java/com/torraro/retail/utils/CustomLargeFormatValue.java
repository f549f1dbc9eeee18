package com.torraro.retail.utils;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Bar value labels in the short form of AppUtils.formatLargeNumber (e.g. 1.5K with the
 * use_k_for_1000 setting).
 */
public class CustomLargeFormatValue implements IValueFormatter {

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return AppUtils.formatLargeNumber(String.valueOf(value));
    }
}
