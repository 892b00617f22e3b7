package com.example.android.fragment;

import android.os.Bundle;

import com.example.jobAndroid.R;

/**
 * The first slide of the first-run intro: an Intro_App_Fragment showing R.layout.intro_first.
 */
public class FirstIntroFragment extends Intro_App_Fragment {

    public FirstIntroFragment() {
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT_RES_ID, R.layout.intro_first);
        setArguments(args);
    }
}
