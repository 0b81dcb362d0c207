package com.zentaro.powerplug.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.widget.ImageView;

import com.zentaro.powerplug.common.R;

import java.io.ByteArrayOutputStream;

/**
 * Pictures of sockets and groups: they are stored and sent to the cloud as Base64 text of a PNG.
 */
public class ImageTools {

    /**
     * Longest side in pixels of a picture shown in a list row or a screen header.
     */
    private static final int DISPLAY_SIZE = 128;

    /**
     * Longest side in pixels that a picture from the gallery keeps: even uncompressed, its text
     * then stays under the 64 KB that the model file holds per string (writeUTF).
     */
    private static final int GALLERY_SIZE = 96;

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * Decodes a stored picture; null or text that holds no picture gives null.
     */
    public static Bitmap stringToBitMap(String encoded) {
        if (encoded == null || encoded.length() == 0)
            return null;

        try {
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String bitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Scales to the display size, keeping the aspect ratio; null stays null.
     */
    public static Bitmap scaledBitmap(Bitmap bitmap) {
        return scaled(bitmap, DISPLAY_SIZE);
    }

    private static Bitmap scaled(Bitmap bitmap, int size) {
        if (bitmap == null)
            return null;

        float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * Decodes an image file, scaled to the gallery size; null when it can't be read.
     */
    public static Bitmap scaledGalleryBitmap(String path) {
        if (path == null)
            return null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= GALLERY_SIZE)
            options.inSampleSize *= 2;

        options.inJustDecodeBounds = false;
        return scaled(BitmapFactory.decodeFile(path, options), GALLERY_SIZE);
    }

    /**
     * The style of a cell in an assignment grid: padded, scaled to fit, unselected.
     */
    public static void prepareIconImgStyle(Context context, ImageView imageView) {
        int padding = Math.round(4 * context.getResources().getDisplayMetrics().density);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundResource(R.drawable.border_unselected);
    }
}
