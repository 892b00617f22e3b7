/*
 * Handles the outcome of a camera permission request for the image picker dialog. If the global
 * list passed to onComplete contains the camera permission, it calls the dialog's goCamera;
 * otherwise it shows a toast with the camera permission tip.
 */
package com.example.android.fragment;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.permission.UsesPermission;
import com.hyphenate.common.permission.com_hjq_permissions.Permission;

import java.util.ArrayList;

public class CameraPermission extends UsesPermission {

    /**
     * The dialog whose goCamera is called and whose context supplies the toast text and target.
     */
    public final ChoseImagesDialogFragment fragment;
    public CameraPermission(ChoseImagesDialogFragment fragment, Activity activity, String ...permissions) {
        super(activity, permissions);
        this.fragment = fragment;
    }

    @Nullable
    @Override
    public String onTips(int requestCode, @NonNull ArrayList<String> permission, boolean denied) {
        // Returns null for every input.
        return null;
    }

    @Override
    public void onComplete(@NonNull ArrayList<String> global, @NonNull ArrayList<String> denied, @NonNull ArrayList<String> grant, @NonNull ArrayList<String> root, @NonNull ArrayList<String> shell) {
        if (global.contains(Permission.CAMERA)) {
            fragment.goCamera();
        } else {
            Utility.showToastMsg(fragment.context.getString(R.string.permission_camera_tips), fragment.context);
        }
    }
}
