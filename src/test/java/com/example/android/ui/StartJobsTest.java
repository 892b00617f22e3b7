package com.example.android.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.example.android.ui.boss.BossMainActivity;
import com.example.android.ui.user.MainActivity;
import com.hyphenate.common.model.LoginResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Accounts;
import testsupport.App;

/** Jobs 1-9: the start, login by SMS code, choosing and switching the role. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private static Activity launch() {
        App.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(App.app(), SplashActivity.class));
        App.settle(3000);
        return App.follow();
    }

    @Test
    public void loggedInSeekerReachesMain() {
        LoginResponse account = Accounts.seeker(App.app(), "张三");
        Accounts.storeLogin(App.app(), account, 1);
        assertEquals(MainActivity.class, launch().getClass());
    }

    @Test
    public void loggedInRecruiterReachesBossMain() {
        LoginResponse account = Accounts.recruiter(App.app(), "李经理", "示例网络科技有限公司");
        Accounts.storeLogin(App.app(), account, 2);
        assertEquals(BossMainActivity.class, launch().getClass());
    }
}
