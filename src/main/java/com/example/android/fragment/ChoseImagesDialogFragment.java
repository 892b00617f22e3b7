/*
 * Bottom-sheet dialog for taking a photo or picking one from the gallery. Each choice creates a
 * permission object bound to this fragment; that class's onComplete calls back into goCamera or
 * goPhotoAlbum, or shows a toast. Both helpers start their intent from the host activity, so
 * results arrive in that activity under the camera or album result code. The context field is set
 * in onCreate and read by these helpers and by the permission classes, so it must be set before
 * any callback runs.
 */
package com.example.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.constants.AppConstants;
import com.hyphenate.common.permission.com_hjq_permissions.Permission;

import java.io.File;

public class ChoseImagesDialogFragment extends DialogFragment {
    /**
     * Host activity, captured in onCreate and cast to Activity to start intents.
     */
    public Context context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.fragment_chose_image, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        TextView camera = (TextView) view.findViewById(R.id.camera);
        TextView photos = (TextView) view.findViewById(R.id.photos);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // Places the window at the bottom, full width, at content height, with a slide animation.
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.white);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = R.style.bottomSheet_animation;
        window.setAttributes(params);
        dialog.show();

        camera.setOnClickListener(v -> {
            if (!Utility.isValidClick()) return;
            // The object is not kept and the dialog closes right after it is built; the permission
            // outcome reaches this fragment through the fragment argument.
            CameraPermission cameraPermission = new CameraPermission(this, getActivity(), Permission.CAMERA);
            dialog.dismiss();
        });

        photos.setOnClickListener(v -> {
            if (!Utility.isValidClick()) return;
            PhotoAlbumPermission photoAlbumPermission = new PhotoAlbumPermission(this, getActivity(), Permission.READ_EXTERNAL_STORAGE);
            dialog.dismiss();
        });

        // Cancel closes the dialog without any click check.
        cancel.setOnClickListener(v -> dialog.dismiss());
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // After the dialog starts, widens the window to the display width in pixels and keeps the
        // height set in onCreateDialog.
        getDialog()
                .getWindow()
                .setLayout(dm.widthPixels, getDialog().getWindow()
                        .getAttributes().height);
    }

    /**
     * Called by CameraPermission when the permission check passes; package-private, so only
     * classes in this package can reach it.
     */
    final void goCamera() {

        String fileDir = AppConstants.getFileCacheDir(context);
        // The file name is fixed, so each capture overwrites the previous one in the cache
        // directory.
        String mCameraPath = fileDir + File.separator + "job_user_head.jpg";
        //创建图片文件夹
        File pictureFileDir = new File(fileDir);
        // The target directory must exist before the camera app can write the file.
        if(!pictureFileDir.exists()) pictureFileDir.mkdirs();
        File mCameraFile = new File(mCameraPath);
        System.out.println("图片地址：" + mCameraPath);
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String state = Environment.getExternalStorageState();
        System.out.println("Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            Uri photoURI = null;

            // From API 24, sharing a file URI with another app is not allowed, so a content URI
            // from FileProvider is used. The authority string must match a provider declared for
            // the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                System.out.println("FileProvider方式");
                photoURI = FileProvider.getUriForFile(context, "com.example.jobAndroid.fileProvider", mCameraFile);
                // Lets the camera app open the content URI.
                intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                System.out.println("sdk\u5c0f\u4e8e24\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014");
                System.out.println("URI = Uri.fromFile\u65b9\u5f0f\u6253\u5f00\u6587\u4ef6\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014");
                photoURI = Uri.fromFile(mCameraFile);
            }
            // The camera writes the full image to this URI instead of returning only a thumbnail.
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            ((Activity) context).startActivityForResult(intentCamera, AppConstants.CAMERA_RESULT_CODE);
        }else {
            Utility.showToastMsg("SD存储卡不可用", context);
        }
    }

    /**
     * Called by PhotoAlbumPermission when the check passes; asks for one image from external media
     * under the album result code.
     */
    final void goPhotoAlbum() {

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            ((Activity) context).startActivityForResult(intent, AppConstants.ALBUM_RESULT_CODE);
        }else {
            Utility.showToastMsg("SD存储卡不可用", context);
        }
    }
}
