/*
 * Loads the logged-in user's position summaries on the network thread pool and shows them in a
 * RecyclerView, or shows the empty view when the list is null or empty. Subclasses supply only the
 * title, the adapter style and the request; this class handles the layout, the threading, the
 * session check and the error toast.
 */
package com.example.android.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android.adapter.JobSimpleAdapter;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.position.PositionSummaryData;
import com.hyphenate.common.model.position.PositionSummaryInfo;
import com.hyphenate.common.utils.ThreadPoolUtil;

import java.util.List;

/**
 * A job seeker's list of positions from "me" (favourites, in chat): fetched on the network pool, shown with
 * JobSimpleAdapter, or the empty view. The ids favorite_list/empty_list are the ones JobSimpleAdapter switches.
 */
public abstract class SimplePositionListActivity extends EpinBaseActivity {
    public RecyclerView favorite_list;
    public View empty_list;

    protected abstract int titleRes();

    protected abstract int adapterStyle();

    /**
     * Called on a pool thread with the stored uuid and token, so it may block but must not touch
     * views.
     */
    protected abstract ResponseBody<PositionSummaryData> fetch(String uuid, String token);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isResuming.get()) return;
        setContentView(R.layout.activity_simple_list);
        ((TextView) findViewById(R.id.tv_title)).setText(titleRes());
        favorite_list = findViewById(R.id.favorite_list);
        empty_list = findViewById(R.id.empty_list);
        favorite_list.setLayoutManager(new LinearLayoutManager(this));
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            ResponseBody<PositionSummaryData> body = fetch(UserData.INSTANCE.getUuid(), UserData.INSTANCE.getToken());
            // On 401, authenticationValid already posts the toast and logout, so nothing more
            // happens here.
            if (!Utility.authenticationValid(this, body.getCode())) return;
            runOnUiThread(() -> {
                // Any other failure code becomes a toast; code 0 shows the no-network message.
                if (body.getCode() != 200) {
                    Utility.showErrorMsgByResponse(body, this);
                    return;
                }
                List<PositionSummaryInfo> positions = body.getData().getPositionLists();
                boolean empty = positions == null || positions.isEmpty();
                // Exactly one of the two views is left visible.
                empty_list.setVisibility(empty ? View.VISIBLE : View.GONE);
                favorite_list.setVisibility(empty ? View.GONE : View.VISIBLE);
                if (!empty) favorite_list.setAdapter(new JobSimpleAdapter(this, positions, adapterStyle()));
            });
        });
    }
}
