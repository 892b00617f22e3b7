// Stand-in for the AppIntro library's AppIntro activity (its served 4.1.0 is built on the old support
// library; the app uses androidx): an AppCompatActivity hosting the slide fragments in a ViewPager with
// a bottom bar of skip and done buttons, a separator and a page indicator, as IntroActivity uses it.
package com.github.paolorotolo.appintro;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class AppIntro extends AppCompatActivity {
    private final List<Fragment> slides = new ArrayList<>();
    private ViewPager pager;
    private View separator;
    private TextView indicator;
    private Button skipButton;
    private Button doneButton;
    private boolean showSkip = true;
    private boolean showDone = true;
    private int currentPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        separator = new View(this);
        separator.setBackgroundColor(Color.LTGRAY);
        root.addView(separator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        FrameLayout bar = new FrameLayout(this);
        skipButton = new Button(this);
        skipButton.setText("SKIP");
        skipButton.setOnClickListener(v -> onSkipPressed(currentSlide()));
        bar.addView(skipButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        indicator = new TextView(this);
        bar.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Unlike AppIntro, which puts a next button on the right of every slide before the last,
        // this stub has only skip and done, so before the last slide the user can move on only by
        // swiping.
        doneButton = new Button(this);
        doneButton.setText("DONE");
        doneButton.setOnClickListener(v -> onDonePressed(currentSlide()));
        bar.addView(doneButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Fragment old = currentSlide();
                currentPosition = position;
                updateBar();
                onSlideChanged(old, currentSlide());
            }
        });
        updateBar();
    }

    public void addSlide(@NonNull Fragment fragment) {
        slides.add(fragment);
        if (pager != null && pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
        }
        updateBar();
    }

    public void showSeparator(boolean show) {
        separator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showPagerIndicator(boolean show) {
        indicator.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void showStatusBar(boolean show) {
        if (show) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Slides fade and shrink as they move out ("flow" page transition). */
    public void setFlowAnimation() {
        pager.setPageTransformer(true, (page, position) -> {
            float offset = Math.abs(position);
            page.setAlpha(1f - Math.min(offset, 1f) * 0.5f);
            page.setScaleX(1f - Math.min(offset, 1f) * 0.15f);
            page.setScaleY(1f - Math.min(offset, 1f) * 0.15f);
        });
    }

    public void showSkipButton(boolean show) {
        showSkip = show;
        updateBar();
    }

    public void showDoneButton(boolean show) {
        showDone = show;
        updateBar();
    }

    public void setColorDoneText(int color) {
        doneButton.setTextColor(color);
    }

    public void onSkipPressed(@Nullable Fragment currentFragment) {
    }

    public void onDonePressed(@Nullable Fragment currentFragment) {
    }

    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
    }

    private Fragment currentSlide() {
        return currentPosition < slides.size() ? slides.get(currentPosition) : null;
    }

    /** Skip shows on every slide, done on the last one, each only if enabled. */
    private void updateBar() {
        if (skipButton == null) {
            return;
        }
        boolean last = currentPosition >= slides.size() - 1;
        skipButton.setVisibility(showSkip ? View.VISIBLE : View.INVISIBLE);
        doneButton.setVisibility(showDone && last ? View.VISIBLE : View.INVISIBLE);
        // Unlike AppIntro's row of dots, this stub shows the position as text: on the second of
        // three slides, currentPosition 1 gives "2/3", and with no slides the text is empty.
        indicator.setText(slides.isEmpty() ? "" : (currentPosition + 1) + "/" + slides.size());
    }
}
