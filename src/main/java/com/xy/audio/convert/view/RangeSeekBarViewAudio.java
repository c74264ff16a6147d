/*
 * Draws a horizontal range selector with two draggable thumbs, the left with index 0 and the right
 * with index 1, and turns their pixel positions into values from 0 to 100. The constructor loads
 * the thumb bitmaps and paints. On its first run only, onMeasure sets the usable width, places the
 * thumbs at both ends and reports onInitialized. onTouchEvent picks a thumb on down, then moves
 * and clamps it, converts its position to a value and notifies listeners. onDraw shades the bar
 * outside the range and draws each thumb's bar, circle and bitmap from the public thumb state,
 * which setThumbValue can also change.
 */
package com.xy.audio.convert.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.xy.audio.convert.R;

import java.util.List;
import java.util.Vector;

/**
 * 带左右两个滑块的范围选择条，滑块通过index区分
 */
public final class RangeSeekBarViewAudio extends View {


    /**
     * Reads a color resource through Context.getColor on API 23 and above, and through
     * Resources.getColor otherwise.
     */
    public static int getColorCompat(Context context, int id) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(id);
        } else {
            return context.getResources().getColor(id);
        }
    }

    /**
     * Callbacks get the thumb index and its value on the 0 to 100 scale. onStartTouch fires when a
     * down lands on a thumb, onValueChanged on every move (clamped ones too), onStopTouch on up,
     * and onInitialized once after the first measure.
     */
    public interface RangeSeekListener{

        void onValueChanged(RangeSeekBarViewAudio rangeSeekbarViewAudio, int thumbIndex, float value);


        void onStartTouch(RangeSeekBarViewAudio rangeSeekbarViewAudio, int thumbIndex, float value);


        void onStopTouch(RangeSeekBarViewAudio rangeSeekbarViewAudio, int thumbIndex, float value);

        void onInitialized(RangeSeekBarViewAudio rangeSeekbarViewAudio, int thumbIndex, float value);
    }

    // 两个指示box， 左边的index = 0, 右边的 index = 1
    public List<Thumb> thumbs;
    // 拖动的box的宽高
    public float thumbBitmapWidth;
    public float thumbBitmapHeight;
    // seekbar 的最大进度
    public float maxValue;
    // Seekbar高度
    public int barHeight;
    // box 的有效区域宽度
    public float usableWidth;
    // 控件宽度
    public int viewWidth;
    // 当前选中的box
    public int selectedIndex;
    // 是否没有初始化
    public boolean pendingInit;
    // 设置拖动监听
    public List<RangeSeekListener> listeners;

    /**
     * inactivePaint fills the bar outside the selected range, barPaint draws each thumb's vertical
     * line and thumbPaint draws its circle.
     */
    public final Paint inactivePaint = new Paint();
    public final Paint activePaint = new Paint();
    public final Paint barPaint = new Paint();
    public final Paint thumbPaint = new Paint();


    public int thumbHeight;

    /**
     * Resolves a dimension resource to whole pixels; onDraw calls it for each size on every frame
     * rather than caching the results.
     */
    public static int getDimensionOffset(RangeSeekBarViewAudio seekBarViewAudio, int id) {
        return seekBarViewAudio.getContext().getResources().getDimensionPixelOffset(id);

    }


    /**
     * Thumb positions stay at 0 until the first onMeasure runs the one-time setup that pendingInit
     * requests.
     */
    public RangeSeekBarViewAudio(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Resources resources = getResources();
        // 生成box
        List<Thumb> thumbs = new Vector<Thumb>();

        // Exactly two thumbs are created, and the move handler's choice of the other thumb assumes
        // indices 0 and 1 both exist.
        for(int i = 0; i < 2; i++) {
            Thumb thumb = new Thumb();
            thumb.index = i;
            Bitmap bitmap = BitmapFactory.decodeResource(resources, i == 0 ?
                    R.mipmap.ic_action_left:R.mipmap.ic_action_right);
            thumb.bitmap = bitmap;
            thumb.bitmapWidth = bitmap.getWidth();
            thumb.bitmapHeight = bitmap.getHeight();
            thumbs.add(thumb);
        }
        // Both thumbs use the left bitmap's size from here on, for hit testing, usableWidth and
        // value conversion.
        this.thumbs = thumbs;
        // 获取上边的宽高
        this.thumbBitmapWidth = thumbs.get(0).bitmapWidth;
        this.thumbBitmapHeight = thumbs.get(0).bitmapHeight;
        // seekbar最大进度
        this.maxValue = 100;
        // seekbar 宽高
        this.barHeight = getDimensionOffset(this, R.dimen.rangeseekbarheightAudio);
        this.thumbHeight = getDimensionOffset(this, R.dimen.dp_40);
        // 可获取焦点
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Because of this flag, the first onMeasure overwrites any value or position set before
        // it.
        pendingInit = true;
        // 设置已经拖动范围颜色
        int color = getColorCompat(getContext(), R.color.black_trans);
        inactivePaint.setAntiAlias(true);
        inactivePaint.setColor(color);
        // setAlpha comes after setColor because setColor replaces the alpha with the color
        // resource's own.
        inactivePaint.setAlpha(190);

        color = getColorCompat(getContext(), R.color.primary_blue);
        activePaint.setAntiAlias(true);
        activePaint.setColor(color);
        activePaint.setAlpha(200);

        barPaint.setColor(getColorCompat(getContext(), R.color.colorPrimary));

        thumbPaint.setColor(getColorCompat(getContext(), R.color.colorPrimary));
        thumbPaint.setStyle(Paint.Style.FILL);
    }


   /**
    * Reports the end of a drag to every listener; ACTION_UP passes the dragged thumb's last
    * computed value.
    */
   public final void notifyStopTouch(RangeSeekBarViewAudio rangeSeekbarViewAudio, int selectedIndex, float value) {
       if(listeners != null) {
           for(RangeSeekListener listener: listeners) {
               listener.onStopTouch(rangeSeekbarViewAudio, selectedIndex, value);
           }
       }
   }




    /**
     * Maps a value from 0 to 100 to a pixel position so that equal left and right values leave the
     * thumbs one bitmap width apart; the move handler's conversion is its inverse. usableWidth is
     * 0 until measured and the first onMeasure resets the thumbs, so a call before layout has no
     * lasting effect.
     */
    public final void setThumbValue(int index, float value) {
        thumbs.get(index).value = value;
        if(index < thumbs.size() && !thumbs.isEmpty()) {
            Thumb thumb = thumbs.get(index);
            float f1 = usableWidth * thumb.value / 100F;
            // With usableWidth 900, bitmap width 100 and value 20, f1 is 180, a left thumb lands
            // at 160 and a right thumb at 260.
            float px = index == 0 ? f1 - thumb.value * thumbBitmapWidth / 100F : f1 + (100F - thumb.value) * thumbBitmapWidth / 100F;
            thumb.position = px;
        }
        invalidate();
    }

    public final int getThumbHeight(){
        return thumbHeight;
    }

    public final void setThumbHeight(int thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    public final List<Thumb> getThumbs() {
        return thumbs;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //  画选中区之外的灰色部分
        if(!thumbs.isEmpty()) {
            for(Thumb thumb : thumbs) {
                if(thumb.index == 0) { // 左边的box
                    // The left shaded area starts at thumbBitmapWidth rather than 0 and ends one
                    // bitmap width right of the thumb. It is skipped while the left thumb sits at
                    // 0.
                    if(thumb.position > 0) {
                        Rect leftRect = new Rect((int)thumbBitmapWidth, 0, (int)(thumb.position + thumbBitmapWidth), barHeight);
                        canvas.drawRect(leftRect, inactivePaint);
                    }
                } else {
                    // The right thumb is drawn shifted left by the right padding. Its shaded area
                    // runs from there to viewWidth minus one bitmap width and is skipped once that
                    // shifted position reaches usableWidth.
                    float thumbPosition = thumb.position - getPaddingRight();
                    if(thumbPosition < usableWidth) {
                        Rect rightRect = new Rect((int)(thumbPosition), 0, (int)(viewWidth - thumbBitmapWidth), barHeight);
                        canvas.drawRect(rightRect, inactivePaint);
                    }
                }
            }
        }

        int strokeSize = getDimensionOffset(this, R.dimen.dp_2);
        // This local barHeight shadows the field but reads the same resource, so the two agree
        // unless the field is reassigned.
        int barHeight = getDimensionOffset(this, R.dimen.rangeseekbarheightAudio);
        int thumbOffset = getDimensionOffset(this, R.dimen.dp_20);
        int thumbBitmapHOff = getDimensionOffset(this, R.dimen.dp_12);// box 偏移位置
        int circleRadius = getDimensionOffset(this, R.dimen.dp_17);// 圆半径
        int circleCenterHeight = getDimensionOffset(this, R.dimen.dp_30);
        int offsetS = getDimensionOffset(this, R.dimen.dp_18);
        int offsetE = getDimensionOffset(this, R.dimen.dp_12);

        if(!thumbs.isEmpty()) {
            for(Thumb thumb: thumbs) {
                if(thumb.index == 0) {
                    // The left bar, circle and bitmap all hang off x = paddingLeft + position +
                    // thumbOffset, with the circle at a fixed height from the top.
                    int px = (int)(thumb.position);
                    // 画坐标
                    canvas.drawRect(new Rect(getPaddingLeft() + px + thumbOffset, getPaddingTop(), getPaddingLeft()
                                    + px + thumbOffset + strokeSize, getPaddingTop() + barHeight),
                            barPaint);

                    // 模拟播放点
                    int centerXS = getPaddingLeft() + px + thumbOffset;
                    canvas.drawCircle(centerXS, circleCenterHeight, circleRadius, thumbPaint);

                    canvas.drawBitmap(thumb.bitmap, centerXS - thumbBitmapHOff, offsetS, null);

                } else { // 右边坐标， 图片位置和左边有偏差
                    canvas.drawRect(new Rect((int)(thumb.position) - getPaddingRight(), getPaddingTop(),
                            (int)(thumb.position) - getPaddingRight() + strokeSize, getPaddingTop() + barHeight),
                            barPaint);
                    // 画圆
                    int centerPoint = ((int)(thumb.position)) - getPaddingRight();
                    // The right circle's center is measured up from the bar's bottom, while the
                    // left one is measured down from the top, so the two markers sit at different
                    // heights.
                    int centerY = barHeight - circleCenterHeight;
                    canvas.drawCircle(centerPoint, centerY, circleRadius, thumbPaint);

                    canvas.drawBitmap(thumb.bitmap, centerPoint - thumbBitmapHOff, centerY - offsetE, null);
                }
            }
        }

    }


    /**
     * Height covers the bar plus one thumb bitmap and the padding. usableWidth, the width minus
     * one bitmap width, is the furthest position the right thumb can reach.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 计算实际宽高
        viewWidth = resolveSizeAndState(getSuggestedMinimumWidth() + getPaddingLeft()
                + getPaddingRight(), widthMeasureSpec, 1);
        int height = resolveSizeAndState(getPaddingBottom() + getPaddingTop() +
                barHeight + (int)thumbBitmapHeight, heightMeasureSpec, 1);
        setMeasuredDimension(viewWidth, height);
        usableWidth = viewWidth - thumbBitmapWidth;
        if(pendingInit) { // 初始化
            if(thumbs.size() - 1 >= 0) {
                // Thumb i gets value maxValue * i and position usableWidth * i, so the left thumb
                // starts at value 0 and position 0, and the right thumb at value 100 and position
                // usableWidth.
                for(int i = 0; ; i++) {
                    thumbs.get(i).value = maxValue * i;
                    thumbs.get(i).position = usableWidth * i;
                    if(i + 1 > thumbs.size() - 1) break;
                }
            }
            // Only the currently selected thumb is reported, which is index 0 unless selectedIndex
            // was changed first.
            int index = selectedIndex;
            float value = thumbs.get(selectedIndex).value;
            if(listeners != null) {
                for(RangeSeekListener listener : listeners) {
                    listener.onInitialized(this, index, value);
                }
            }
            pendingInit = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                int t = -1;
                // A thumb is hit when x lies within one bitmap width to the right of its position.
                // Where both match, the later one wins, so the right thumb takes precedence. With
                // positions 0 and 500 and width 100, x 550 selects index 1 and x 250 selects none.
                if (!thumbs.isEmpty() && thumbs.size() - 1 >= 0) {
                    for (int i = 0; ; i++) {
                        float prev  = thumbs.get(i).position;
                        float next = prev + thumbBitmapWidth;
                        if (x >= thumbs.get(i).position && x <= next) {
                            t = thumbs.get(i).index;
                        }
                        if (i + 1 > thumbs.size() - 1) break;
                    }
                }
                selectedIndex = t;
                if (selectedIndex == -1) {
                    // Returning false on a miss means this view gets no more events of the
                    // gesture, so the move case never runs with selectedIndex -1.
                    return false;
                } else {
                    Thumb thumb = thumbs.get(t);
                    // lastTouchX anchors the drag: each move adds the finger's travel since the
                    // last accepted x to the thumb's position.
                    thumb.lastTouchX = x;

                    int index = selectedIndex;
                    float value = thumb.value;

                    if (listeners != null) {
                        for (RangeSeekListener listener : listeners) {
                            listener.onStartTouch(this, index, value);
                        }
                    }
                    return true;

                }
            case MotionEvent.ACTION_MOVE:
                 // 移动
                Thumb thumb = thumbs.get(selectedIndex);
                Thumb otherThumb = thumbs.get(selectedIndex == 0 ? 1 : 0);
                float curPosition = thumb.position + (x - thumb.lastTouchX);
                // The left thumb stays at least its own width left of the right thumb and never
                // goes below 0. lastTouchX advances only when no limit applies, so while clamped
                // the offset is measured from the last free touch. With the right thumb at 500 and
                // width 100, a move to 450 is held at 400.
                if (selectedIndex == 0) { // 移动左边box
                    if (curPosition + thumb.bitmapWidth >= otherThumb.position) {
                        curPosition = otherThumb.position - thumb.bitmapWidth;
                    } else if (curPosition <= 0) {
                        curPosition = 0;
                    } else {
                        thumb.position = curPosition;
                        thumb.lastTouchX = x;
                    }
                    thumb.position = curPosition;

                } else {
                    // 移动右边
                   if (curPosition <= otherThumb.position + otherThumb.bitmapWidth ) {
                       // The right thumb is held one bitmap width right of the left thumb, and the
                       // next branch caps it at usableWidth, the position that converts to 100.
                       curPosition = otherThumb.position + thumb.bitmapWidth;
                   } else if (curPosition >= usableWidth) {
                       curPosition = usableWidth;
                   } else {
                       thumb.position = curPosition;
                       thumb.lastTouchX = x;
                   }
                   thumb.position = curPosition;
                   }

                thumbs.get(selectedIndex).position = thumb.position;


                if(selectedIndex < thumbs.size() && !thumbs.isEmpty()) {

                    Thumb currThumb = thumbs.get(selectedIndex);

                    float value = 0;
                    if(selectedIndex == 0) {
                        // Converts the pixel position back to a value, the inverse of setThumbValue.
                        // For example, with usableWidth 900 and thumbBitmapWidth 100, a left thumb
                        // at 400 and a right thumb at 500 both give 50.
                        value = currThumb.position * 100F / (usableWidth - thumbBitmapWidth);
                    } else {
                        value = (currThumb.position - thumbBitmapWidth) * 100F / (usableWidth - thumbBitmapWidth);
                    }

                    // The value is refreshed on every move, so onStopTouch on ACTION_UP reports
                    // the last one computed.
                    currThumb.value = value;

                    List<RangeSeekListener> listeners = this.listeners;
                    if(listeners != null) {
                        for(RangeSeekListener listener : listeners) {
                            listener.onValueChanged(this, selectedIndex, value);
                        }
                    }
                }
                invalidate();
                return true;
            // Other actions, such as ACTION_CANCEL, reach the final return false without calling
            // onStopTouch.
            case MotionEvent.ACTION_UP:
                if (selectedIndex ==-1) {
                    return false;
                } else {
                    Thumb thumbP = this.thumbs.get(selectedIndex);
                    this.notifyStopTouch(this, selectedIndex, thumbP.value);
                    return true;
                }
        }
        return false;
    }



    /**
     * Per-thumb state shared by onMeasure, setThumbValue, the touch handler and onDraw, holding
     * the value on the 0 to 100 scale and the position in pixels.
     */
    public class Thumb {
        // 滑块序号
        public int index;
        // 拖动块
        public Bitmap bitmap;
        // 宽度
        public int bitmapWidth;
        // 高度
        public int bitmapHeight;

        public float value = 0;
        // 拖动块位置
        public float position = 0;

        /**
         * The x of the last touch the drag accepted; only ACTION_DOWN and unclamped moves update
         * it.
         */
        public float lastTouchX;
    }

}
