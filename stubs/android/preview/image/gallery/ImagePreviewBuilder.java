// Stand-in for the big-image viewer library (the app names it preview.image.gallery.ImagePreviewBuilder,
// elsewhere d.a.a.ImagePreviewBuilder / d.a.a.a_2): a full-screen dialog paging through the images
// (URLs or local paths), with an optional "n/m" indicator and an optional delete button.
package preview.image.gallery;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewBuilder {
    private Context context;
    private final List<String> images = new ArrayList<>();
    private int position;
    private boolean showIndicator = true;
    private boolean showDelete;

    public static ImagePreviewBuilder create() {
        return new ImagePreviewBuilder();
    }

    public ImagePreviewBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    /** One image. */
    public ImagePreviewBuilder setUrl(String url) {
        images.clear();
        images.add(url);
        position = 0;
        return this;
    }

    public ImagePreviewBuilder setImages(List<String> urls) {
        images.clear();
        images.addAll(urls);
        return this;
    }

    /** Index of the image shown first. */
    public ImagePreviewBuilder setPosition(int position) {
        this.position = position;
        return this;
    }

    public ImagePreviewBuilder setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        return this;
    }

    public ImagePreviewBuilder setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
        return this;
    }

    public Dialog show() {
        return start();
    }

    /** Opens the viewer; a tap on an image closes it. */
    public Dialog start() {
        if (context == null || images.isEmpty()) {
            throw new IllegalStateException("image preview needs a context and at least one image");
        }
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        final ViewPager pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        final TextView indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        indicator.setVisibility(showIndicator ? View.VISIBLE : View.GONE);
        final PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int index) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(v -> dialog.dismiss());
                load(images.get(index), imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int index, @NonNull Object object) {
                container.removeView((View) object);
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                indicator.setText((index + 1) + "/" + images.size());
            }
        });
        pager.setCurrentItem(Math.max(0, Math.min(position, images.size() - 1)), false);
        indicator.setText((pager.getCurrentItem() + 1) + "/" + images.size());
        root.addView(pager);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        if (showDelete) {
            Button delete = new Button(context);
            delete.setText("Delete");
            delete.setOnClickListener(v -> {
                images.remove(pager.getCurrentItem());
                if (images.isEmpty()) {
                    dialog.dismiss();
                    return;
                }
                adapter.notifyDataSetChanged();
                indicator.setText((pager.getCurrentItem() + 1) + "/" + images.size());
            });
            root.addView(delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
        dialog.setContentView(root);
        dialog.show();
        return dialog;
    }

    /** URLs through the app's image loader; local paths decoded directly when the loader is not set up. */
    private static void load(String image, ImageView imageView) {
        boolean local = image.startsWith("/");
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(local ? "file://" + image : image, imageView);
        } else if (local) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(image));
        }
    }
}
