// Stand-in for the Easemob (Hyphenate) chat SDK's EMCallBack, which cannot run here:
// the outcome of an operation such as sending a message.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
