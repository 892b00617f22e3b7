/*
 * Fetches the current user's blocked-company records, shows them in a pull-to-refresh list with a
 * count label, and lets each row be removed with a server call. onCreate reads the cached user,
 * binds the views, then starts the fetch; the fetch runs on a network thread pool and posts its
 * results back to the UI thread. The activity's list and the adapter's list are the same
 * ArrayList, so a refill or a row removal is seen by both. The add and intro buttons only open
 * other screens.
 */
package com.example.android.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.CompanyApiImpl;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.company.CompanyPrivacy;
import com.hyphenate.common.model.user.User;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.common.utils.progress.NormalLoadingDialog;
import com.hyphenate.common.utils.progress.NormalProgressDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class PrivacyCompanyActivity extends EpinBaseActivity {

    public TextView total;
    public XRecyclerView recyclerView;
    public PrivacyCompanyAdapter adapter;
    /**
     * Shared backing list, cleared and refilled only inside the fetch's UI-thread callback and
     * shrunk by the adapter's delete handler.
     */
    public List<CompanyPrivacy> list = new ArrayList<>();
    public Button bt_return,bt_add,bt_intro;
    /**
     * Cached user read once in onCreate; its uuid and token sign both the list request and every
     * delete request.
     */
    public User user;
    /**
     * Empty and non-empty panels are toggled as a pair, so exactly one of them is visible after
     * each update.
     */
    public LinearLayout ll_empty_list;
    public LinearLayout ll_company_list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the inherited isResuming flag is set, onCreate stops after the base setup, so no
        // layout, views or listeners exist.
        if (isResuming.get()) {
            return;
        }

        this.setContentView(R.layout.activity_privacy_company);
        // Must come before initData, because the fetch dereferences user for the uuid and token.
        user = UserData.INSTANCE.getUser();
        // initView runs before initData because the fetch callback writes to total, both panels
        // and recyclerView.
        initView();
        initData();

        bt_return.setOnClickListener(view -> {
            if (!Utility.isValidClick()) return;
            // The list view is destroyed and nulled before finishing, and the delayed refresh
            // callback checks for null so a refresh still pending does not touch it.
            if (null != recyclerView) {
                recyclerView.destroy();
                recyclerView = null;
            }
            finish();
        });

        bt_add.setOnClickListener(view -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) return;
            Intent intent = new Intent(this,SearchPrivacyCompanyActivity.class);
            startActivity(intent);
        });
        bt_intro.setOnClickListener(view -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) return;
            Intent intent = new Intent(this,PrivacyCompanyIntroActivity.class);
            startActivity(intent);
        });
    }

    private void initData() {
        getCompanyPrivacies();
    }

    private void getCompanyPrivacies(){

        // The loading dialog opens here and is closed on the worker thread once the blocking call
        // returns, whatever the result.
        NormalLoadingDialog.showLoading(this);
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {


            System.out.println("开始请求屏蔽公司列表-------------------------：");
            ResponseBody<List<CompanyPrivacy>> responseBody= CompanyApiImpl.getInstance().getCompanyPrivacies(user.getUserInfo().getUuid(),user.getToken());

            // The dialog is stopped before the result is checked, so a null or non-200 response
            // also clears it and shows nothing else.
            NormalLoadingDialog.stopLoading();
            if( responseBody != null && responseBody.getCode() == 200){
                // The cast expects the response data to be an ArrayList; null data is handled in
                // the UI callback.
                ArrayList<CompanyPrivacy> companys = (ArrayList<CompanyPrivacy>) responseBody.getData();

                // Each fetch builds a new adapter over the shared list, but it is only attached to
                // the view on the UI thread.
                adapter = new PrivacyCompanyAdapter(list,this,user);
                runOnUiThread(()->{
                    // Clear-then-refill means a refresh replaces the rows rather than appending;
                    // for example, 3 records give a label count of 3 and switch to the list panel.
                    list.clear();
                    if(companys != null){
                        list.addAll(companys);
                    }
                    // An empty result leaves the panels and label exactly as they were before this
                    // fetch.
                    if(list.size() > 0){
                        total.setText("已屏蔽公司（共" + list.size() + "个）");
                        ll_empty_list.setVisibility(View.INVISIBLE);
                        ll_company_list.setVisibility(View.VISIBLE);
                    }
                    recyclerView.setAdapter(adapter);
                    // addLists receives the same list object the adapter already holds and
                    // triggers a full redraw.
                    adapter.addLists(list);


                });

            }

        });

    }

    private void initView() {

        total = findViewById(R.id.total_count);

        bt_return = findViewById(R.id.bt_return);
        bt_intro = findViewById(R.id.bt_intro);
        ll_empty_list = findViewById(R.id.privacy_empty_company_list);
        ll_company_list = findViewById(R.id.privacy_company_list);
        bt_add = findViewById(R.id.bt_add_privacy_company);

        recyclerView = findViewById(R.id.privacy_company_recycleView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        //设置布局管理器
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);

        View.inflate(this, R.layout.refresh_head, null);
        // Shows the last refresh time in XRecyclerView's default pull header.
        recyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        // 启用下拉刷新，关闭加载更多
        recyclerView.setPullRefreshEnabled(true);
        // Paging is off, so only pull-to-refresh reloads data.
        recyclerView.setLoadingMoreEnabled(false);
        
        // 设置下拉刷新监听
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新逻辑
                new Handler().postDelayed(() -> {
                    if (recyclerView == null) return;
                    // 重新加载数据
                    getCompanyPrivacies();
                    // The header is closed as soon as the asynchronous fetch is launched, not when
                    // its response arrives.
                    recyclerView.refreshComplete();
                }, 3000);
            }

            @Override
            public void onLoadMore() {
                // 没有更多数据
                recyclerView.setNoMore(true);
            }
        });
    }


    /**
     * Inner (non-static) adapter so its callbacks can reach the activity's panels, label, list
     * view and runOnUiThread.
     */
    public class PrivacyCompanyAdapter extends RecyclerView.Adapter<PrivacyCompanyAdapter.MVH> {

        /**
         * Shadows the activity's list; after construction and addLists both fields point to one
         * ArrayList.
         */
        public List<CompanyPrivacy> list;
        public Context context;
        public User user;

        public PrivacyCompanyAdapter(List<CompanyPrivacy> list, Context context,User user) {
            this.list = list;
            this.context = context;
            this.user = user;
        }

        /**
         * Swaps the reference rather than copying, then redraws every row.
         */
        public void addLists(List<CompanyPrivacy> data){

            this.list = data;
            notifyDataSetChanged();

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void onBindViewHolder(MVH holder, int position) {

            holder.textView.setText(list.get(position).getName());
            // A new listener is set on every bind, and it captures the bind-time position used for
            // both the deleted id and the removal index.
            holder.delImageView.setOnClickListener(view -> {

                if (!Utility.isValidClickWithNetWorkCheck(PrivacyCompanyActivity.this)) return;

               ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {

                    // The form carries a single company id under the companyIds[] key.
                    FormBody.Builder builder = new FormBody.Builder();

                    System.out.println("删除屏蔽公司id:" + list.get(position).getId());

                    builder.add("companyIds[]",String.valueOf(list.get(position).getId()));

                    FormBody body = builder.build();

                    // RequestInfo bundles the uuid, token and form body for the delete call.
                    RequestInfo<RequestBody> requestInfo = new RequestInfo<>();

                    requestInfo.setUuid(user.getUserInfo().getUuid());
                    requestInfo.setToken(user.getToken());
                    requestInfo.setRequestBody(body);

                    NormalProgressDialog.showLoading(PrivacyCompanyActivity.this,"正在解除公司...");

                    // Blocking delete on the worker thread; the progress dialog around it is
                    // closed before the result is checked.
                    ResponseBody responseBody = CompanyApiImpl.getInstance().deletePrivacyCompanies(requestInfo);

                    NormalProgressDialog.stopLoading();

                    if(responseBody != null && responseBody.getCode() == 200){

                        runOnUiThread(()->{

                            notifyDataSetChanged();
                            // On success the row at the captured position is removed; for example,
                            // 3 rows with position 1 deleted leaves 2 and a label of 2.
                            list.remove(position);
                            // Reaching zero rows swaps to the empty panel; the label is still
                            // updated to show 0.
                            if(list.size() == 0){
                                ll_empty_list.setVisibility(View.VISIBLE);
                                ll_company_list.setVisibility(View.INVISIBLE);
                            }
                            total.setText("已屏蔽公司（共" + list.size() + "个）");
                            // Lets XRecyclerView, whose pull header shifts adapter positions,
                            // animate the removal.
                            PrivacyCompanyActivity.this.recyclerView.notifyItemRemoved(list,position);


                        });



                    }else{

                        runOnUiThread(()->{

                            // A failed or null response is reported through the shared error
                            // helper on the UI thread, and the list stays unchanged.
                            Utility.showErrorMsgByResponse(responseBody,context);
                        });
                    }



                });

            });

        }


        @Override
        public MVH onCreateViewHolder(ViewGroup parent, int viewType) {
            // Row view is inflated without a parent, so its layout is measured by the RecyclerView
            // when attached.
            View view = View.inflate(context, R.layout.recycle_pravicy_company_view_item, null);
            return new MVH(view);
        }


        /**
         * Holds the company name text and the delete icon for one row.
         */
        public class MVH extends RecyclerView.ViewHolder {

            public TextView textView;
            public ImageView delImageView;

            private MVH(View itemView) {
                super(itemView);

                textView = (TextView) itemView.findViewById(R.id.privacy_company_name);
                delImageView = (ImageView) itemView.findViewById(R.id.del_privacy_company);


            }
        }

    }

}
