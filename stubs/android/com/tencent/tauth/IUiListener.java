// Stand-in for Tencent's QQ Connect SDK IUiListener: the result of a QQ share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
