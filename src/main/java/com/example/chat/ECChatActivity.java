/*
 * Hosts the chat screen: on creation it inflates the chat layout and adds a MyChatFragment, built
 * from the launching intent's extras, to the container. That fragment is registered with the
 * SmackClient singleton as a chat manager listener from onResume until onStop.
 */
package com.example.chat;

import android.os.Bundle;

import com.example.android.ui.EpinBaseActivity;
import com.example.jobAndroid.R;
import com.hyphenate.chat.MyChatFragment;
import com.hyphenate.chat.SmackClient;

public class ECChatActivity extends EpinBaseActivity {

    public String mChatId;
    public MyChatFragment chatFragment;


private void initView(){


}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class's isResuming flag is set, no layout or fragment is created.
        if(isResuming.get()){
            return;
        }
        setContentView(R.layout.activity_chat);
        chatFragment = new MyChatFragment();
        //pass parameters to chat fragment
        chatFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.ec_layout_container, chatFragment).commit();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        SmackClient.getInstance().addChatManagerListener(chatFragment);
    }


    @Override
    public void onStop() {
        super.onStop();
        SmackClient.getInstance().removeChatManagerListener(chatFragment);
    }



}
