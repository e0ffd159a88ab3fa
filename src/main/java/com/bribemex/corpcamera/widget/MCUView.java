/*
 * Paints the most recently set bitmap stretched to the view's current width and height.
 * setVideoBitmap only stores the reference, so the caller must trigger a redraw, for example with
 * invalidate, to see a new frame.
 */
package com.bribemex.corpcamera.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * View that draws the current video bitmap scaled to its own size
 *
 */
public class MCUView extends View {

    private Bitmap mVideoBitmap;

    public MCUView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MCUView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MCUView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setFocusable(true);
    }

    public void setVideoBitmap(Bitmap bm) {
        // Passing null makes later draws skip the bitmap.
        mVideoBitmap = bm;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mVideoBitmap != null) {
            // A new scaled copy is made on every draw, which the annotation's lint warning is
            // about. Aspect ratio is not kept: for example, a 640 by 480 frame in a 1080 by 608
            // view is stretched to fill it.
            final Bitmap bm = Bitmap.createScaledBitmap(mVideoBitmap, getWidth(), getHeight(), true);
            canvas.drawBitmap(bm, 0, 0, null);
        }
    }
}
