// Stand-in for the image compression library's compressor (obfuscated as g.c0.a.b_2 with its Builder
// b_3; the code has no other name for it): decodes a picture scaled down to fit 720x960 and writes it
// with the chosen format and quality into the app's cache directory.
package g.c0.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class b_2 {
    private static final int MAX_WIDTH = 720;
    private static final int MAX_HEIGHT = 960;
    private final Context context;
    private final Bitmap.CompressFormat format;
    private final int quality;

    private b_2(b_3 builder) {
        this.context = builder.context;
        this.format = builder.format;
        this.quality = builder.quality;
    }

    /** Compresses the picture to a new file; returns the source itself if it cannot be decoded or written. */
    public File a(File source) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= MAX_WIDTH && options.outHeight / (sample * 2) >= MAX_HEIGHT) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            return source;
        }
        float scale = Math.min(1f, Math.min((float) MAX_WIDTH / bitmap.getWidth(), (float) MAX_HEIGHT / bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        File dir = new File(context.getCacheDir(), "compressed");
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        File target = new File(dir, (dot > 0 ? name.substring(0, dot) : name) + "." + extension());
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return source;
            }
            try (OutputStream out = new FileOutputStream(target)) {
                bitmap.compress(format, quality, out);
            }
            return target;
        } catch (IOException e) {
            return source;
        } finally {
            bitmap.recycle();
        }
    }

    private String extension() {
        if (format == Bitmap.CompressFormat.PNG) return "png";
        if (format == Bitmap.CompressFormat.JPEG) return "jpg";
        return "webp";
    }

    public static class b_3 {
        private final Context context;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        private int quality = 80;

        public b_3(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public b_3 a(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        /** Quality 0 to 100. */
        public b_3 a(int quality) {
            this.quality = quality;
            return this;
        }

        public b_2 a() {
            return new b_2(this);
        }
    }
}
