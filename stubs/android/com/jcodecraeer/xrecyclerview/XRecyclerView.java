// Stand-in for XRecyclerView (com.jcodecraeer:xrecyclerview, not served): a RecyclerView that wraps the app's
// adapter between a pull-to-refresh header and a load-more footer, shows an empty view, and calls its
// LoadingListener. The footer's states go through the app's LoadMoreListener (the library's
// CustomFooterViewCallBack). Called members only.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.ui.appbar.LoadMoreListener;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH_HEADER = -1000;
    private static final int TYPE_FOOTER = -1001;

    private Adapter userAdapter;
    private final WrapAdapter wrapAdapter = new WrapAdapter();
    private ArrowRefreshHeader refreshHeader;
    private View footView;
    private LoadMoreListener footerCallBack;
    private View emptyView;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isLoadingData;
    private boolean isNoMore;
    private float lastY = -1;

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapAdapter.notifyDataSetChanged();
            updateEmptyView();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeChanged(positionStart + headerCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart + headerCount(), itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart + headerCount(), itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapAdapter.notifyItemMoved(fromPosition + headerCount(), toPosition + headerCount());
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeader = new ArrowRefreshHeader(context);
        // The default footer here is a plain TextView that only swaps its text, while the
        // library's own loading footer also shows a progress spinner while more items load.
        TextView defaultFooter = new TextView(context);
        defaultFooter.setGravity(android.view.Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        defaultFooter.setPadding(0, padding, 0, padding);
        defaultFooter.setVisibility(GONE);
        setFootView(defaultFooter, new LoadMoreListener() {
            @Override
            public void onLoadingMore(View view) {
                ((TextView) view).setText("正在加载...");
                view.setVisibility(VISIBLE);
            }

            @Override
            public void onLoadMoreComplete(View view) {
                view.setVisibility(GONE);
            }

            @Override
            public void onSetNoMore(View view, boolean noMore) {
                ((TextView) view).setText("没有更多了");
                view.setVisibility(noMore ? VISIBLE : GONE);
            }
        });
    }

    private int headerCount() {
        return pullRefreshEnabled ? 1 : 0;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (userAdapter != null) {
            userAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        userAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        super.setAdapter(wrapAdapter);
        wrapAdapter.notifyDataSetChanged();
        updateEmptyView();
    }

    /** The app's own adapter, not the wrapper. */
    @Override
    public Adapter getAdapter() {
        return userAdapter;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView == null || userAdapter == null) {
            return;
        }
        boolean empty = userAdapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        wrapAdapter.notifyDataSetChanged();
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            footerCallBack.onLoadMoreComplete(footView);
        }
        wrapAdapter.notifyDataSetChanged();
    }

    public void setFootView(@NonNull View view, @NonNull LoadMoreListener callBack) {
        footView = view;
        footerCallBack = callBack;
        wrapAdapter.notifyDataSetChanged();
    }

    public View getFootView() {
        return footView;
    }

    public ArrowRefreshHeader getDefaultRefreshHeaderView() {
        return refreshHeader;
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        footerCallBack.onLoadMoreComplete(footView);
    }

    public void setNoMore(boolean noMore) {
        isLoadingData = false;
        isNoMore = noMore;
        footerCallBack.onSetNoMore(footView, noMore);
    }

    public void refreshComplete() {
        refreshHeader.refreshComplete();
        setNoMore(false);
    }

    /** The item at position is gone from listData (already shrunk): moves the rows below up. */
    public <T> void notifyItemRemoved(List<T> listData, int position) {
        if (userAdapter != null) {
            userAdapter.notifyItemRemoved(position);
            userAdapter.notifyItemRangeChanged(position, listData.size() - position);
        }
    }

    /** Lets go of the adapter and the listener when the screen closes. */
    public void destroy() {
        if (userAdapter != null) {
            userAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        loadingListener = null;
        emptyView = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float delta = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (isOnTop() && refreshHeader.getState() < ArrowRefreshHeader.STATE_REFRESHING) {
                    refreshHeader.onMove(delta / 2);
                    if (refreshHeader.getVisibleHeight() > 0) {
                        return false;
                    }
                }
                break;
            default:
                lastY = -1;
                if (isOnTop() && refreshHeader.releaseAction() && loadingListener != null) {
                    loadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isOnTop() {
        return pullRefreshEnabled && refreshHeader.getParent() != null;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || isLoadingData || !loadingMoreEnabled
                || isNoMore || refreshHeader.getState() >= ArrowRefreshHeader.STATE_REFRESHING
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        // The last row counts: the footer below it has no height while it shows nothing, so it is never "visible".
        if (layoutManager.getChildCount() > 0
                && layoutManager.findLastVisibleItemPosition() >= wrapAdapter.getItemCount() - 2) {
            isLoadingData = true;
            footerCallBack.onLoadingMore(footView);
            loadingListener.onLoadMore();
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private boolean isRefreshHeader(int position) {
            return pullRefreshEnabled && position == 0;
        }

        private boolean isFooter(int position) {
            return loadingMoreEnabled && position == getItemCount() - 1;
        }

        @Override
        public int getItemCount() {
            int count = userAdapter == null ? 0 : userAdapter.getItemCount();
            return count + headerCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (isRefreshHeader(position)) {
                return TYPE_REFRESH_HEADER;
            }
            if (isFooter(position)) {
                return TYPE_FOOTER;
            }
            return userAdapter.getItemViewType(position - headerCount());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER || viewType == TYPE_FOOTER) {
                View view = viewType == TYPE_FOOTER ? footView : refreshHeader;
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                int height = viewType == TYPE_FOOTER ? ViewGroup.LayoutParams.WRAP_CONTENT : refreshHeader.getVisibleHeight();
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                ViewHolder holder = new ViewHolder(view) {
                };
                holder.setIsRecyclable(false);
                return holder;
            }
            return userAdapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (!isRefreshHeader(position) && !isFooter(position)) {
                userAdapter.onBindViewHolder(holder, position - headerCount());
            }
        }
    }
}
