/*
 * Shrinks an image file in place before upload. ImageDimensions reads the size from the header
 * only. compressImage uses that size to choose a power-of-two sample size for a cheap decode. It
 * then scales the bitmap exactly so the longest side is at most MAX_SIDE and applies the EXIF
 * orientation through orientationMatrix. Finally it overwrites the original file as JPEG. The
 * orientation is read before the file is overwritten, and each intermediate bitmap is recycled as
 * soon as it is replaced.
 */
package com.peltavio.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks picked or captured images before upload.
 */
public final class ImageResizer {
    /**
     * Longest side, in pixels, of a compressed image.
     */
    private static final int MAX_SIDE = 1280;
    /**
     * Quality from 0 to 100, passed to Bitmap.compress.
     */
    private static final int JPEG_QUALITY = 80;

    private ImageResizer() {
    }

    /**
     * Scales the image at path down so that its longest side is at most MAX_SIDE and rewrites the
     * file in place as JPEG. Returns path; a file that cannot be decoded as an image is left as it
     * is.
     */
    public static String compressImage(String path) throws IOException {
        ImageDimensions dimensions = ImageDimensions.getImageDimensions(path);
        // Files that are not images report -1 and are returned unchanged.
        if (dimensions.width <= 0 || dimensions.height <= 0) {
            return path;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size only while the next halving still leaves the long side at
        // MAX_SIDE or more. For example, a 4000 px side gives 4000/2 = 2000 (continue) and then
        // 4000/4 = 1000 (stop), so the decode uses sample 2, about 2000 px. A 1000 px side keeps
        // sample 1.
        while (Math.max(dimensions.width, dimensions.height) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        // ExifInterface throws IOException on a read failure, and that exception propagates to the
        // caller.
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The ratio is capped at 1, so small images are never enlarged. For example, a 2000x1500
        // decode gives 1280/2000 = 0.64, which scales it to 1280x960.
        float ratio = Math.min(1f, (float) MAX_SIDE / Math.max(width, height));
        if (ratio < 1f) {
            // max(1, …) keeps at least one pixel on an extremely thin image. createScaledBitmap
            // can return the same instance, which is why the identity check comes before recycle.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * ratio)),
                    Math.max(1, Math.round(height * ratio)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        // Null means the orientation is normal or unknown, so no transform is applied. A 90-degree
        // rotation swaps width and height.
        Matrix matrix = orientationMatrix(orientation);
        if (matrix != null) {
            Bitmap oriented = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
            if (oriented != bitmap) {
                bitmap.recycle();
                bitmap = oriented;
            }
        }
        // The original file is opened for writing only after all decoding is done, because opening
        // it truncates the file.
        FileOutputStream out = new FileOutputStream(path);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } finally {
            // This runs even if compress throws, so the stream is closed and the bitmap freed in
            // every case.
            out.close();
            bitmap.recycle();
        }
        return path;
    }

    private static Matrix orientationMatrix(int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                // Transpose is a 90-degree rotation followed by a horizontal mirror. postScale
                // applies the mirror after the rotation.
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                // Transverse is the same as transpose but with a -90-degree rotation.
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            // Normal, undefined and unrecognized values all need no transform.
            default:
                return null;
        }
        return matrix;
    }

    /**
     * Pixel size of an image file, read from its header without decoding the pixels.
     */
    public static final class ImageDimensions {
        public final int width;
        public final int height;

        private ImageDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Width and height are -1 when the file is not a decodable image.
         */
        public static ImageDimensions getImageDimensions(String path) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // BitmapFactory sets outWidth and outHeight to -1 when the header cannot be decoded.
            return new ImageDimensions(options.outWidth, options.outHeight);
        }
    }
}
