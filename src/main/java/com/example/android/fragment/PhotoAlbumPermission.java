/*
 * Handles the outcome of a storage read permission request for the image picker dialog. If the
 * global list passed to onComplete contains READ_EXTERNAL_STORAGE, it calls the dialog's
 * goPhotoAlbum; otherwise it shows a toast with the file permission tip.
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

public class PhotoAlbumPermission extends UsesPermission {
    /**
     * The dialog whose goPhotoAlbum is called and whose context supplies the toast text and
     * target.
     */
    public final ChoseImagesDialogFragment fragment;
    public PhotoAlbumPermission(ChoseImagesDialogFragment fragment, Activity activity, String ...permissions) {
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
        if (global.contains(Permission.READ_EXTERNAL_STORAGE)) {
            fragment.goPhotoAlbum();
        } else {
            Utility.showToastMsg(fragment.context.getString(R.string.permission_file_tips), fragment.context);
        }
    }
}
