// Stand-in for the HoloCircleSeekBar library's view: a ring whose arc shows value / max, with the
// value as text when show_text is set.
package com.jesusm.holocircleseekbar.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.example.jesus.lib.R;

/**
 * The stub only draws the ring and text and handles no touch, so its value changes only through
 * setValue, whereas the library's seek bar also lets the user drag round the ring to set it.
 */
public class HoloCircleSeekBar extends View {
    private final Paint wheel = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc;
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final boolean showText;
    private int max;
    private float value;

    public HoloCircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HoloCircleSeekBar);
        float dp = getResources().getDisplayMetrics().density;
        max = a.getInt(R.styleable.HoloCircleSeekBar_max, 100);
        wheel.setStyle(Paint.Style.STROKE);
        wheel.setStrokeWidth(a.getDimension(R.styleable.HoloCircleSeekBar_wheel_size, 6 * dp));
        arc = new Paint(wheel);
        wheel.setColor(a.getColor(R.styleable.HoloCircleSeekBar_wheel_unactive_color, Color.LTGRAY));
        arc.setColor(a.getColor(R.styleable.HoloCircleSeekBar_wheel_active_color, Color.RED));
        text.setColor(a.getColor(R.styleable.HoloCircleSeekBar_text_color, Color.BLACK));
        text.setTextSize(a.getDimension(R.styleable.HoloCircleSeekBar_text_size, 16 * dp));
        text.setTextAlign(Paint.Align.CENTER);
        showText = a.getBoolean(R.styleable.HoloCircleSeekBar_show_text, true);
        a.recycle();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f, y = getHeight() / 2f;
        float r = Math.min(x, y) - wheel.getStrokeWidth() / 2;
        oval.set(x - r, y - r, x + r, y + r);
        canvas.drawCircle(x, y, r, wheel);
        canvas.drawArc(oval, -90, 360 * value / max, false, arc);
        if (showText) {
            canvas.drawText(String.valueOf((int) value), x, y - (text.ascent() + text.descent()) / 2, text);
        }
    }
}
