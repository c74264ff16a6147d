package com.xy.audio.convert.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LongSparseArray;
import android.view.View;

import com.xy.audio.convert.R;

/**
 * Draws a row of square thumbnails, each thumbSize pixels wide, sampled at even steps across the
 * video set by setVideo.
 */
public class TimeLineView extends View {
    public int thumbSize;
    public MediaMetadataRetriever retriever;
    public LongSparseArray<Bitmap> thumbnails;
    public Uri videoUri;

    public TimeLineView(final Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.thumbSize = getContext().getResources().getDimensionPixelOffset(R.dimen.rangeseekbarheight);
        this.thumbnails = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.thumbnails != null) {
            canvas.save();
            int i = 0;
            // Keys are 0..n-1, so looking up by key j walks the frames in time order, left to
            // right.
            for (int j = 0; j < this.thumbnails.size(); j++) {
                Bitmap image = this.thumbnails.get(j);
                if (image != null) {
                    canvas.drawBitmap(image, i, 0.0f, null);
                    i += image.getWidth();
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Height is padding plus thumbSize, so each thumbnail fills the content height.
        setMeasuredDimension(resolveSizeAndState(getPaddingRight() + (getPaddingLeft() + getSuggestedMinimumWidth()), widthSpec, 1), resolveSizeAndState(getPaddingBottom() + (getPaddingTop() + this.thumbSize), heightSpec, 1));
    }

    @Override
    public void onSizeChanged(final int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // The thumbnail count depends only on width, so a height-only change keeps the current
        // frames.
        if (w != oldW) {
            // Each size change decodes with its own retriever, so a later change cannot release
            // the one an earlier task still reads.
            final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // setVideo must be called before the first size change, since the URI is read
                // here.
                retriever.setDataSource(getContext(), this.videoUri);
                // Frames are decoded off the UI thread; only the finished list is handed back.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        LongSparseArray<Bitmap> thumbnailList = new LongSparseArray<>();
                        String stringDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        long videoLengthInMs = 0;
                        if (!TextUtils.isEmpty(stringDuration)) {
                            // getFrameAtTime expects microseconds
                            videoLengthInMs = Integer.parseInt(stringDuration) * 1000L;
                        }
                        // Rounded up so the row covers the full width. For example, w=1000 and
                        // thumbSize=120 gives 9 thumbnails, the last one clipped.
                        int numThumbs = (int) Math.ceil((float) w / thumbSize);
                        // In microseconds, e.g. 9000 ms gives 9,000,000 / 9 = 1,000,000. With no
                        // duration this is 0 and every frame comes from time 0.
                        long interval = videoLengthInMs / numThumbs;
                        for (int i = 0; i < numThumbs; i++) {
                            // The nearest sync frame, not the exact time.
                            Bitmap bitmap = retriever.getFrameAtTime(i * interval, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                            // A time with no frame is stored as null, which onDraw skips.
                            if (bitmap != null) bitmap = Bitmap.createScaledBitmap(bitmap, thumbSize, thumbSize, false);
                            thumbnailList.put((long) i, bitmap);
                        }
                        try { retriever.release(); } catch (java.io.IOException ignored) { }
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // The finished list replaces the old one in a single assignment,
                                // then a redraw is requested. A list decoded for a width the view
                                // no longer has is dropped, so a slower earlier task cannot undo a
                                // later one.
                                if (getWidth() != w) return;
                                thumbnails = thumbnailList;
                                invalidate();
                            }
                        }, 0);
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
                try { retriever.release(); } catch (java.io.IOException ignored) { }
            }
        }
    }

    public void setVideo(Uri data) {
        this.videoUri = data;
    }
}
