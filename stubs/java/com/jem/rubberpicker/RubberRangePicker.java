/*
 * Stand-in for the RubberPicker library's two-thumb range picker, which no package registry serves.
 * A track with a start and an end thumb between minValue and maxValue (layout attributes, default
 * 0 and 100). A touch moves the nearer thumb; every change, by touch or by a setter, reaches the
 * listener's onProgressChanged.
 */
package com.jem.rubberpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RubberRangePicker extends View {

    public interface OnRubberRangePickerChangeListener {
        void onProgressChanged(RubberRangePicker rangePicker, int currentStartValue, int currentEndValue, boolean fromUser);

        void onStartTrackingTouch(RubberRangePicker rangePicker, boolean fromTouch);

        void onStopTrackingTouch(RubberRangePicker rangePicker, boolean fromTouch);
    }

    private final int minValue, maxValue;
    private int startValue, endValue;
    private int highlightColor = Color.DKGRAY;
    private boolean touching, movingStart;
    private OnRubberRangePickerChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RubberRangePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        minValue = intAttribute(attrs, "minValue", 0);
        maxValue = intAttribute(attrs, "maxValue", 100);
        startValue = minValue;
        endValue = maxValue;
    }

    private static int intAttribute(AttributeSet attrs, String name, int defaultValue) {
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++)
            if (name.equals(attrs.getAttributeName(i)))
                return attrs.getAttributeIntValue(i, defaultValue);
        return defaultValue;
    }

    public int getCurrentStartValue() {
        return startValue;
    }

    public int getCurrentEndValue() {
        return endValue;
    }

    public void setCurrentStartValue(int value) {
        startValue = Math.max(minValue, Math.min(value, endValue));
        changed(false);
    }

    public void setCurrentEndValue(int value) {
        endValue = Math.min(maxValue, Math.max(value, startValue));
        changed(false);
    }

    public void setHighlightThumbOnTouchColor(int color) {
        highlightColor = color;
        invalidate();
    }

    public void setOnRubberRangePickerChangeListener(OnRubberRangePickerChangeListener listener) {
        this.listener = listener;
    }

    private void changed(boolean fromUser) {
        if (listener != null)
            listener.onProgressChanged(this, startValue, endValue, fromUser);
        invalidate();
    }

    private float usableWidth() {
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    private float xOf(int value) {
        return getPaddingLeft() + usableWidth() * (value - minValue) / Math.max(1, maxValue - minValue);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float fraction = Math.max(0f, Math.min(1f, (event.getX() - getPaddingLeft()) / usableWidth()));
        int value = minValue + Math.round(fraction * (maxValue - minValue));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                movingStart = Math.abs(event.getX() - xOf(startValue)) <= Math.abs(event.getX() - xOf(endValue));
                if (listener != null)
                    listener.onStartTrackingTouch(this, true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (listener != null)
                    listener.onStopTrackingTouch(this, true);
                invalidate();
                return true;
        }
        if (movingStart)
            startValue = Math.min(value, endValue);
        else
            endValue = Math.max(value, startValue);
        changed(true);
        return true;
    }

    /**
     * Draws a straight track and plain round thumbs, with no elastic stretch or spring-back,
     * unlike the RubberPicker library, whose track bends like rubber under a dragged thumb.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float radius = Math.max(4f, getHeight() / 4f);
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(radius / 2);
        canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, paint);
        paint.setColor(touching ? highlightColor : Color.GRAY);
        canvas.drawLine(xOf(startValue), y, xOf(endValue), y, paint);
        canvas.drawCircle(xOf(startValue), y, radius, paint);
        canvas.drawCircle(xOf(endValue), y, radius, paint);
    }
}
