/*
 * Shows the chat settings layout with a back button that finishes the activity; when isResuming is
 * set, onCreate returns before any layout or listener is set up.
 */
package com.example.android.ui;

import android.os.Bundle;
import android.widget.Button;

import com.example.jobAndroid.R;

public class ChatSettingActivity extends EpinBaseActivity {
    public Button bt_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(isResuming.get()){
            return;
        }
        setContentView(R.layout.activity_chat_setting);
        bt_back = findViewById(R.id.bt_back);
        bt_back.setOnClickListener(v->{finish();});
    }
}
