/*
 * Shows a two-slide introduction built on the AppIntro library and then hands over to
 * SplashActivity. Both ways out, the skip button and StartSplash, open SplashActivity, close this
 * screen and store true under the "first_open" preference key. The done button is hidden, so these
 * two are the exits offered here.
 */
package com.example.android.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.android.fragment.FirstIntroFragment;
import com.example.android.fragment.SecondIntroFragment;
import com.github.paolorotolo.appintro.AppIntro;
import com.hyphenate.common.utils.SharedPreUtil;
import com.hyphenate.easeui.R;

public class IntroActivity extends AppIntro {


    /**
     * Same exit as onSkipPressed. The preference is written after finish(), which only marks the
     * activity to close, so the write still runs in this call.
     */
    public void StartSplash(View v){
        Intent i = new Intent(this,SplashActivity.class);
        startActivity(i);
        finish();
        SharedPreUtil.putBoolean(this,"first_open",true);
    }

    /**
     * Every lookup resets the resource configuration to Configuration defaults before returning
     * it, so values such as the font scale come from the defaults and not from the device
     * settings.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirstIntroFragment f1 = new FirstIntroFragment();
        SecondIntroFragment f2 = new SecondIntroFragment();
        addSlide(f1);
        addSlide(f2);

        //customize
        showSeparator(false);
        showPagerIndicator(false);
        showStatusBar(false);
        setFlowAnimation();
        showSkipButton(true);
        showDoneButton(false);
        setColorDoneText(getResources().getColor(R.color.black_deep));
    }


    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        Intent i = new Intent(this,SplashActivity.class);
        startActivity(i);
        finish();
        SharedPreUtil.putBoolean(this,"first_open",true);
    }


    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);

    }
}
