/*
 * Handles network-change broadcasts by reconnecting the chat client off the main thread. It skips
 * the reconnect when the server rejects the saved login token and SmackClient.kickOff reports a
 * disconnect.
 */
package com.hyphenate.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hyphenate.common.api.StaticDataApiImpl;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.user.User;
import com.hyphenate.common.utils.NetUtil;
import com.hyphenate.common.utils.ThreadPoolUtil;

public class NetWorkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("网络状态发生变化");
        // Any network state other than 1 from NetUtil starts the reconnect path; state 1 does
        // nothing.
        boolean needReconnect = NetUtil.getNetWorkStart(context) != 1;
        if (needReconnect) {
            // isServerAuthenticated makes a network request, so the check and the reconnect run on
            // the network thread pool.
            ThreadPoolUtil.getGetNetworkThreadPool().execute(()->{
                if(!isServerAuthenticated()){
                    // 服务器未授权，判定强制离线完成
                    boolean disConnect= SmackClient.getInstance().kickOff();
                    if(disConnect){
                        return; // 非重连
                    }
                }
                SmackClient.getInstance().reconnect(true);
            });

        }
    }

   /**
    * Uses the user token when a user is logged in, otherwise the recruiter token. With no token
    * the server counts as authenticated, and only a 401 code from getCompanyScale counts as
    * rejection.
    */
   private boolean isServerAuthenticated() {
        User user = UserData.INSTANCE.getUser() ;
        String token = null ;
        String recruiterToken = null ;
        if(user != null) {
            token = UserData.INSTANCE.getToken() ;
        }
        if(RecruiterData.INSTANCE.getRecruiter() != null) {
            recruiterToken = RecruiterData.INSTANCE.getToken() ;
        }
        // 优先使用求职者的token
        if(token == null) {
            token = recruiterToken ;
        }
        if(token!=null ) {
            if(StaticDataApiImpl.getInstance().getCompanyScale(token).getCode()==401){
              return false;
            }
        }
        return true ;
    }

}
