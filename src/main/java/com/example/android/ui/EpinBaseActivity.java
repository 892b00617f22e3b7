/*
 * Serves as the base for activities such as CustomerActivity. It resolves resources against a
 * default configuration and saves no instance state. It also routes the hardware back key to back.
 * On a restart with saved state but no normal start, it flags itself as resuming and relaunches
 * SplashActivity.
 */
package com.example.android.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.example.android.EpinApplication;
import com.hyphenate.chat.SmackClient;

import java.util.concurrent.atomic.AtomicBoolean;

public class EpinBaseActivity extends AppCompatActivity {

    // 是否正在恢复
    public final AtomicBoolean isResuming = new AtomicBoolean(false);


    public void back(View view) {
        finish();
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Every call resets the configuration to defaults, e.g. a font scale of 1, whatever the
        // system setting.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }


    public void onChatReconnect() {
        SmackClient.getInstance().initConnection();
    }

    /**
     * Saves nothing and skips super, so no view state is stored here.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 判断是否正常启动
        // 非正常启动的情况下，则需要重置应用
        if (!EpinApplication.isNormalStart() && savedInstanceState != null) {

            // Blocks the main thread for one second before the relaunch.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Set before the splash starts so subclasses can skip their setup; CLEAR_TASK with
            // NEW_TASK drops the current task.
            isResuming.set(true);
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * 重写物理返回键事件，统一交由 back 处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumed by back(null); back ignores its view argument.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
