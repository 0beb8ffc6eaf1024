/*
 * Makes the platform SeekBar upright by laying it out with width and height swapped and turning
 * the canvas a quarter turn before the inherited drawing runs, so the horizontal code draws along
 * the view's height. Touches are handled here instead of by SeekBar: the y position sets the
 * progress, max at the top, and this class's own listener gets the start, change and stop calls.
 */
package com.talverel.dev.binocularcamera.simulator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and touched upright: 0 at the bottom, max at the top.
 */
public class VerticalSeekBar extends SeekBar {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(VerticalSeekBar seekBar);

        void onStopTrackingTouch(VerticalSeekBar seekBar);
    }

    /**
     * Its own interface makes the setter below an overload of SeekBar's, not an override; the
     * touch handling here reports only to this listener.
     */
    private OnSeekBarChangeListener mListener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    // The horizontal SeekBar underneath is laid out with width and height swapped, then turned.
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The parent measures with the specs swapped, and the result is swapped back into this
        // view's own terms.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        c.rotate(-90);
        // After the −90° turn the track would sit above the view; moving by the height brings it
        // back, with progress 0 at the bottom.
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                // The touch point sets the progress as a move does.
            case MotionEvent.ACTION_MOVE:
                // Example: max 30 and height 400 with y = 300 gives 30 − (int) 22.5 = 8; y = 0
                // gives 30 and y = 400 gives 0.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                // Places the thumb again for the turned layout.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                if (mListener != null) {
                    mListener.onProgressChanged(this, getProgress(), true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
        }
        // Consuming every event keeps the move and up events of the touch coming here.
        return true;
    }
}
