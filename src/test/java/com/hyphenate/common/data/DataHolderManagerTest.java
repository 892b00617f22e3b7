/*
 * Checks that `DataHolderManager.init` fills every static list holder in memory and saves it to
 * `SharedPreUtil`, for a logged-in user. The user is made through `Backend` and `UserApiImpl` and
 * set on `UserData` before `init` runs. Loading happens in the background, so the test polls the
 * holders' `dataInMemory` until every non-favourite holder is filled or 20 seconds pass. After
 * each test the user and the cache are cleared so later tests start logged out.
 */
package com.hyphenate.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.data.holder.BasicDataHolder;
import com.hyphenate.common.data.holder.CompanyScaleItemHolder;
import com.hyphenate.common.data.holder.DataHolderManager;
import com.hyphenate.common.data.holder.GreetingItemHolder;
import com.hyphenate.common.data.holder.user.UserFavoritePositionIdHolder;
import com.hyphenate.common.data.holder.recruiter.RecruiterFavoriteUserIdHolder;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.data.sqlite.EpinSQLiteHelper;
import com.hyphenate.common.model.LoginResponse;
import com.hyphenate.common.model.user.User;
import com.hyphenate.common.utils.SharedPreUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.Backend;

/** The static lists are loaded through the real Api classes, kept in memory and on disk. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataHolderManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void logout() {
        // The user is cleared only in memory, and then every holder's cache, so nothing carries
        // over into the next test.
        UserData.INSTANCE.setUserMemoryOnly(null);
        DataHolderManager.clearCache();
    }

    @Test
    public void initLoadsEveryStaticListForALoggedInUser() throws InterruptedException {
        // SQLite is initialised before any user is stored or holder is loaded.
        EpinSQLiteHelper.init(context);
        LoginResponse account = Backend.login(context, Backend.newMobile());
        User user = UserApiImpl.getInstance().getUser(account.getUuid(), account.getToken()).getData();
        // The token from login is put on the fetched user before that user is set as current.
        user.setToken(account.getToken());
        UserData.INSTANCE.setUser(user);

        // `init` returns before the lists arrive. The loop below polls every 100 ms until the
        // lists load or the 20-second deadline passes.
        DataHolderManager.init(context);
        long end = System.currentTimeMillis() + 20000;
        while (!allStaticListsLoaded() && System.currentTimeMillis() < end) Thread.sleep(100);

        assertTrue("static lists loaded", allStaticListsLoaded());
        assertFalse(CompanyScaleItemHolder.INSTANCE.getScaleMap(context).isEmpty());
        assertFalse(GreetingItemHolder.USER_INSTANCE.getDataNonNull(context).isEmpty());
        // Each list is stored on disk under its `CommonDataType` enum name.
        String onDisk = SharedPreUtil.getString(context, CommonDataType.COMPANY_SCALE.name());
        assertNotNull(onDisk);
        // From disk alone, once memory is cleared.
        DataHolderManager.clearCache();
        assertEquals(CompanyScaleItemHolder.INSTANCE.getDataFromDisk(context).size(),
                CompanyScaleItemHolder.INSTANCE.getDataNonNull(context).size());
    }

    /**
     * The two favourite id holders are left out, since this check expects only the other holders
     * to be loaded.
     */
    private static boolean allStaticListsLoaded() {
        for (BasicDataHolder<?> holder : DataHolderManager.DATA_HOLDERS) {
            boolean favourites = holder == UserFavoritePositionIdHolder.getInstance(null)
                    || holder == RecruiterFavoriteUserIdHolder.getInstance(null);
            // A null `dataInMemory` means that holder has not loaded yet.
            if (!favourites && holder.dataInMemory == null) return false;
        }
        return true;
    }
}
