/*
 * Shows the logged-in user's or recruiter's past reports in a pull-to-refresh list and opens one
 * in detail when tapped. initData picks the token and uuid for the role from the intent.
 * getReportLists fetches the list on a pool thread, then on the UI thread refills the shared list,
 * rebuilds the adapter and toggles between the empty and list layouts. Pull to refresh reloads
 * after a three-second delay; loading more is turned off.
 */
package com.example.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.CommonApiImpl;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.Report;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.utils.ImageLoaderUtils;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReportListActivity extends EpinBaseActivity {


    /**
     * Which of these two layouts is visible depends on whether the last successful load returned
     * any reports.
     */
    public LinearLayout ll_empty_list;
    public LinearLayout ll_report_list;
    public Button bt_return;
    /**
     * This list is handed to each new adapter by reference, so clearing and refilling it changes
     * what the adapter shows.
     */
    public List<Report> list = new ArrayList<>();
    public ReportAdapter adapter;
    /**
     * 1 reads UserData, any other value reads RecruiterData; role is also sent with the list
     * request.
     */
    public int role = 1;
    public String token;
    public String uuid;

    public XRecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isResuming.get()) {
            return;
        }

        setContentView(R.layout.activity_report_list);

        ll_empty_list = findViewById(R.id.empty_report_list);
        ll_report_list = findViewById(R.id.report_list);
        recyclerView = findViewById(R.id.report_list_recycleView);
        bt_return = findViewById(R.id.bt_return);
        bt_return.setOnClickListener(v -> finish());
        // initData starts the fetch before the layout manager is set; the adapter is only attached
        // once the response reaches the UI thread.
        initData();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        //设置xrecycleView刷新控件
        View.inflate(this, R.layout.refresh_head, null);
        // The default refresh header shows the time of the last refresh.
        recyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The reload starts 3000 ms after the pull. The header is marked complete straight
                // away, because getReportLists only queues the request on a pool thread and
                // returns.
                new Handler().postDelayed(() -> {
                    getReportLists();
                    recyclerView.refreshComplete();
                }, 3000);

            }

            @Override
            public void onLoadMore() {
                // Loading more is disabled above; this just marks that there are no further pages.
                recyclerView.setNoMore(true);

            }
        });


    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            role = intent.getIntExtra("role", 1);

            token = role == 1 ? UserData.INSTANCE.getToken() : RecruiterData.INSTANCE.getToken();
            uuid = role == 1 ? UserData.INSTANCE.getUuid() : RecruiterData.INSTANCE.getUuid();
        }

        getReportLists();
    }


    private void getReportLists() {
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            System.out.println("开始请求举报列表-------------------------：");
            ResponseBody<List<Report>> responseBody = CommonApiImpl.getInstance().getReportLists(uuid, token, role);
            // Only a non-null response with failed authentication returns here. A null response
            // falls through, skips the 200 branch, and leaves the screen as it was.
            if (responseBody != null && !Utility.authenticationValid(this, responseBody.getCode())) {
                return;
            }
            if (responseBody != null) {
                if (responseBody.getCode() == 200) {

                    // The cast requires the data to be an ArrayList; null data leaves the list
                    // cleared and shows the empty layout.
                    ArrayList<Report> listResult = (ArrayList<Report>) responseBody.getData();
                    runOnUiThread(() -> {
                        list.clear();
                        if (listResult != null) {
                            list.addAll(listResult);
                        }
                        adapter = new ReportAdapter(list, this);
                        // With reports, the empty layout is hidden and the list layout shown. With
                        // none, only the empty layout is made visible, and the list layout keeps
                        // its current visibility.
                        if (list.size() > 0) {
                            ll_empty_list.setVisibility(View.INVISIBLE);
                            ll_report_list.setVisibility(View.VISIBLE);
                        } else {
                            ll_empty_list.setVisibility(View.VISIBLE);
                        }
                        recyclerView.setAdapter(adapter);
                        // addLists receives the same list the constructor got, so its effect here
                        // is the notifyDataSetChanged redraw.
                        adapter.addLists(list);
                    });
                }
            }

        });
    }

    /**
     * Binds Report items to rows, holding the list reference it is given, and opens the detail
     * screen on a row tap.
     */
    public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.MVH> {

        public List<Report> list;
        public Context context;

        public ReportAdapter(List<Report> list, Context context) {
            this.list = list;
            this.context = context;
        }

        /**
         * Swaps in the given list reference and redraws every row.
         */
        public void addLists(List<Report> lists) {
            this.list = lists;
            notifyDataSetChanged();

        }

        @NonNull
        @Override
        public MVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View view = View.inflate(context, R.layout.recycle_report_view_item, null);
            return new MVH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MVH holder, int position) {

            holder.category_name.setText(list.get(position).getCategoryName());
            holder.time.setText(list.get(position).getCreatedAt());
            holder.title.setText(list.get(position).getTitle());
            holder.desc.setText(list.get(position).getDesc());
            holder.duty.setText(list.get(position).getDuty());
            // Status 1 shows "replied"; any other value shows "awaiting reply".
            if (list.get(position).getStatus() == 1) {
                holder.status.setText("已回复");
            } else {
                holder.status.setText("等待回复");
            }

            ImageLoaderUtils.loadHeadBoss(list.get(position).getHeadImg(),holder.head_image);


            // The tap passes the bound Report to ReportViewActivity as a Serializable extra, so
            // the cast needs Report to implement Serializable.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打开举报详情
                    Intent intent = new Intent(ReportListActivity.this, ReportViewActivity.class);
                    intent.putExtra("report", (Serializable) list.get(position));
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Holds the row's views, looked up once when the row is created rather than on every bind.
         */
        public class MVH extends RecyclerView.ViewHolder {

            public TextView status;
            public TextView time;
            public TextView title;
            public TextView desc;
            public TextView duty;
            public TextView category_name;
            public CircleImageView head_image;

            private MVH(@NonNull View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.title);
                desc = itemView.findViewById(R.id.desc);
                duty = itemView.findViewById(R.id.duty);
                head_image = itemView.findViewById(R.id.head_image);
                category_name = itemView.findViewById(R.id.category_name);
                time = itemView.findViewById(R.id.time);
                status = itemView.findViewById(R.id.status);

            }
        }
    }


}
