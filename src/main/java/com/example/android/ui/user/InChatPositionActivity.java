/*
 * Fills SimplePositionListActivity's hooks for in-chat positions: the title string, the
 * DISPLAY_TIME row style and a fetch through getInChatPositions.
 */
package com.example.android.ui.user;

import com.example.android.adapter.JobSimpleAdapter;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.position.PositionSummaryData;

/** The positions the job seeker is chatting about (first 100). */
public class InChatPositionActivity extends SimplePositionListActivity {

    @Override
    protected int titleRes() {
        return R.string.title_in_chat_position;
    }

    @Override
    protected int adapterStyle() {
        return JobSimpleAdapter.DISPLAY_TIME;
    }

    @Override
    protected ResponseBody<PositionSummaryData> fetch(String uuid, String token) {
        // A single request with 0 and 100; nothing here asks for more, so the list holds only what
        // this call returns.
        return UserApiImpl.getInstance().getInChatPositions(uuid, token, 0, 100);
    }
}
