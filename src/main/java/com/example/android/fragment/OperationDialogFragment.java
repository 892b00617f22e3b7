/*
 * A full-width bottom list dialog of the two OPERATIONS entries. Tapping entry 0 opens
 * IdentitySwitchActivity with role 2 once Utility.isValidClickWithNetWorkCheck passes; tapping any
 * other entry calls Utility.logout. The negative button only closes the dialog.
 */
package com.example.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.example.android.ui.IdentitySwitchActivity;
import com.example.android.utils.Utility;

/**
 * The recruiter's "more" sheet on screens without the main menu: switch identity (to the job
 * seeker side, as the company audit screens do) or log out.
 */
public class OperationDialogFragment extends DialogFragment {

    /**
     * Order matters: the click handler treats index 0 as the identity switch and every other index
     * as logout.
     */
    public static final String[] OPERATIONS = {"切换身份", "退出登录"};

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setItems(OPERATIONS, (d, which) -> {
                    if (which == 0) {
                        // When the check returns false the tap does nothing more.
                        if (!Utility.isValidClickWithNetWorkCheck(activity)) {
                            return;
                        }
                        Intent intent = new Intent(activity, IdentitySwitchActivity.class);
                        intent.putExtra("role", 2);
                        startActivity(intent);
                    } else {
                        Utility.logout(activity);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        // Set after create() so the window exists: bottom gravity and parent width make it a sheet
        // along the lower edge.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }
}
