// Stand-in for me.pqpo.smartcropperlib.view.CropImageView (served only by JitPack, with native
// edge detection): the user drags the four corners by hand, starting at the image's corners.
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows an image with a four-cornered crop outline whose corners can be dragged, and cuts the
 * outlined part out as an upright rectangle.
 */
public class CropImageView extends ImageView {

    /** Corner points in the bitmap's pixels: top-left, top-right, bottom-right, bottom-left. */
    private final PointF[] cropPoints = new PointF[4];
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float pointRadius;
    private final float touchRadius;
    private Bitmap bitmap;
    /** Index of the corner being dragged, or -1. */
    private int draggedPoint = -1;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pointRadius = dp(8);
        touchRadius = dp(24);
        linePaint.setColor(Color.parseColor("#00B0FF"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(2));
        pointPaint.setColor(Color.WHITE);
        pointPaint.setStyle(Paint.Style.FILL);
    }

    /** Shows the bitmap with its corners as the crop points. */
    public void setImageToCrop(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
        if (bitmap != null) {
            float right = bitmap.getWidth();
            float bottom = bitmap.getHeight();
            cropPoints[0] = new PointF(0, 0);
            cropPoints[1] = new PointF(right, 0);
            cropPoints[2] = new PointF(right, bottom);
            cropPoints[3] = new PointF(0, bottom);
        }
        invalidate();
    }

    /**
     * True when the four points make a convex shape, the only kind that maps onto a rectangle
     * without folding over itself.
     */
    public boolean canRightCrop() {
        if (bitmap == null) {
            return false;
        }
        int sign = 0;
        for (int i = 0; i < 4; i++) {
            PointF a = cropPoints[i];
            PointF b = cropPoints[(i + 1) % 4];
            PointF c = cropPoints[(i + 2) % 4];
            float cross = (b.x - a.x) * (c.y - b.y) - (b.y - a.y) * (c.x - b.x);
            int turn = cross > 0 ? 1 : cross < 0 ? -1 : 0;
            if (turn == 0 || (sign != 0 && turn != sign)) {
                return false;
            }
            sign = turn;
        }
        return true;
    }

    /**
     * Maps the outlined quadrilateral onto an upright rectangle as wide as its longer horizontal
     * edge and as high as its longer vertical edge; null with no image.
     */
    public Bitmap crop() {
        if (bitmap == null) {
            return null;
        }
        int width = Math.round(Math.max(distance(cropPoints[0], cropPoints[1]),
                distance(cropPoints[3], cropPoints[2])));
        int height = Math.round(Math.max(distance(cropPoints[0], cropPoints[3]),
                distance(cropPoints[1], cropPoints[2])));
        float[] src = new float[8];
        for (int i = 0; i < 4; i++) {
            src[2 * i] = cropPoints[i].x;
            src[2 * i + 1] = cropPoints[i].y;
        }
        float[] dst = {0, 0, width, 0, width, height, 0, height};
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(src, 0, dst, 0, 4);
        Bitmap cropped = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1),
                Bitmap.Config.ARGB_8888);
        new Canvas(cropped).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return cropped;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        float[] points = toViewPoints();
        Path outline = new Path();
        outline.moveTo(points[0], points[1]);
        for (int i = 1; i < 4; i++) {
            outline.lineTo(points[2 * i], points[2 * i + 1]);
        }
        outline.close();
        canvas.drawPath(outline, linePaint);
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(points[2 * i], points[2 * i + 1], pointRadius, pointPaint);
            canvas.drawCircle(points[2 * i], points[2 * i + 1], pointRadius, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggedPoint = nearestPoint(event.getX(), event.getY());
                if (draggedPoint < 0) {
                    return super.onTouchEvent(event);
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggedPoint < 0) {
                    return super.onTouchEvent(event);
                }
                float[] point = {event.getX(), event.getY()};
                Matrix toBitmap = new Matrix();
                bitmapToView().invert(toBitmap);
                toBitmap.mapPoints(point);
                cropPoints[draggedPoint].set(clamp(point[0], bitmap.getWidth()),
                        clamp(point[1], bitmap.getHeight()));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggedPoint < 0) {
                    return super.onTouchEvent(event);
                }
                draggedPoint = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The corner within touch reach of (x, y) in view pixels, or -1. */
    private int nearestPoint(float x, float y) {
        float[] points = toViewPoints();
        int nearest = -1;
        float best = touchRadius;
        for (int i = 0; i < 4; i++) {
            float d = (float) Math.hypot(points[2 * i] - x, points[2 * i + 1] - y);
            if (d <= best) {
                best = d;
                nearest = i;
            }
        }
        return nearest;
    }

    private float[] toViewPoints() {
        float[] points = new float[8];
        for (int i = 0; i < 4; i++) {
            points[2 * i] = cropPoints[i].x;
            points[2 * i + 1] = cropPoints[i].y;
        }
        bitmapToView().mapPoints(points);
        return points;
    }

    /**
     * From bitmap pixels to view pixels: the drawable may be scaled for density, then the image
     * matrix of the scale type applies inside the padding.
     */
    private Matrix bitmapToView() {
        Matrix matrix = new Matrix(getImageMatrix());
        Drawable drawable = getDrawable();
        if (drawable != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            matrix.preScale((float) drawable.getIntrinsicWidth() / bitmap.getWidth(),
                    (float) drawable.getIntrinsicHeight() / bitmap.getHeight());
        }
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        return matrix;
    }

    private static float clamp(float value, float max) {
        return Math.max(0, Math.min(value, max));
    }

    private static float distance(PointF a, PointF b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
