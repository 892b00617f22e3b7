/*
 * Inflates a layout chosen by resource id. getInstance stores the id in the fragment's argument
 * bundle, onCreate copies it into layoutResId, and onCreateView inflates it.
 */
package com.example.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class Intro_App_Fragment extends Fragment {
    public static final String ARG_LAYOUT_RES_ID = "layoutResId";

    public int layoutResId;

    /**
     * The id travels in the arguments rather than a constructor, so the framework supplies the
     * same id to a recreated instance.
     */
    public static Intro_App_Fragment getInstance(int layoutResId) {
        Intro_App_Fragment sampleSlide = new Intro_App_Fragment();

        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT_RES_ID, layoutResId);
        sampleSlide.setArguments(args);

        return sampleSlide;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the key, layoutResId keeps its field default of 0.
        if (getArguments() != null && getArguments().containsKey(ARG_LAYOUT_RES_ID)) {
            layoutResId = getArguments().getInt(ARG_LAYOUT_RES_ID);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(layoutResId, container, false);

        return view;
    }
}
