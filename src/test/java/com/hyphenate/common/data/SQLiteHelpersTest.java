/*
 * Checks `SQLiteUserHelper` and `SQLiteRecruiterHelper`, which store one profile per uuid. The
 * tests also check that a counter set with `update…Num` survives a later `insertOrUpdate` of the
 * same uuid. `EpinSQLiteHelper` is initialised before each test, because both helpers run on it.
 */
package com.hyphenate.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.hyphenate.common.data.sqlite.EpinSQLiteHelper;
import com.hyphenate.common.data.sqlite.SQLiteRecruiterHelper;
import com.hyphenate.common.data.sqlite.SQLiteUserHelper;
import com.hyphenate.common.model.recruiter.Recruiter;
import com.hyphenate.common.model.recruiter.RecruiterInfo;
import com.hyphenate.common.model.user.User;
import com.hyphenate.common.model.user.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The logged-in user and recruiter kept in SQLite: saved, read back, counters kept across updates. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SQLiteHelpersTest {
    /**
     * The Robolectric application context used to open the database.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void open() {
        EpinSQLiteHelper.init(context);
    }

    @Test
    public void userIsSavedAndReadWithItsCounters() {
        User user = new User();
        UserInfo info = new UserInfo();
        info.setUuid("u-1");
        info.setName("张三");
        user.setUserInfo(info);
        // The steps go insert, set the counter to 7, rename, then save again. The second save must
        // change the name but keep the counter at 7.
        SQLiteUserHelper.getInstance().insertOrUpdate(user, "u-1");
        SQLiteUserHelper.getInstance().updateInChatNum("u-1", 7);
        info.setName("李四");
        SQLiteUserHelper.getInstance().insertOrUpdate(user, "u-1");

        assertEquals("李四", SQLiteUserHelper.getInstance().queryInfo("u-1").getUserInfo().getName());
        assertEquals(7, SQLiteUserHelper.getInstance().queryInChatNum("u-1"));
        // After `delete`, `queryInfo` for that uuid gives null.
        SQLiteUserHelper.getInstance().delete("u-1");
        assertNull(SQLiteUserHelper.getInstance().queryInfo("u-1"));
    }

    @Test
    public void recruiterIsSavedAndReadWithItsCounters() {
        Recruiter recruiter = new Recruiter();
        RecruiterInfo info = new RecruiterInfo();
        info.setUuid("r-1");
        info.setName("王五");
        recruiter.setRecruiterInfo(info);
        SQLiteRecruiterHelper.getInstance().insertOrUpdate(recruiter, "r-1");
        // The favour count of 3 is set between two saves of the same recruiter and must still read
        // 3 afterwards.
        SQLiteRecruiterHelper.getInstance().updateFavorNum("r-1", 3);
        SQLiteRecruiterHelper.getInstance().insertOrUpdate(recruiter, "r-1");

        assertEquals("王五", SQLiteRecruiterHelper.getInstance().queryInfo("r-1").getRecruiterInfo().getName());
        assertEquals(3, SQLiteRecruiterHelper.getInstance().queryFavorNum("r-1"));
    }
}
