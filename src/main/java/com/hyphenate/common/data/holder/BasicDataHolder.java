/*
 * Caches one value of type T in memory and, on a miss, fetches it from disk or the server in the
 * order set by strategy, copying what it finds into the other tiers. Subclasses supply the disk
 * read and write, the server call and a non-null getter. getData is the synchronous entry point,
 * and the async methods run getDataFromServer on the network thread pool.
 */
package com.hyphenate.common.data.holder;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.utils.ThreadPoolUtil;

import java.util.concurrent.Future;

/**
 * 一个基本的数据获取和存储类，内存优先，再按策略从磁盘或网络获取
 */
public abstract class BasicDataHolder<T> {

    public enum Strategy {
        LOCAL_FIRST, // 本地优先
        REMOTE_FIRST // 网络优先
    }

    public Strategy strategy = Strategy.REMOTE_FIRST; //默认为网络优先

    /**
     * Volatile so a value stored by a pool thread is seen by callers on other threads.
     */
    public volatile T dataInMemory;

    public T getData(Context context) {
        T data;
        if (dataInMemory != null) {
            data = dataInMemory;
        } else {
            // LOCAL_FIRST: disk, then server; only server data is written back to disk, and if
            // both give null, null is returned without touching memory.
            if (strategy == Strategy.LOCAL_FIRST) {
                data = getDataFromDisk(context);
                if (data == null) {
                    data = getDataFromServerWrapper();
                    if (data == null) {
                        return data;
                    }
                    loadDataInDisk(data, context);
                }
                loadDataInMemory(data);
            } else {
                // REMOTE_FIRST: a server result is saved to disk and memory; on failure a disk
                // value goes to memory only, and null is returned if neither has data.
                data = getDataFromServerWrapper();
                if (data == null) {
                    data = getDataFromDisk(context);
                    if (data != null) {
                        loadDataInMemory(data);
                    }
                    return data;
                } else {
                    loadDataInDisk(data, context);
                }
                loadDataInMemory(data);
            }
        }
        return data;
    }


    private T getDataFromServerWrapper() {
        // The caller waits on future.get until the pool task finishes, so getData can block for
        // the whole network call.
        Future<T> future = ThreadPoolUtil.getGetNetworkThreadPool().submit(this::getDataFromServer);
        try {
            return future.get();
        } catch (Exception e) {
            // Any failure is logged and turned into null.
            Log.e("GetDataFromServer", String.valueOf(e.getMessage()));
        }
        return null;
    }

    /**
     * 清除内存中的数据
     */
    public void clearDataInMemory() {
        dataInMemory = null;
    }

    public abstract void clearDataInDisk(Context context);

    /**
     * 在应用里面需要在一开始就加载到缓存中的数据，则调用该方法
     */
    public void loadData(Context context) {
        getData(context);
    }

    /**
     * 获取数据，不会返回null
     */
    public abstract T getDataNonNull(Context context);

    public void loadDataFromServerAsync(Context context) {
        Log.i("BasicDataHolder", "loadDataFromServerAsync");
        // Background refresh: a null result leaves both disk and memory unchanged.
        ThreadPoolUtil.getGetNetworkThreadPool().execute(()-> {
            T data = getDataFromServer();
            if (data != null) {
                loadDataInDisk(data, context);
                loadDataInMemory(data);
            }
        });
    }

    /**
     * 直接加载数据到内存中
     */
    public void loadDataInMemory(T data) {
        dataInMemory = data;
    }

    public void getDataFromServerAsync(Handler handler) {
        ThreadPoolUtil.getGetNetworkThreadPool().execute(()-> {
            final T data = getDataFromServer();
            if (data != null) {
                loadDataInMemory(data);
            }
            // Message 200 is sent whether or not data arrived, so the handler has to check
            // dataInMemory itself; disk is not updated here.
            handler.sendEmptyMessage(200);
        });
    }

    public String getToken() {
        // The user's token wins when both a user and a recruiter are present; empty string when
        // neither is.
        if (UserData.INSTANCE.getUser() != null) {
            return UserData.INSTANCE.getToken();
        } else if (RecruiterData.INSTANCE.getRecruiter() != null) {
            return RecruiterData.INSTANCE.getToken();
        }
        return "";
    }

    public abstract T getDataFromDisk(Context context);
    public abstract T getDataFromServer();
    public abstract void loadDataInDisk(T data, Context context);

    public void refreshData(T data, Context context) {
        // A null argument is ignored; otherwise disk is written before memory.
        if (data != null) {
            loadDataInDisk(data, context);
            loadDataInMemory(data);
        }
    }
}
