/*
 * Fixed-size view drawn in code: a gray full ring under a colored arc that grows clockwise from
 * the top with the time since resume, becoming full after speed seconds, and the listener's count
 * centered inside. Progress is read from the clock in onDraw, so the arc moves only when the view
 * is invalidated. Setting canRefresh to false freezes both resume and onDraw.
 */
package com.dralavia.thirtydayfitnesschallenge.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

/**
 * 倒計時的圓環: a ring swept by the time since resume() over the speed, and the count in its middle
 */
public class CountDownView extends View {
    public interface CountChangeListener {
        int getCount();
    }

    /**
     * false freezes the ring where it is
     */
    public boolean canRefresh = true;
    private final int size;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect;
    private CountChangeListener countChangeListener;
    private int speed = 10;
    private long startTime;
    private float sweep;

    public CountDownView(Context context, int size, int color) {
        super(context);
        this.size = size;
        // Example: size 120 gives stroke 10 and a ring rect from 10 to 110; half the stroke lies
        // on each side of that path.
        float stroke = size / 12f;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        textPaint.setColor(color);
        textPaint.setTextSize(size / 3f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        ringRect = new RectF(stroke, stroke, size - stroke, size - stroke);
    }

    public void setCountChangeListener(CountChangeListener listener) {
        countChangeListener = listener;
    }

    /**
     * 轉一圈的秒數
     */
    public void setSpeed(int seconds) {
        speed = seconds;
    }

    /**
     * 從已經過去的秒數繼續
     */
    public void resume(int elapsedSeconds) {
        if (canRefresh) {
            // Moving the start back by the elapsed time resumes part way: speed 10 with 4 seconds
            // elapsed gives a 144° arc.
            startTime = SystemClock.uptimeMillis() - elapsedSeconds * 1000L;
            refresh();
            invalidate();
        }
    }

    private void refresh() {
        // Capped at 1, so a late draw never goes past a full circle; speed must be positive.
        sweep = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (speed * 1000f)) * 360;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canRefresh) {
            refresh();
        }
        ringPaint.setColor(Color.LTGRAY);
        canvas.drawArc(ringRect, 0, 360, false, ringPaint);
        ringPaint.setColor(textPaint.getColor());
        canvas.drawArc(ringRect, -90, sweep, false, ringPaint);
        // The listener must be set before the first draw. Subtracting half of ascent plus descent,
        // where ascent is negative, centers the digits vertically.
        canvas.drawText(String.valueOf(countChangeListener.getCount()), size / 2f,
                size / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
