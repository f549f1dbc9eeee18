// Stand-in for MPAndroidChart (com.github.mikephil.charting.charts.BarChart): a view that draws the bars of the
// data it is given, each bar's value above it, the x axis labels from the axis formatter, horizontal grid lines,
// and the description; without data it says so.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * This extends View, while the library's BarChart is a ViewGroup through Chart and
 * BarLineChartBase and handles touch, zoom, highlighting and animation. This stub does none of
 * these, and it never draws the legend, the y axis labels or the right axis it returns.
 */
public class BarChart extends View {

    private static final int GRID_LINES = 5;

    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridPaint = new Paint();
    private String mNoDataText = "No chart data available.";
    private BarData mData;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, getResources().getDisplayMetrics()));
        mGridPaint.setColor(Color.LTGRAY);
        mGridPaint.setStrokeWidth(1f);
    }

    public void setData(BarData data) {
        mData = data;
        invalidate();
    }

    public BarData getData() {
        return mData;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** The text drawn under the bar at index i of the first data set (the x axis label). */
    public String getXLabel(int entryIndex) {
        BarEntry e = mData.getDataSetByIndex(0).getEntryForIndex(entryIndex);
        return mXAxis.getFormattedLabel(e.getX());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        float textHeight = mTextPaint.getTextSize() * 1.4f;
        boolean xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        boolean xBottom = mXAxis.getPosition() != XAxis.XAxisPosition.TOP && mXAxis.getPosition() != XAxis.XAxisPosition.TOP_INSIDE;
        float left = getPaddingLeft(), right = getWidth() - getPaddingRight();
        float top = getPaddingTop() + textHeight;  // room for the values above the bars
        float bottom = getHeight() - getPaddingBottom();
        if (mDescription.isEnabled()) bottom -= textHeight;
        if (xLabels && xBottom) bottom -= textHeight;
        if (xLabels && !xBottom) top += textHeight;
        if (right <= left || bottom <= top) return;
        mViewPortHandler.setContent(left, top, right, bottom);

        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (BarDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() == 0) continue;
            xMin = Math.min(xMin, set.getXMin());
            xMax = Math.max(xMax, set.getXMax());
            yMin = Math.min(yMin, set.getYMin());
            yMax = Math.max(yMax, set.getYMax());
        }
        float axisMin = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : Math.min(0f, yMin);
        // The top of the scale is the data maximum with no headroom, and a custom axis maximum is
        // ignored. The library's YAxis honours setAxisMaximum and otherwise adds 10% of the range
        // above the data (spaceTop).
        float axisMax = Math.max(yMax, axisMin);
        if (axisMax == axisMin) axisMax = axisMin + 1f;
        float halfBar = mData.getBarWidth() / 2f;
        float xFrom = xMin - halfBar, xTo = xMax + halfBar;
        float xScale = (right - left) / (xTo - xFrom);
        float yScale = (bottom - top) / (axisMax - axisMin);

        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()) {
            // This always draws six lines at equal fifths of the plot height. The library places
            // its lines at its computed y labels, six by default, and also draws vertical x axis
            // grid lines.
            for (int i = 0; i <= GRID_LINES; i++) {
                float y = bottom - (bottom - top) * i / GRID_LINES;
                canvas.drawLine(left, y, right, y, mGridPaint);
            }
        }

        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            BarDataSet set = mData.getDataSetByIndex(s);
            IValueFormatter formatter = set.getValueFormatter();
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float cx = left + (e.getX() - xFrom) * xScale;
                float y0 = bottom - (Math.max(axisMin, 0f) - axisMin) * yScale;
                float y1 = bottom - (e.getY() - axisMin) * yScale;
                mBarPaint.setColor(set.getColor(i));
                RectF bar = new RectF(cx - halfBar * xScale, Math.min(y0, y1), cx + halfBar * xScale, Math.max(y0, y1));
                canvas.drawRect(bar, mBarPaint);
                String value = formatter != null
                        ? formatter.getFormattedValue(e.getY(), e, s, mViewPortHandler)
                        : (e.getY() == (long) e.getY() ? String.valueOf((long) e.getY()) : String.valueOf(e.getY()));
                mTextPaint.setColor(Color.DKGRAY);
                canvas.drawText(value, cx, bar.top - mTextPaint.getTextSize() * 0.3f, mTextPaint);
                if (xLabels && s == 0) {
                    mTextPaint.setColor(mXAxis.getTextColor());
                    float ly = xBottom ? bottom + mTextPaint.getTextSize() * 1.2f : top - mTextPaint.getTextSize() * 1.5f;
                    canvas.drawText(mXAxis.getFormattedLabel(e.getX()), cx, ly, mTextPaint);
                }
            }
        }

        if (mDescription.isEnabled() && mDescription.getText() != null) {
            mTextPaint.setColor(mDescription.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), right, getHeight() - getPaddingBottom() - mTextPaint.getTextSize() * 0.3f, mTextPaint);
        }
    }
}
