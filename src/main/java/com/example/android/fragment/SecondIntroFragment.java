package com.example.android.fragment;

import android.os.Bundle;

import com.example.jobAndroid.R;

/**
 * The second slide of the first-run intro: an Intro_App_Fragment showing R.layout.intro_second.
 */
public class SecondIntroFragment extends Intro_App_Fragment {

    public SecondIntroFragment() {
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT_RES_ID, R.layout.intro_second);
        setArguments(args);
    }
}
