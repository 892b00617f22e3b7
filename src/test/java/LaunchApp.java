import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.example.android.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Accounts;
import testsupport.App;
import testsupport.Backend;

/**
 * The start (README): `mvn test -Dtest=LaunchApp` launches SplashActivity as the launcher intent does, against the
 * stand-in backend that `mvn test` starts, follows the screens the app opens and prints each one. The storage
 * permission the splash asks for is granted, as a person would. `-Dlaunch.prefs=first_open=true,...` presets the
 * app's SharedPreferences ("app"). `-Dlaunch.account=seeker` first makes a job seeker with every registration step
 * done on the stand-in (whose accounts live only as long as the run) and stores the login, as after an SMS login.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() {
        Backend.awaitUp();
        shadowOf(App.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if ("seeker".equals(System.getProperty("launch.account"))) {
            Accounts.storeLogin(App.app(), Accounts.seeker(App.app(), "张三"), 1);
        }
        for (String pref : System.getProperty("launch.prefs", "").split(",")) {
            if (!pref.contains("=")) continue;
            String[] kv = pref.split("=", 2);
            android.content.SharedPreferences.Editor editor = App.app().getSharedPreferences("app", 0).edit();
            if (kv[1].matches("true|false")) editor.putBoolean(kv[0], Boolean.parseBoolean(kv[1]));
            else if (kv[1].matches("-?\\d{1,9}")) editor.putInt(kv[0], Integer.parseInt(kv[1]));
            else editor.putString(kv[0], kv[1]);
            editor.commit();
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(App.app(), SplashActivity.class);
        Activity screen = App.start(launcher);
        System.out.println("screen: " + screen.getClass().getName());
        App.settle(3000);
        for (int i = 0; i < 10 && (screen = App.follow()) != null; i++) {
            System.out.println("screen: " + screen.getClass().getName());
            App.settle(3000);
        }
    }
}
