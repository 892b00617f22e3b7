/*
 * Lets the user draw freehand strokes over an image. setImageBitmap makes two mutable copies of
 * the image: bitmap holds the committed state, cacheBitmap receives strokes in progress. Each
 * touch move records the new point and invalidates; onDraw then calls drawOnBitmap, which draws
 * the segment from the previous point to the new one onto the active copy and paints that copy
 * over the view. commit copies the working strokes into bitmap and starts a fresh working copy
 * from it.
 */
package app.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Description : 涂鸦画版
 */

@SuppressLint("AppCompatCustomView")
public class SignatureView extends ImageView {
    public Paint paint = null;
    public Bitmap bitmap = null;
    public Bitmap cacheBitmap = null;
    public float currentX = 0;
    public float currentY = 0;
    public float lastX = 0;
    public float lastY = 0;
    public boolean draw = true;
    public boolean committed = false;

    public int color = Color.RED;
    public float strokeWidth = 4;

    public SignatureView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }


    /**
     * The bkBitmap argument is not used; committed chooses the target. A new Paint is built on
     * every call, so colour and stroke width changes take effect on the next segment.
     */
    public Bitmap drawOnBitmap(Bitmap bkBitmap) {
        paint = new Paint();
        Canvas canvas;
        if (committed) {
            canvas = new Canvas(bitmap);
        } else {
            canvas = new Canvas(cacheBitmap);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        if (draw) {
            Path path = new Path();

            path.moveTo(lastX, lastY);
            // The control point equals the start point, so each segment is drawn as a straight
            // line between consecutive touch samples.
            path.quadTo(lastX, lastY, currentX, currentY);
            canvas.drawPath(path, paint);
            lastX = currentX;
            lastY = currentY;
        }
        if (committed) {
            return bitmap;
        } else {
            return cacheBitmap;
        }
    }


    public void commit() {
        committed = true;
        bitmap = cacheBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap = null;
        }
        cacheBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        invalidate();
    }


    public void clear() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap = null;
        }
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap = null;
        }
    }


    public Bitmap getBitmap() {
        if (committed) {
            return bitmap;
        }
        return cacheBitmap;
    }


    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without an image set there is nothing to draw on; the bitmap is drawn at 0,0 unscaled,
        // so touch coordinates map directly to bitmap pixels.
        if (cacheBitmap == null) {
            return;
        }
        canvas.drawBitmap(drawOnBitmap(cacheBitmap), 0, 0, null);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
            // A press only records the starting point; nothing is drawn until the first move, and
            // drawing goes back to the working copy.
            draw = false;
            committed = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            draw = true;
            currentX = event.getX();
            currentY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP ||
                event.getAction() == MotionEvent.ACTION_CANCEL) {
            draw = false;
            return true;
        } else {
            return super.onTouchEvent(event);
        }
        invalidate();
        return true;
    }


    public void setColor(String color) {
        this.color = Color.parseColor(color);
    }


    public void setstyle(float i) {
        strokeWidth = i;
    }


    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (bm == null) {
            return;
        }
        bitmap = Bitmap.createBitmap(bm).copy(Bitmap.Config.ARGB_8888, true);
        cacheBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        setDrawingCacheEnabled(true);
    }
}
