/*
 * Converts between Base64 text, byte arrays and bitmaps, and prepares camera photos. It decodes
 * with downsampling, rotates, mirrors front-camera shots, crops to a centred band, rounds corners
 * and centres an overlay. The string conversions return null for null input. The byte and bitmap
 * methods expect input that is not null.
 */
package com.solvalin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapHelper {

    public static Bitmap stringToBitmap(String encoded) {
        byte[] bytes = stringToBitmapByteArray(encoded);
        // Null text gives null. Bytes that are not an image make decodeByteArray return null.
        return bytes == null ? null : byteArrayToBitmap(bytes);
    }

    public static byte[] stringToBitmapByteArray(String encoded) {
        return encoded == null ? null : Base64.decode(encoded, Base64.DEFAULT);
    }

    public static String bitmapToString(Bitmap bitmap) {
        return bitmap == null ? null : Base64.encodeToString(bitmapToByteArray(bitmap), Base64.DEFAULT);
    }

    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 100, so any alpha channel is dropped and every call re-encodes the
        // image.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    public static Bitmap byteArrayToBitmap(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Decodes at the largest power-of-two reduction that still covers the requested size once
     * turned by rotation, then turns it and mirrors a front camera photo.
     */
    public static Bitmap decodeSampledBitmapFromBytes(Context context, byte[] data, int offset, int length,
                                                      int reqWidth, int reqHeight, int rotation, int cameraFacing) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight. No pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, offset, length, options);
        // At 90 or 270 degrees the stored width becomes the shown height, so the two sides are
        // swapped before they are compared with the request.
        boolean turned = rotation % 180 != 0;
        int width = turned ? options.outHeight : options.outWidth;
        int height = turned ? options.outWidth : options.outHeight;
        options.inSampleSize = 1;
        // Doubles the factor while one more halving still meets both requested sides. A 4000x3000
        // photo at rotation 90 is treated as 3000x4000. For a 700x900 request, 2 gives 1500x2000
        // and 4 gives 750x1000; 8 would give 375x500, so inSampleSize stays 4.
        while (width / (options.inSampleSize * 2) >= reqWidth && height / (options.inSampleSize * 2) >= reqHeight) {
            options.inSampleSize *= 2;
        }
        // The second pass decodes the pixels at the chosen reduction.
        options.inJustDecodeBounds = false;
        return rotate(BitmapFactory.decodeByteArray(data, offset, length, options), rotation, cameraFacing);
    }

    public static Bitmap decodeBitmapFromBytes(Context context, byte[] data, int offset, int length,
                                               int rotation, int cameraFacing) {
        // Full-size decode with no downsampling, then the same rotate and mirror.
        return rotate(BitmapFactory.decodeByteArray(data, offset, length), rotation, cameraFacing);
    }

    private static Bitmap rotate(Bitmap bitmap, int rotation, int cameraFacing) {
        Matrix matrix = new Matrix();
        // The post operations chain in call order, so the mirror is applied to the image after it
        // has been rotated.
        matrix.postRotate(rotation);
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.postScale(-1, 1);
        }
        // filter true smooths the pixels when the matrix rotates or flips them.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Keeps the centred factor part of the height (cropHeight) or of the width; a factor of one or
     * more keeps it whole.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, float factor, boolean cropHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (cropHeight) {
            // Factor 0.75 on a bitmap 1000 rows high keeps 750 rows, starting at row 125. The min
            // keeps a factor above 1 from asking for rows that do not exist.
            int newHeight = Math.min(height, (int) (height * factor));
            return Bitmap.createBitmap(bitmap, 0, (height - newHeight) / 2, width, newHeight);
        }
        int newWidth = Math.min(width, (int) (width * factor));
        return Bitmap.createBitmap(bitmap, (width - newWidth) / 2, 0, newWidth, height);
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radiusPx) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The rounded rectangle is drawn first as a mask. SRC_IN then keeps the photo's pixels
        // only where that mask is opaque.
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radiusPx, radiusPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /**
     * A copy of base with overlay drawn over its centre.
     */
    public static Bitmap overlayBitmapCenter(Bitmap base, Bitmap overlay) {
        Bitmap output = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(base, 0, 0, null);
        // Half the size difference on each axis centres the overlay. An overlay larger than base
        // gets negative offsets, and its edges are clipped.
        canvas.drawBitmap(overlay, (base.getWidth() - overlay.getWidth()) / 2f,
                (base.getHeight() - overlay.getHeight()) / 2f, null);
        return output;
    }
}
