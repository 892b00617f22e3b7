package com.hyphenate.chat;

import com.hyphenate.common.model.MessageReceipt;

/**
 * 回执监听
 */
public interface ReceiptCallback {
    /**
     * 收到回执的回调
     *
     * @param messageReceipt 回执
     */
    void onReceipt(MessageReceipt messageReceipt);

}
