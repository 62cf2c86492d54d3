/*
 * Android bitmap utilities: loading URLs into Fresco SimpleDraweeViews, memory-aware decoding,
 * compressing, EXIF rotation, watermarking, scaling, cropping and grabbing video frames. The
 * decoders first read only the bounds, then size the target with calculateTargetSize, subsample
 * with a power-of-two calculateInSampleSize, and run createScaledBitmap only if the bitmap is
 * still too large. The save and watermark routines chain decodeBitmapFromFile, readExifRotation
 * and rotateBitmap, then encode a JPEG, several of them back over the source path.
 * scaleBitmapToFit, scaleBitmapByFlag, centerCropBitmap and rotateBitmapByDegrees recycle their
 * input whenever they return a different bitmap, so callers must stop using that argument
 * afterwards.
 */
package com.syvonia.fenravel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片处理工具
 */
public class ImageUtils2 {
    /**
     * Log tag for the size messages printed by the decode and compute methods.
     */
    public static final String TAG = ImageUtils2.class.getSimpleName();

    public static void loadImage(SimpleDraweeView imageView, String imageUrl) {
        // A null or empty URL leaves whatever the view currently shows untouched.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        try {
            imageView.setImageURI(Uri.parse(imageUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ResizeOptions(40, 60) asks Fresco to decode the image down to about 40 by 60 pixels. The
     * controller also plays animated images automatically and lets the user tap to retry a failed
     * load.
     */
    public static DraweeController buildThumbnailController(String imageUrl) {
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(imageUrl))
                .setResizeOptions(new ResizeOptions(40, 60))
                .build();
        return Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(true)
                .build();
    }

    public static void loadBlurredImage(SimpleDraweeView imageView, String imageUrl, int iterations, int blurRadius) {
        try {
            // The blur is applied by Fresco as a postprocessor: a box blur of blurRadius repeated
            // iterations times. Any exception while building the request is printed and swallowed.
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource((Uri.parse(imageUrl)))
                    .setPostprocessor(new IterativeBoxBlurPostProcessor(iterations,
                            blurRadius))
                    .build();
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setOldController(imageView.getController())
                    .setImageRequest(imageRequest)
                    .build();
            imageView.setController(draweeController);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap decodeBitmapFromFile(String pathName, int desiredWidth, int desiredHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth/outHeight without allocating pixels. BitmapFactory
        // reports -1 when the file cannot be decoded, and the second decode then returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        final int originalWidth = options.outWidth;
        final int originalHeight = options.outHeight;
        int scaledWidth = 0;
        int scaledHeight = 0;
        // Example: a 4000x3000 file with desired 1000x1000 gives width 1000 and height 750,
        // fitting inside the box. The sample size then becomes 4, so the file decodes directly at
        // 1000x750 and no extra scaling is needed.
        scaledWidth = calculateTargetSize(desiredWidth, desiredHeight, originalWidth, originalHeight);
        scaledHeight = calculateTargetSize(desiredHeight, desiredWidth, originalHeight, originalWidth);
        Log.d(TAG, "Desired width: " + scaledWidth + ", desired height: " + scaledHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateInSampleSize(originalWidth, originalHeight, scaledWidth, scaledHeight);
        Bitmap unscaledBitmap = BitmapFactory.decodeFile(pathName, options);
        Bitmap scaledBitmap = null;
        if (unscaledBitmap != null) {
            // An exact resize runs only when subsampling left the bitmap larger than the target on
            // some axis, and the intermediate bitmap is recycled. A bitmap that is already at or
            // below the target is returned as is, so this never enlarges.
            if (unscaledBitmap.getWidth() > scaledWidth || unscaledBitmap.getHeight() > scaledHeight) {
                scaledBitmap = Bitmap.createScaledBitmap(unscaledBitmap, scaledWidth, scaledHeight, true);
                unscaledBitmap.recycle();
            } else {
                scaledBitmap = unscaledBitmap;
            }
        }
        return scaledBitmap;
    }

    /**
     * Same two-pass procedure as decodeBitmapFromFile, but the source is a drawable resource
     * decoded through the context's Resources.
     */
    public static Bitmap decodeBitmapFromResource(Context context, int resId, int desiredWidth, int desiredHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        final int originalWidth = options.outWidth;
        final int originalHeight = options.outHeight;
        int scaledWidth = 0;
        int scaledHeight = 0;
        scaledWidth = calculateTargetSize(desiredWidth, desiredHeight, originalWidth, originalHeight);
        scaledHeight = calculateTargetSize(desiredHeight, desiredWidth, originalHeight, originalWidth);
        Log.d(TAG, "Desired width: " + scaledWidth + ", desired height: " + scaledHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateInSampleSize(originalWidth, originalHeight, scaledWidth, scaledHeight);
        Bitmap unscaledBitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        Bitmap scaledBitmap = null;
        if (unscaledBitmap != null) {
            if (unscaledBitmap.getWidth() > scaledWidth || unscaledBitmap.getHeight() > scaledHeight) {
                scaledBitmap = Bitmap.createScaledBitmap(unscaledBitmap, scaledWidth, scaledHeight, true);
                unscaledBitmap.recycle();
            } else {
                scaledBitmap = unscaledBitmap;
            }
        }
        return scaledBitmap;
    }

    /**
     * Finds the largest power of two no bigger than the smaller of the two shrink ratios, so the
     * subsampled bitmap stays at least as large as the target on both axes. Example: 4000x3000 to
     * 1000x750 gives ratios 4 and 4, and the loop goes 1, 2, 4. Any ratio below 2 yields 1.
     */
    private static int calculateInSampleSize(int originalWidth, int originalHeight, int scaledWidth, int scaledHeight) {
        final double heightRatio = (double) originalWidth / (double) scaledWidth;
        final double widthRatio = (double) originalHeight / (double) scaledHeight;
        final double sampleSize = Math.min(heightRatio, widthRatio);
        float inSampleSize = 1;
        while (inSampleSize * 2 <= sampleSize) {
            inSampleSize *= 2;
        }
        return (int) inSampleSize;
    }

    /** If both first and second are equal to zero, original is returned. */
    private static int calculateTargetSize(int first, int second, int original, int pair) {
        // first is the desired size on the axis being computed, second the desired size on the
        // other axis; original and pair are the image's sizes on those same two axes.
        int result;
        if (first == 0 && second == 0) {
            result = original;
        } else if (first == 0) {
            // Only the other axis is constrained, so this axis follows the aspect ratio. Example:
            // second 500, pair 4000, original 3000 gives 500 / 4000 * 3000 = 375.
            result = (int) ((double) second / (double) pair * original);
        } else if (second == 0) {
            result = first;
        } else {
            // With both axes bounded, the result fits inside the box. Example: first 1000, second
            // 1000, original 3000, pair 4000 gives a ratio of 1.333, and 1000 * 1.333 > 1000, so
            // the result is 1000 / 1.333 = 750.
            final double ratio = (double) pair / (double) original;
            if (first * ratio > second) {
                result = (int) (second / ratio);
            } else {
                result = first;
            }
        }
        return result;
    }

    public static int[] getImageSizeFromFile(String file) {
        // Result layout is {width, height}, read from bounds only. Both entries are -1 if
        // BitmapFactory cannot decode the file.
        int[] imageSizes = new int[2];
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        final int originalWidth = options.outWidth;
        final int originalHeight = options.outHeight;
        imageSizes[0] = originalWidth;
        imageSizes[1] = originalHeight;
        return imageSizes;
    }
    /**
     * Same as getImageSizeFromFile, but measures a drawable resource; the result is {width,
     * height}.
     */
    public static int[] getImageSizeFromResource(Context context, int resId) {
        int[] imageSizes = new int[2];
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        final int originalWidth = options.outWidth;
        final int originalHeight = options.outHeight;
        imageSizes[0] = originalWidth;
        imageSizes[1] = originalHeight;

        return imageSizes;
    }

    private static int[] computeScaledSizeForFile(String file, int desiredWidth, int desiredHeight) {
        int[] scaledSizes = new int[2];
        int[] imageSizes = getImageSizeFromFile(file);

        // The longer side is set to the desired size for its orientation and the other side
        // follows the aspect ratio. Landscape or square images use only desiredWidth, and portrait
        // images use only desiredHeight. Example: 4000x3000 with desiredWidth 800 gives 800x600.
        if (imageSizes[0] >= imageSizes[1]) {
            scaledSizes[0] = calculateTargetSize(desiredWidth, 0, imageSizes[0], imageSizes[1]);
            scaledSizes[1] = calculateTargetSize(0, desiredWidth, imageSizes[1], imageSizes[0]);
        } else {
            scaledSizes[1] = calculateTargetSize(desiredHeight, 0, imageSizes[1], imageSizes[0]);
            scaledSizes[0] = calculateTargetSize(0, desiredHeight, imageSizes[0], imageSizes[1]);
        }


        Log.d(TAG, "Desired width: " + scaledSizes[0] + ", desired height: " + scaledSizes[1]);
        return scaledSizes;
    }

    /**
     * Same rule as computeScaledSizeForFile, but the sizes come from a drawable resource.
     */
    private static int[] computeScaledSizeForResource(Context context, int resId, int desiredWidth, int desiredHeight) {
        int[] scaledSizes = new int[2];
        int[] imageSizes = getImageSizeFromResource(context, resId);

        if (imageSizes[0] >= imageSizes[1]) {
            scaledSizes[0] = calculateTargetSize(desiredWidth, 0, imageSizes[0], imageSizes[1]);
            scaledSizes[1] = calculateTargetSize(0, desiredWidth, imageSizes[1], imageSizes[0]);
        } else {
            scaledSizes[1] = calculateTargetSize(desiredHeight, 0, imageSizes[1], imageSizes[0]);
            scaledSizes[0] = calculateTargetSize(0, desiredHeight, imageSizes[0], imageSizes[1]);
        }

        Log.d(TAG, "Desired width: " + scaledSizes[0] + ", desired height: " + scaledSizes[1]);
        return scaledSizes;
    }

    /**
     * Like the file and resource variants, but it takes the dimensions directly.
     */
    public static int[] computeScaledSize(int width, int height, int desiredWidth, int desiredHeight) {
        int[] scaledSizes = new int[2];
        int[] imageSizes = {width, height};

        if (imageSizes[0] >= imageSizes[1]) {
            // Clamping the desired size to the image's own longer side prevents enlargement.
            // Example: 600x400 with desiredWidth 800 stays 600x400.
            if (imageSizes[0] < desiredWidth) {
                desiredWidth = imageSizes[0];
            }
            scaledSizes[0] = calculateTargetSize(desiredWidth, 0, imageSizes[0], imageSizes[1]);
            scaledSizes[1] = calculateTargetSize(0, desiredWidth, imageSizes[1], imageSizes[0]);
        } else {
            if (imageSizes[1] < desiredHeight) {
                desiredHeight = imageSizes[1];
            }
            // Portrait example: 300x1200 with desiredHeight 800 gives height 800 and width 800 /
            // 1200 * 300 = 200.
            scaledSizes[1] = calculateTargetSize(desiredHeight, 0, imageSizes[1], imageSizes[0]);
            scaledSizes[0] = calculateTargetSize(0, desiredHeight, imageSizes[0], imageSizes[1]);
        }


        Log.d(TAG, "Desired width: " + scaledSizes[0] + ", desired height: " + scaledSizes[1]);
        return scaledSizes;
    }

    /**
     * 压缩图片|旋转图片|保存图片
     * */
    public static void saveCompressedBitmap(String photoPath, int desiredWidth, int desiredHeight, int quality, Bitmap.Config config) {

        try {
            // Decoding and reading EXIF must finish before the output stream opens below, because
            // opening the stream truncates the same file.
            Bitmap bitmap = ImageUtils2.decodeBitmapFromFile(photoPath, desiredWidth, desiredHeight);
            int rotation = ImageUtils2.readExifRotation(photoPath);
            // The rotation is baked into the pixels, so the re-encoded JPEG looks upright without
            // relying on an orientation tag.
            bitmap = ImageUtils2.rotateBitmap(rotation, bitmap);

            FileOutputStream fos = new FileOutputStream(photoPath);
            try {
                // copy makes a mutable bitmap in the requested config before JPEG encoding at the
                // given quality, and the result of compress is not checked.
                bitmap.copy(config, true)
                        .compress(Bitmap.CompressFormat.JPEG, quality, fos);
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException ee) {
            Logger2.debug("compress", ee);
        } catch (NullPointerException ee) {
            Logger2.debug("compress", ee);
        } catch (Throwable ee) {
            Logger2.debug("compress", ee);
        }
    }

    /**
     * 压缩图片|旋转图片|保存至指定的文件
     * */
    public static boolean compressImageToFile(String imagePath, String targetPath, int desiredWidth, int desiredHeight, int quality) {

        try {
            // Same pipeline as saveCompressedBitmap, but it writes to a separate target path and
            // always uses ARGB_8888. It returns true once the stream is closed, and false on any
            // Throwable.
            Bitmap bitmap = ImageUtils2.decodeBitmapFromFile(imagePath, desiredWidth, desiredHeight);
            int rotation = ImageUtils2.readExifRotation(imagePath);
            bitmap = ImageUtils2.rotateBitmap(rotation, bitmap);

            FileOutputStream fos = new FileOutputStream(targetPath);
            try {
                bitmap.copy(Bitmap.Config.ARGB_8888, true)
                        .compress(Bitmap.CompressFormat.JPEG, quality, fos);
            } finally {
                fos.close();
            }
            return true;
        } catch (FileNotFoundException ee) {
            Logger2.debug("compress", ee);
        } catch (NullPointerException ee) {
            Logger2.debug("compress", ee);
        } catch (Throwable ee) {
            Logger2.debug("compress", ee);
        }

        return false;
    }

    /**
     * 在图片的左上角添加水印
     */
    public static void addWatermark(Context context, String photoPath, int watermarkId, int desiredWidth, int desiredHeight, int quality) {
        try {
            // The photo is decoded, rotated and then overwritten in place at photoPath. The
            // watermark resource is decoded against the same desired bounds as the photo, so it is
            // not scaled relative to the photo.
            Bitmap photoBitmap = ImageUtils2.decodeBitmapFromFile(photoPath, desiredWidth, desiredHeight);
            int rotation = ImageUtils2.readExifRotation(photoPath);
            photoBitmap = ImageUtils2.rotateBitmap(rotation, photoBitmap);
            Bitmap waterMarkBitmap = ImageUtils2.decodeBitmapFromResource(context, watermarkId, desiredWidth, desiredHeight);

            FileOutputStream fos = new FileOutputStream(photoPath);
            try {
                // The copy gives a mutable ARGB_8888 bitmap, which the Canvas needs to draw onto.
                Bitmap bitmap = photoBitmap.copy(Bitmap.Config.ARGB_8888, true);

                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(waterMarkBitmap, 0, 0, null);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            } finally {
                closeQuietly(fos);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }  catch (OutOfMemoryError error) {
            Log.e(TAG, "Add watermark result in OOM");
            error.printStackTrace();
        }
    }

    /**
     * 在图片的右下角添加水印
     */
    public static void addWatermarkBottomRight(Context context, String photoPath, int watermarkId,
                                               int desiredWidth, int desiredHeight, int quality) {
        try {
            Bitmap photoBitmap = ImageUtils2.decodeBitmapFromFile(photoPath, desiredWidth, desiredHeight);
            int rotation = ImageUtils2.readExifRotation(photoPath);
            photoBitmap = ImageUtils2.rotateBitmap(rotation, photoBitmap);
            Bitmap waterMarkBitmap = ImageUtils2.decodeBitmapFromResource(context, watermarkId, desiredWidth, desiredHeight);

            FileOutputStream fos = new FileOutputStream(photoPath);
            try {
                int width = photoBitmap.getWidth();

                int height = photoBitmap.getHeight();
                int waterMarkWidth = waterMarkBitmap.getWidth();
                int waterMarkHeight = waterMarkBitmap.getHeight();
                Bitmap bitmap = photoBitmap.copy(Bitmap.Config.ARGB_8888, true);

                Canvas canvas = new Canvas(bitmap);
                // Offsets place the watermark's bottom-right corner on the photo's. Example: an
                // 800x600 photo with a 100x50 mark draws at (700, 550). A mark bigger than the
                // photo gets negative offsets and is clipped.
                canvas.drawBitmap(waterMarkBitmap, width - waterMarkWidth, height - waterMarkHeight, null);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            } finally {
                closeQuietly(fos);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }  catch (OutOfMemoryError error) {
            Log.e(TAG, "Add watermark result in OOM");
            error.printStackTrace();
        }
    }

    public static int readExifRotation(String path) {
        int rotation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // A missing orientation tag defaults to ORIENTATION_NORMAL.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Only the three rotation values map to degrees. Flipped, transposed or undefined
            // orientations fall through and keep 0, as does any IOException.
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    rotation = 0;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }} catch (IOException e) {
            e.printStackTrace();
        }

        return rotation;
    }

    /**
     * Rotates about the origin with filtering. Unlike the scale and crop helpers, it does not
     * recycle the input, and a null input throws.
     */
    public static Bitmap rotateBitmap(int rotation, Bitmap origin) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap rotateBitmap = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);

        return rotateBitmap;
    }

    /**
     * Decodes the whole image at full size with no subsampling and re-encodes it as a quality-100
     * JPEG. It returns false if decoding fails, and otherwise the result of compress. IOExceptions
     * from opening or closing the streams propagate to the caller.
     */
    public static boolean saveUriToFile(Context activity, Uri uri, String path) throws IOException {
        InputStream in = activity.getContentResolver()
                .openInputStream(uri);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            closeQuietly(in);
        }
        if (bitmap == null) {
            return false;
        }

        FileOutputStream fos = new FileOutputStream(path);
        try {
            return (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos));
        } finally {
            fos.close();
        }
    }

    /**
     * 根据限制的大小进行压缩
     */
    public static Bitmap compressBitmap(Bitmap image, float maxWidth, float maxHeight) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Integer division in KB means the quality-50 re-encode happens only at 1025 KB (1,049,600
        // bytes) or more.
        if (baos.toByteArray().length / 1024 > 1024) {//判断如果图片大于1M,进行压缩
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);//这里压缩50%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        // These options are reused for the final decode, so the returned bitmap is also requested
        // in RGB_565.
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        // With inJustDecodeBounds set, this returns no bitmap; only outWidth and outHeight are
        // filled.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = maxHeight;
        float ww = maxWidth;
        //缩放比，由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;//be=1表示不缩放
        // The equals-to-bound case, and square images where w equals h, take neither branch and
        // stay at a sample size of 1. Example: 3000x2000 with maxWidth 1000 gives be = 3, and the
        // decoder may round that down to a power of two.
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;//设置采样率

        bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, newOpts);
        return bitmap;
    }

    /**
     * 按480*800的限制缩放后再进行质量压缩
     */
    public static Bitmap compressAndScaleBitmap(Bitmap image) {
        Bitmap bitmap = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (baos.toByteArray().length / 1024 > 1024) {//判断如果图片大于1M,进行压缩
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);//这里压缩50%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;// 这里设置高度为800f
        float ww = 480f;// 这里设置宽度为480f
        //缩放比，由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;//be=1表示不缩放
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;//设置采样率

        bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, newOpts);

        // 压缩好比例大小后再进行质量压缩
        Bitmap result = compressToSizeLimit(bitmap);
        return result;
    }

    /**
     * Re-encodes at quality 100, 90, 80 and so on down to 0 until the JPEG is at most 100 KB (by
     * integer KB), then decodes that JPEG. The first pass repeats quality 100. Only compression
     * artifacts change: pixel dimensions and the decoded bitmap's memory stay the same.
     */
    public static Bitmap compressToSizeLimit(Bitmap image) {
        Bitmap bitmap = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10

        }
        bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    /**
     * 缩放Bitmap
     *
     * @param origin    要缩放的bitmap
     * @param newWidth  新的宽度
     * @param newHeight 新的高度
     * @return Bitmap
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        // Width and height are scaled independently, so the aspect ratio may change. The input is
        // not recycled.
        int height = origin.getHeight();
        int width = origin.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / width, (float) newHeight / height);// 使用后乘
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        return newBM;
    }


    /**
     * 等比缩放bitmap
     *
     * @param origin    原图
     * @param maxEdge   边界值(取值较大的那个边)
     * @param isBiggest 是否取最大的值作为边界基准值
     */
    public static Bitmap scaleBitmapToFit(Bitmap origin, int maxEdge, boolean isBiggest) {
        // isBiggest picks the smaller scale, so the longer edge becomes maxEdge; otherwise the
        // larger scale makes the shorter edge maxEdge. Example: 2000x1000 with maxEdge 500 gives
        // 500x250 or 1000x500.
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        float widthScale = (float) maxEdge / width;
        float heightScale = (float) maxEdge / height;
        float scale = isBiggest ? Math.min(widthScale, heightScale) : Math.max(widthScale, heightScale);
        matrix.postScale(scale, scale);// 使用后乘
        Bitmap scaledBitmap = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        // The input is recycled only when createBitmap returned a new object; otherwise the same
        // bitmap is handed back to the caller.
        if (!origin.equals(scaledBitmap) && !origin.isRecycled()) {
            origin.recycle();
        }
        return scaledBitmap;
    }

    /**
     * 等比缩放bitmap
     *
     * @param origin 原图
     * @param width  宽度
     * @param height 高度
     */
    public static Bitmap scaleBitmapByFlag(Bitmap origin, int width, int height, boolean fit) {
        // fit keeps the result inside width by height, and otherwise it covers that box. Example:
        // 2000x1000 to 400x400 gives 400x200 when fitting, or 800x400 when covering.
        int originWidth = origin.getWidth();
        int originHeight = origin.getHeight();
        Matrix matrix = new Matrix();
        float widthScale = (float) width / originWidth;
        float heightScale = (float) height / originHeight;
        float scale = fit ? Math.min(widthScale, heightScale) : Math.max(widthScale, heightScale);
        matrix.postScale(scale, scale);// 使用后乘
        Bitmap scaledBitmap = Bitmap.createBitmap(origin, 0, 0, originWidth, originHeight, matrix, true);
        if (!origin.equals(scaledBitmap) && !origin.isRecycled()) {
            origin.recycle();
        }
        return scaledBitmap;
    }

    /**
     * 按正方形裁切图片
     */
    public static Bitmap cropToSquare(Bitmap origin, int edge) {
        // Center-crops to an edge by edge square through centerCropBitmap, including its recycling
        // of the input.
        return centerCropBitmap(origin, edge, edge);
    }

    /**
     * 居中裁切图片
     */
    public static Bitmap centerCropBitmap(Bitmap origin, int width, int height) {
        int originWidth = origin.getWidth();
        int originHeight = origin.getHeight();
        Matrix matrix = new Matrix();

        float widthScale = (float) width / originWidth;
        float heightScale = (float) height / originHeight;
        // The larger scale makes the scaled image cover the target box on both axes.
        float scale = Math.max(widthScale, heightScale);
        matrix.postScale(scale, scale);

        // The target size is converted back into source pixels to get the centered crop window.
        // Example: 2000x1000 to 400x400 uses scale 0.4, a 1000x1000 window at (500, 0), and an
        // output of 400x400.
        width = (int) (width / scale);
        height = (int) (height / scale);
        int startX = (originWidth - width) / 2;
        int startY = (originHeight - height) / 2;
        // Negative offsets are clamped to 0.
        startX = startX >= 0 ? startX : 0;
        startY = startY >= 0 ? startY : 0;
        Bitmap resizedbitmap = Bitmap.createBitmap(origin, startX, startY, width, height, matrix, true);
        if (!origin.equals(resizedbitmap) && !origin.isRecycled()) {
            origin.recycle();
        }
        return resizedbitmap;
    }



    /**
     * bitmap按度数旋转
     *
     * @param origin bitmap
     * @param degree 度数
     */
    public static Bitmap rotateBitmapByDegrees(Bitmap origin, float degree) {
        // A null input yields null. Rotation runs without filtering, and the input is recycled
        // when a new bitmap is produced.
        if (null == origin) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(degree);
        Bitmap rotate = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        if (!origin.equals(rotate) && !origin.isRecycled()) {
            origin.recycle();
        }
        return rotate;
    }

    /**
     * @param url  视频地址
     * @param time 微秒为单位, 小于0时取默认帧
     */
    public static Bitmap getVideoFrame(String url, long time) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(url);
                // A negative time falls back to getFrameAtTime() with no argument, which lets the
                // retriever choose the frame.
                Bitmap bitmap = time >= 0 ? retriever.getFrameAtTime(time) : retriever.getFrameAtTime();
                return bitmap;
            } finally {
                // The retriever is released in finally even on success; the returned Bitmap stays
                // usable after the release.
                retriever.release();
            }
        } catch (Throwable e) {
            // Any failure, including a bad data source, gives null instead of an exception.
            return null;
        }
    }

    private static void closeQuietly(Closeable closeable) {
        // A null argument is ignored, and an IOException from close is only printed.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
