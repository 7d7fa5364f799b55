/*
 * Draws a full grey ring, then a primary-colour arc from twelve o'clock whose sweep is progress
 * over max of a full turn. The whole-number percentage is centred inside. setAdProgress and setMax
 * only store the value and invalidate, so the next onDraw shows it.
 */
package com.lanranex.safari.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanranex.safari.R;

/**
 * A ring that fills clockwise with the download progress, the percentage in its middle.
 */
public class AdCircleProgress extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * max must be above zero, since the percentage is an integer division by it. progress is not
     * clamped, so a value above max shows more than 100%.
     */
    private int progress = 0, max = 100;

    public AdCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ProgressUtils.dp2px(getResources(), 6));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ProgressUtils.sp2px(getResources(), 18));
        textPaint.setColor(getResources().getColor(R.color.colorPrimary));
    }

    public void setAdProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is drawn centred on the oval's edge; insetting by its width keeps the ring
        // inside the view.
        float inset = ringPaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        ringPaint.setColor(getResources().getColor(R.color.grey));
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        ringPaint.setColor(getResources().getColor(R.color.colorPrimary));
        // -90 degrees starts at the top, and the sweep runs clockwise; for example, progress 25 of
        // 100 sweeps 90 degrees to three o'clock.
        canvas.drawArc(bounds, -90, 360f * progress / max, false, ringPaint);
        // Integer arithmetic rounds down: 37 of 200 gives 3700 / 200 = 18%. Subtracting ascent and
        // descent from the height centres the text vertically.
        canvas.drawText(progress * 100 / max + "%", getWidth() / 2f, (getHeight() - textPaint.ascent() - textPaint.descent()) / 2f, textPaint);
    }
}
