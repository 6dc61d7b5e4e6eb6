/*
 * Stand-in for com.uvstudio.him.photofilterlibrary.PhotoFilter, the photo filter library that is
 * served only by JitPack. It holds only the filters AppUtil.getFilter calls; each one is a real
 * colour transform of the whole bitmap through a ColorMatrix.
 */
package com.uvstudio.him.photofilterlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Each filter returns a new bitmap of the same size and leaves the source untouched, so the
 * editor can go back to the original or switch filters at any time.
 */
public class PhotoFilter {

    /** Grey scale: every channel takes the luminance of the pixel. */
    public Bitmap one(Context context, Bitmap bitmap) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        return apply(bitmap, matrix);
    }

    /** Sepia: grey scale tinted brown. */
    public Bitmap two(Context context, Bitmap bitmap) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        ColorMatrix tint = new ColorMatrix();
        tint.setScale(1f, 0.89f, 0.71f, 1f);
        matrix.postConcat(tint);
        return apply(bitmap, matrix);
    }

    /** Negative: each channel inverted. */
    public Bitmap three(Context context, Bitmap bitmap) {
        return apply(bitmap, new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0}));
    }

    /** High contrast around the middle grey, for faint print. */
    public Bitmap four(Context context, Bitmap bitmap) {
        return apply(bitmap, contrast(1.6f));
    }

    /** Brighter by a fixed offset on each channel. */
    public Bitmap five(Context context, Bitmap bitmap) {
        return apply(bitmap, offset(40f, 40f, 40f));
    }

    /** Darker by a fixed offset on each channel. */
    public Bitmap six(Context context, Bitmap bitmap) {
        return apply(bitmap, offset(-40f, -40f, -40f));
    }

    /** Warm: more red, less blue. */
    public Bitmap seven(Context context, Bitmap bitmap) {
        return apply(bitmap, offset(30f, 10f, -30f));
    }

    /** Cool: less red, more blue. */
    public Bitmap eight(Context context, Bitmap bitmap) {
        return apply(bitmap, offset(-30f, 0f, 30f));
    }

    /** Black and white: grey scale pushed to near two tones, for text pages. */
    public Bitmap nine(Context context, Bitmap bitmap) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        matrix.postConcat(contrast(4f));
        return apply(bitmap, matrix);
    }

    /** Vivid: saturation doubled. */
    public Bitmap ten(Context context, Bitmap bitmap) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(2f);
        return apply(bitmap, matrix);
    }

    /** Faded: half the saturation and a little lighter. */
    public Bitmap eleven(Context context, Bitmap bitmap) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0.5f);
        matrix.postConcat(offset(20f, 20f, 20f));
        return apply(bitmap, matrix);
    }

    /** Red tint. */
    public Bitmap twelve(Context context, Bitmap bitmap) {
        return apply(bitmap, scale(1.2f, 0.8f, 0.8f));
    }

    /** Green tint. */
    public Bitmap thirteen(Context context, Bitmap bitmap) {
        return apply(bitmap, scale(0.8f, 1.2f, 0.8f));
    }

    /** Blue tint. */
    public Bitmap fourteen(Context context, Bitmap bitmap) {
        return apply(bitmap, scale(0.8f, 0.8f, 1.2f));
    }

    /** Vintage: sepia with lowered contrast. */
    public Bitmap fifteen(Context context, Bitmap bitmap) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0.3f);
        ColorMatrix tint = new ColorMatrix();
        tint.setScale(1f, 0.93f, 0.78f, 1f);
        matrix.postConcat(tint);
        matrix.postConcat(contrast(0.8f));
        return apply(bitmap, matrix);
    }

    private static ColorMatrix contrast(float factor) {
        float shift = 128f * (1f - factor);
        return new ColorMatrix(new float[]{
                factor, 0, 0, 0, shift,
                0, factor, 0, 0, shift,
                0, 0, factor, 0, shift,
                0, 0, 0, 1, 0});
    }

    private static ColorMatrix offset(float red, float green, float blue) {
        return new ColorMatrix(new float[]{
                1, 0, 0, 0, red,
                0, 1, 0, 0, green,
                0, 0, 1, 0, blue,
                0, 0, 0, 1, 0});
    }

    private static ColorMatrix scale(float red, float green, float blue) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(red, green, blue, 1f);
        return matrix;
    }

    /**
     * Draws the source through the colour matrix onto a new ARGB bitmap of the same size.
     */
    private static Bitmap apply(Bitmap source, ColorMatrix matrix) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
