package app.ui.appbar;

import android.view.View;

/**
 * 加载更多
 */
public interface LoadMoreListener {

    /**
     * 正在加载更多
     */
    void onLoadingMore(View view);

    /**
     * 加载完成
     */
    void onLoadMoreComplete(View view);

    /**
     * 设置是否已无更多数据
     */
    void onSetNoMore(View view, boolean noMore);
}
