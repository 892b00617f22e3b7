/*
 * Makes smaller JPEG copies of images in two ways. CompressImageByFilePath decodes a downsampled
 * bitmap bounded near 480 px and writes it at quality 30. compressByQuality decodes at full size
 * in RGB_565 and lowers the JPEG quality in steps of 20 until the output fits maxSize kilobytes or
 * stops shrinking. getSmallBitmap relies on calculateInSampleSize, which reads the sizes filled in
 * by a bounds-only first decode. Write errors are printed rather than thrown.
 */
package com.example.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 压缩图片
 */
public class CompressHelper {
    /**
     * Size limit in kilobytes.
     */
    public static final int MAX_SIZE = 50;




    /**
     * @param filePath 原图
     * @param nPath 压缩后路径
     * 压缩图片
     */
    public static void CompressImageByFilePath(String filePath, String nPath) {
        // 先获取一个小尺寸Bitmap
        Bitmap bitmap = CompressHelper.getSmallBitmap(filePath);
        // decodeFile returns null when the source cannot be decoded, and then no output file is
        // written.
        if (bitmap == null) {
            return;
        }

        File file = new File(nPath);
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int maxWidthOfPic, int maxHeightOfPic) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // e.g. 1920x1080 against 480x480 gives ratios 4 and round(2.25) = 2; the smaller, 2, is
        // used, so the decoded bitmap is 960x540.
        int inSampleSize = 1;
        if (height > maxHeightOfPic || width > maxWidthOfPic) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) maxHeightOfPic);
            final int widthRatio = Math.round((float) width / (float) maxWidthOfPic);
            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }


    public static void compressAndGenImage(Bitmap image, String path, int maxSize) {
        // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Starts at the maximum so that the first pass of the loop always records a size.
        int originSize = Integer.MAX_VALUE;
        // 循环判断如果压缩后图片是否大于maxSize ,大于继续压缩，大小不再减小时停止
        while (baos.toByteArray().length / 1024 > maxSize) {
            // Stops once a pass did not shrink the output; quality goes 100, 80, 60, 40, 20, 0,
            // and repeats at 0 give the same size, which ends the loop.
            if (baos.toByteArray().length / 1024 >= originSize) {
                break;
            } else {
                originSize = baos.toByteArray().length / 1024;
            }
            // 重置baos即清空baos
            baos.reset();
            // 每次都减少20
            options -= 20;
            if (options < 0) {
                options = 0;
            }
            // 这里压缩options%，把压缩后的数据存放到baos中
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);

        }
        try {
            FileUtil.createParentPath(new File(path));
            try (FileOutputStream fos = new  FileOutputStream(path)) {
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write deletes the partial file, so the file exists only after a complete
            // write.
            new File(path).delete();
        }
    }

    /**
     * 通过改变图片的质量压缩图片
     */
    public static void compressByQuality(String filePath, String path, int maxSize, boolean deleteSource) {
        try {
            Bitmap bitmap = getBitmap(filePath);
            compressAndGenImage(bitmap, path, maxSize);
            // The source is deleted only when the compressed file exists, so a failed compression
            // keeps the original.
            if (deleteSource && new File(path).exists()) {
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    public static Bitmap getBitmap(String imgPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;// 同时设置才会有效
        options.inInputShareable = true;// 当系统内存不够时候图片自动被回收
        // inSampleSize这个是最简单的压缩，而且通常2的次幂对系统回收方面更有好处。
        options.inSampleSize = 1;
        // 像素点的色彩模式，这个类型代表每个像素占用2byte内存，设置时计算内存的重要参数
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Returns null when the file cannot be decoded.
        Bitmap tempBitmap = BitmapFactory.decodeFile(imgPath, options);
        return tempBitmap;
    }

    public static Bitmap getSmallBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills in outWidth and outHeight without allocating pixels; the
        // second decode uses the computed sample size and returns the bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, 480, 480);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
