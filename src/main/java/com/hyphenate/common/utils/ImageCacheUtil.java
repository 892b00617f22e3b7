package com.hyphenate.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.example.android.utils.CommonUtil;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches files through the image loader's disk cache. Both methods block: call them off the main
 * thread.
 */
public class ImageCacheUtil {

    /**
     * Null when url is empty or the image cannot be loaded.
     */
    public static Bitmap getImageBitmapByUrl(String url, Activity activity) {
        CommonUtil.initImageLoader(activity.getApplicationContext());
        return ImageLoaderUtils.loadImageBitmap(url);
    }

    /**
     * The path of the cached copy of url, downloading it first when it is not cached; "" on
     * failure. Works for any file (images, voices).
     */
    public static String getRealPathByUrl(String url, Context context) {
        if (TextUtils.isEmpty(url)) return "";
        CommonUtil.initImageLoader(context.getApplicationContext());
        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
        String uri = ImageLoaderUtils.toUri(url);
        File file = diskCache.get(uri);
        if (file == null || !file.exists()) {
            try (InputStream in = new BaseImageDownloader(context).getStream(uri, null)) {
                diskCache.save(uri, in, null);
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
            file = diskCache.get(uri);
        }
        return file != null && file.exists() ? file.getAbsolutePath() : "";
    }
}
