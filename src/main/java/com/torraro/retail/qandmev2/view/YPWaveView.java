/*
 * Setters store the progress and colours and call invalidate. onSizeChanged rebuilds the star path
 * for the new size. onDraw clips the canvas to the star and turns progress into a fill level. It
 * then draws the half-transparent behind wave and the opaque front wave over it. After restoring
 * the clip, it strokes the star outline in the border colour. Both waves share the same level and
 * amplitude and differ only in phase, colour and alpha.
 */
package com.torraro.retail.qandmev2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A star filled from the bottom up to a percentage, with two overlapping waves on the surface (the
 * front one over the behind one) and a coloured outline. Used for star-rating results.
 */
public class YPWaveView extends View {

    private static final int MAX = 100;

    /**
     * Kept within 0 to MAX by setProgress.
     */
    private int progress = 0;
    private int borderColor = Color.GRAY;
    private int frontWaveColor = Color.BLUE;
    private int behindWaveColor = Color.BLUE;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private final Path wavePath = new Path();

    public YPWaveView(Context context) {
        this(context, null);
    }

    public YPWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YPWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The outline is 3 dp wide, converted with the display density; buildStar insets the star
        // by this width.
        borderPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        wavePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 0 to 100; values outside are clamped.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public void setFrontWaveColor(int color) {
        frontWaveColor = color;
        invalidate();
    }

    public void setBehindWaveColor(int color) {
        behindWaveColor = color;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildStar(w, h);
    }

    /**
     * A five-pointed star centred in the view, inner radius about 0.4 of the outer one.
     */
    private void buildStar(int w, int h) {
        starPath.reset();
        float inset = borderPaint.getStrokeWidth();
        float cx = w / 2f;
        float cy = h / 2f;
        // The outer radius is inset by the whole stroke width so the outline, which is centred on
        // the path, stays inside the view.
        float outer = Math.min(w, h) / 2f - inset;
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            // Ten points 36° apart, starting straight up at -90°. Even i are outer tips and odd i
            // are inner corners; for example, i = 1 lies at -54° on the inner radius.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        // Builds the path if a draw comes before onSizeChanged has built it.
        if (starPath.isEmpty()) {
            buildStar(w, h);
        }
        canvas.save();
        canvas.clipPath(starPath);
        // Example: h = 200 and progress 30 gives 200 - 6000 / 100 = 140, so the surface is 60 px
        // above the bottom.
        float level = h - h * progress / (float) MAX;
        // An empty or full star gets a flat surface, so no crest shows above a full star and no
        // trough appears in an empty one.
        float amplitude = progress == 0 || progress == MAX ? 0 : h * 0.04f;
        // The behind wave is drawn first at half alpha, shifted a quarter of the width (a quarter
        // period), so the front wave paints over it.
        drawWave(canvas, w, h, level, amplitude, w / 4f, behindWaveColor, 0x80);
        drawWave(canvas, w, h, level, amplitude, 0, frontWaveColor, 0xFF);
        // Restoring drops the star clip, so the border stroke is not cut in half at the path.
        canvas.restore();
        borderPaint.setColor(borderColor);
        canvas.drawPath(starPath, borderPaint);
    }

    private void drawWave(Canvas canvas, int w, int h, float level, float amplitude, float shift, int color, int alpha) {
        wavePath.reset();
        // A closed shape from the bottom-left corner, along one sine period across the width in 4
        // px steps, then down to the bottom-right corner.
        wavePath.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            float y = (float) (level + amplitude * Math.sin(2 * Math.PI * (x + shift) / w));
            wavePath.lineTo(x, y);
        }
        wavePath.lineTo(w, h);
        wavePath.close();
        wavePaint.setColor(color);
        // setColor also sets the alpha from the colour, so the wave's alpha is applied after it.
        wavePaint.setAlpha(alpha);
        canvas.drawPath(wavePath, wavePaint);
    }
}
