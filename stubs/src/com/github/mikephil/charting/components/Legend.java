// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.Legend): the data sets' legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
