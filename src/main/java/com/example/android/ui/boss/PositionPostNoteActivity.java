/*
 * Screen shown before a recruiter posts a position. The post button opens PositionPostActivity.
 * When the recruiter's info status is -1, it first loads that position's detail on a network pool
 * thread and passes it under "position". The more button opens an OperationDialogFragment, and
 * back needs two presses to exit the app.
 */
package com.example.android.ui.boss;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.android.fragment.OperationDialogFragment;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.PositionApiImpl;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.position.PositionDetail;
import com.hyphenate.common.utils.ThreadPoolUtil;

public class PositionPostNoteActivity extends EpinBaseActivity {

    public TextView tv_more_operation;
    public TextView tv_post;
    /**
     * Static, so the timestamp is shared by all instances. It starts at 0, which makes the first
     * press always show the toast.
     */
    public static long exittime = 0;

    public static final String TAG = "PositionPostNote";

    // A second press within two seconds exits the app
    @Override
    public void back(View view) {
        // A press at t followed by one at t+1500 ms exits; a second press at t+2500 ms shows the
        // toast again and restarts the window.
        if (System.currentTimeMillis() - exittime > 2000){
            Utility.showToastMsg("再按一次返回键退出程序", this);
            exittime = System.currentTimeMillis();
        }
        else {
            // Finishes every activity in the task, then ends the process.
            finishAffinity();
            System.exit(0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_position_post_note);

        tv_more_operation = findViewById(R.id.tv_more_operation);
        tv_post = findViewById(R.id.tv_post);

        tv_post.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            Intent toPostPosition = new Intent(this, PositionPostActivity.class);
            // Only status -1 loads the detail first; any other status opens the post screen with
            // no extra.
            if (RecruiterData.INSTANCE.getRecruiter().getInfoStatus() == -1) {
                int positionId = RecruiterData.INSTANCE.getRecruiter().getPositionId();
                // The request runs off the UI thread, and startActivity is called from that
                // worker; only the error message is posted back with runOnUiThread.
                ThreadPoolUtil.getGetNetworkThreadPool().execute(()->{
                    ResponseBody<PositionDetail> positionDetail = PositionApiImpl.getInstance()
                            .getPositionDetailById(positionId,RecruiterData.INSTANCE.getRecruiter().getToken ());
                    // The auth check comes before the success check; if it fails, nothing is
                    // started.
                    if (positionDetail != null && !Utility.authenticationValid(this, positionDetail.getCode())){
                        return;
                    }
                    if (positionDetail != null && positionDetail.getCode() == 200){
                        toPostPosition.putExtra("position", positionDetail.getData().getPosition());
                        startActivity(toPostPosition);
                    }
                    else {
                        Log.e(TAG, "position detail请求失败"+positionDetail);
                        runOnUiThread(()->{
                            Utility.showErrorMsgByResponse(positionDetail, this);
                        });
                    }
                });
            }
            else {
                startActivity(toPostPosition);
            }

        });

        tv_more_operation.setOnClickListener(v -> {
            OperationDialogFragment operationDialog = new OperationDialogFragment();
            operationDialog.show(getSupportFragmentManager(),null);
        });

    }
}
