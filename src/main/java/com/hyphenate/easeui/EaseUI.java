package com.hyphenate.easeui;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.model.EaseNotifier;

/**
 * Entry of the chat UI module: starts the local chat store once and keeps the notifier that shows
 * incoming messages.
 */
public class EaseUI {
    private static EaseUI instance;

    private Context appContext;
    private EaseNotifier notifier;

    private EaseUI() {
    }

    public static synchronized EaseUI getInstance() {
        if (instance == null) {
            instance = new EaseUI();
        }
        return instance;
    }

    /**
     * Later calls are ignored, so the splash screen may run this each time it starts.
     */
    public synchronized void init(Context context, EMOptions options) {
        if (appContext != null) {
            return;
        }
        appContext = context.getApplicationContext();
        EMClient.getInstance().init(appContext, options);
        notifier = new EaseNotifier(appContext);
    }

    /**
     * Null until init has run.
     */
    public EaseNotifier getNotifier() {
        return notifier;
    }

    public Context getContext() {
        return appContext;
    }
}
