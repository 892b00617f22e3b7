/*
 * Fills SimplePositionListActivity's hooks for favourited positions: the title string, the
 * DISPLAY_TIME_FAVOR row style and a fetch through getFavoritePositionData.
 */
package com.example.android.ui.user;

import com.example.android.adapter.JobSimpleAdapter;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.position.PositionSummaryData;

/** The positions the job seeker has favourited; a long press unfavourites one. */
public class FavoritePositionActivity extends SimplePositionListActivity {

    @Override
    protected int titleRes() {
        return R.string.title_favorite_position;
    }

    @Override
    protected int adapterStyle() {
        return JobSimpleAdapter.DISPLAY_TIME_FAVOR;
    }

    @Override
    protected ResponseBody<PositionSummaryData> fetch(String uuid, String token) {
        return UserApiImpl.getInstance().getFavoritePositionData(uuid, token);
    }
}
