/*
 * Draws two draggable thumbs over the cut area and keeps each thumb's percent value and pixel
 * position in step. Thumb 0 is the start and thumb 1 the end. value is a percentage and position
 * is the thumb's left edge in pixels. setThumbValue derives the position whenever a value or the
 * view width changes. A touch down picks a thumb, each move shifts it with clamping and listener
 * calls, and a touch up releases it.
 */
package com.xy.audio.convert.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.xy.audio.convert.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频剪切的范围选择条：左右两个滑块（index 0、1），值为时长的百分比（0 到 100）
 */
public class RangeSeekBarView extends View {

    public interface OnRangeSeekBarListener {
        void onRangeValueChanged(RangeSeekBarView rangeSeekBarView, int index, float value);

        void onRangeTouchDown(RangeSeekBarView rangeSeekBarView, int index, float value);

        void onRangeTouchMove(RangeSeekBarView rangeSeekBarView, int index, float value);

        void onRangeTouchUp(RangeSeekBarView rangeSeekBarView, int index, float value);
    }

    public interface OnProgressVideoListener {
        void onProgress(int position, int duration, float percent);
    }

    public static class Thumb {
        public int index;
        public float value;
        public float position;
        public Bitmap bitmap;
        public int width;
    }

    /**
     * May stay null; touch handling goes through listenersOrEmpty, and notifySeek checks for null
     * itself.
     */
    public List<OnRangeSeekBarListener> listeners;
    public final List<Thumb> thumbs = new ArrayList<>();
    private final Paint shadowPaint = new Paint();
    private final Paint linePaint = new Paint();
    /**
     * Index of the thumb being dragged, or -1 between gestures.
     */
    private int selectedIndex = -1;

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < 2; i++) {
            Thumb thumb = new Thumb();
            thumb.index = i;
            // The start begins at 0 and the end at 100, so the whole length is selected at first.
            thumb.value = i * 100;
            thumb.bitmap = BitmapFactory.decodeResource(getResources(), i == 0 ? R.mipmap.ic_action_left : R.mipmap.ic_action_right);
            thumb.width = thumb.bitmap.getWidth();
            thumbs.add(thumb);
        }
        shadowPaint.setColor(RangeSeekBarViewAudio.getColorCompat(context, R.color.black_trans));
        linePaint.setColor(RangeSeekBarViewAudio.getColorCompat(context, R.color.colorPrimary));
    }

    public List<Thumb> getThumbList() {
        return thumbs;
    }

    /** The width a thumb can travel: the view less one thumb on each side. */
    private float usableWidth() {
        // Uses the start thumb's width for both sides, so a 500 px view with 20 px thumbs leaves
        // 460 px.
        return getWidth() - 2 * thumbs.get(0).width;
    }

    public void setThumbValue(int index, float value) {
        Thumb thumb = thumbs.get(index);
        thumb.value = value;
        // The end thumb is shifted right by one thumb width: in that view, value 100 gives
        // 100/100*460 + 20 = 480, so it ends flush at 500, and the start at 50 sits at 230.
        thumb.position = value / 100 * usableWidth() + index * thumb.width;
        invalidate();
    }

    /**
     * Only onRangeValueChanged is called here; the touch callbacks come from onTouchEvent.
     */
    public void notifySeek(RangeSeekBarView view, int index, float value) {
        if (listeners != null) {
            for (OnRangeSeekBarListener listener : listeners) {
                listener.onRangeValueChanged(view, index, value);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Pixel positions depend on the width, so they are recomputed from the kept values on
        // every resize.
        for (Thumb thumb : thumbs) {
            setThumbValue(thumb.index, thumb.value);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Thumb start = thumbs.get(0), end = thumbs.get(1);
        // Shades outside the range: left of the start thumb, and right of the end thumb's right
        // edge.
        canvas.drawRect(0, 0, start.position, getHeight(), shadowPaint);
        canvas.drawRect(end.position + end.width, 0, getWidth(), getHeight(), shadowPaint);
        // Bars 4 px tall along the top and bottom join the inner edges of the two thumbs.
        canvas.drawRect(start.position + start.width, 0, end.position, 4, linePaint);
        canvas.drawRect(start.position + start.width, getHeight() - 4, end.position, getHeight(), linePaint);
        for (Thumb thumb : thumbs) {
            canvas.drawBitmap(thumb.bitmap, null, new android.graphics.RectF(thumb.position, 0,
                    thumb.position + thumb.width, getHeight()), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selectedIndex = -1;
                for (Thumb thumb : thumbs) {
                    // A thumb catches touches from one width left of its edge to one width past
                    // its right side. When both thumbs match, the end wins because it is checked
                    // last: with the start at 0 and the end at 20, using 20 px thumbs, x = 10
                    // selects the end.
                    if (x >= thumb.position - thumb.width && x <= thumb.position + 2 * thumb.width) {
                        selectedIndex = thumb.index;
                    }
                }
                if (selectedIndex < 0) {
                    // Returning false on down means the view gets no further events from this
                    // gesture.
                    return false;
                }
                for (OnRangeSeekBarListener listener : listenersOrEmpty()) {
                    listener.onRangeTouchDown(this, selectedIndex, thumbs.get(selectedIndex).value);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selectedIndex < 0) {
                    return false;
                }
                Thumb thumb = thumbs.get(selectedIndex);
                // The inverse of setThumbValue: the end thumb at x = 250 in the 500 px view gives
                // (250 - 20) / 460 * 100 = 50.
                float value = (x - selectedIndex * thumb.width) / usableWidth() * 100;
                // The start stays before the end, and both stay within 0 to 100.
                value = selectedIndex == 0 ? Math.min(value, thumbs.get(1).value) : Math.max(value, thumbs.get(0).value);
                // Clamped after the ordering step, so a drag past either end stops at 0 or 100.
                value = Math.max(0, Math.min(100, value));
                setThumbValue(selectedIndex, value);
                // Every move reports the new value twice, first through onRangeValueChanged and
                // then through onRangeTouchMove.
                notifySeek(this, selectedIndex, value);
                for (OnRangeSeekBarListener listener : listenersOrEmpty()) {
                    listener.onRangeTouchMove(this, selectedIndex, value);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (selectedIndex < 0) {
                    return false;
                }
                for (OnRangeSeekBarListener listener : listenersOrEmpty()) {
                    listener.onRangeTouchUp(this, selectedIndex, thumbs.get(selectedIndex).value);
                }
                selectedIndex = -1;
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns a fresh empty list when none is set, so the loops need no null check.
     */
    private List<OnRangeSeekBarListener> listenersOrEmpty() {
        return listeners == null ? new ArrayList<>() : listeners;
    }
}
