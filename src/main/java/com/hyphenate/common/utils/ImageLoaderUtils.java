package com.hyphenate.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.example.android.utils.CommonUtil;
import com.example.jobAndroid.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Shows images through Universal-Image-Loader, set up by CommonUtil.initImageLoader. A url may be
 * remote or a local file path. Call the load* methods that take a view on the main thread.
 */
public class ImageLoaderUtils {

    public static void loadImage(String url, ImageView imageView) {
        display(url, imageView, 0);
    }

    /**
     * Without a usable url the recruiter's icon is shown.
     */
    public static void loadHeadBoss(String url, ImageView imageView) {
        display(url, imageView, R.mipmap.businessman);
    }

    /**
     * Without a usable url the gender's icon is shown; gender 2 is female, anything else male.
     */
    public static void loadHeadUser(String url, ImageView imageView, int gender) {
        display(url, imageView, gender == 2 ? R.mipmap.female : R.mipmap.male);
    }

    public static void loadLogo(String url, ImageView imageView) {
        display(url, imageView, R.mipmap.new_company);
    }

    /**
     * Loads on the calling thread, which must not be the main one; null when it fails.
     */
    public static Bitmap loadImageBitmap(String url) {
        if (TextUtils.isEmpty(url)) return null;
        if (ImageLoader.getInstance().isInited()) {
            return ImageLoader.getInstance().loadImageSync(toUri(url));
        }
        // No context here to set the loader up with, so the image is read straight from the url.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * placeholder 0 leaves the view empty when url is empty or the load fails.
     */
    private static void display(String url, ImageView imageView, int placeholder) {
        CommonUtil.initImageLoader(imageView.getContext().getApplicationContext());
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true);
        if (placeholder != 0) {
            builder.showImageForEmptyUri(placeholder).showImageOnFail(placeholder);
        }
        ImageLoader.getInstance().displayImage(toUri(url), imageView, builder.build());
    }

    /**
     * The loader needs a scheme, so a bare local path gets "file://".
     */
    static String toUri(String url) {
        if (url != null && url.startsWith("/")) {
            return ImageDownloader.Scheme.FILE.wrap(url);
        }
        return url;
    }
}
