/*
 * Turns a chart axis value into a text label by finding the data set entry whose x is closest to
 * that value and returning the data stored on it.
 */
package com.torraro.retail.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class LabelValueFormatter implements IAxisValueFormatter {

    private final DataSet mData;

    public LabelValueFormatter(DataSet data) {
        this.mData = data;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        Entry dataEntry = mData.getEntryForXValue(value, 0f, DataSet.Rounding.CLOSEST);
        // Each entry's data must be a String label for this cast.
        return (String)dataEntry.getData();
    }

}
