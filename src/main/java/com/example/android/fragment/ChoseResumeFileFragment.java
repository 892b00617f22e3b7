/*
 * Bottom-sheet dialog with two ways to choose a resume attachment, a photo or a file, each handed
 * to the selector type a_2 with the host activity. Each option must first pass the click and
 * network check; only then does it start the selector and close the dialog. The two request codes
 * come from ResumeActivity, so the host can tell the two results apart.
 */
package com.example.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.example.android.ui.user.ResumeActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;

import i.a.a_2;

public class ChoseResumeFileFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.fragment_chose_resume_file, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        TextView photos = (TextView) view.findViewById(R.id.photos);
        TextView file = (TextView) view.findViewById(R.id.file);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.white);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = R.style.bottomSheet_animation;
        window.setAttributes(params);
        dialog.show();
        // A failed check returns before dismiss, so the dialog stays open for another try.
        photos.setOnClickListener(v -> {
            if(!Utility.isValidClickWithNetWorkCheck(this.getContext())){
                return;
            }
            goPhotoAlbum();
            dialog.dismiss();
        });

        file.setOnClickListener(v -> {
            if(!Utility.isValidClickWithNetWorkCheck(this.getContext())){
                return;
            }
            goFiles();
            dialog.dismiss();
        });

        cancel.setOnClickListener(v -> dialog.dismiss());

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Same width fix as the image dialog: display width in pixels, height unchanged.
        getDialog()
                .getWindow()
                .setLayout(dm.widthPixels, getDialog().getWindow()
                        .getAttributes().height);
    }

    /**
     * The selector setup matches goFiles; the two differ only in the final call and the request
     * code, PICK_PHOTO here.
     */
    private void goPhotoAlbum() {

        a_2 selector = a_2.a();
        selector.a(false);
        selector.b(1);
        selector.b(getActivity(), ResumeActivity.PICK_PHOTO);
    }


    /**
     * Passes ResumeActivity.PICK_FILE as the request code.
     */
    private void goFiles() {

        a_2 selector = a_2.a();
        selector.a(false);
        selector.b(1);
        selector.a(getActivity(), ResumeActivity.PICK_FILE);
    }
}
