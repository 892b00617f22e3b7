/*
 * Holds the signed-in user's session state in one shared instance: the user, a chosen city code
 * and two counters. setUser writes a non-null user with a non-empty uuid through SQLiteUserHelper,
 * while setUserMemoryOnly changes memory alone. The counter getters can fall back to database
 * queries while the in-memory value is still negative.
 */
package com.hyphenate.common.data.holder.user;

import android.text.TextUtils;

import com.hyphenate.common.constants.Constants;
import com.hyphenate.common.data.sqlite.SQLiteUserHelper;
import com.hyphenate.common.model.user.User;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hold all important data for user
 */
public class UserData {

    public static final UserData INSTANCE = new UserData();

    public User user;
    /**
     * Both counters start at -1, meaning not yet loaded.
     */
    public AtomicInteger inChatPositionNumber = new AtomicInteger(-1);
    public AtomicInteger resumePostNumber = new AtomicInteger(-1);

    public String currentCityCode;

    /**
     * The city code is not reset, and setUser(null) writes nothing to the database.
     */
    public void clear() {
        setUser(null);
        inChatPositionNumber.set(-1);
        resumePostNumber.set(-1);
    }

    public String getCurrentCityCode() {
        // A null, empty or "0" code falls back to the constant CHENGDU_CODE.
        if (TextUtils.isEmpty(currentCityCode) || "0".equals(currentCityCode)) {
            return Constants.CHENGDU_CODE;
        }
        return currentCityCode;
    }

    public int getInChatPositionNumber(boolean queryFromDatabaseIfNegative) {
        int inChatNum = inChatPositionNumber.get();

        // a negative number means the value has not been set yet
        String uuid = getUuid();
        // The query is skipped when no user is set, so the result can stay -1. A database value is
        // returned without being stored in the counter.
        if (!uuid.isEmpty() && inChatNum < 0 && queryFromDatabaseIfNegative)
            inChatNum = SQLiteUserHelper.getInstance().queryInChatNum(uuid);

        return inChatNum;
    }

    public int getResumePostNumber(boolean queryFromDatabaseIfNegative) {
        int resumePostNum = resumePostNumber.get();
        if (resumePostNum < 0 && queryFromDatabaseIfNegative) {
            String uuid = getUuid();
            // Without a user the unset value, -1 by default, is returned as is.
            if (!uuid.isEmpty())
                resumePostNum = SQLiteUserHelper.getInstance().queryResumePostNumNum(uuid);
        }
        return resumePostNum;
    }

    public String getToken() {
        return user == null ? "" : user.getToken();
    }

    public User getUser() {
        return user;
    }

    public String getUuid() {
        // Returns an empty string when no user is set, which the counter getters check before
        // querying.
        return user == null ? "" : user.getUserInfo().getUuid();
    }

    public void setCurrentCityCode(String currentCityCode) {
        this.currentCityCode = currentCityCode;
    }

    public void setInChatPositionNumber(int inChatPositionNumber) {
        this.inChatPositionNumber.set(inChatPositionNumber);
    }

    public void setResumePostNumber(int resumePostNumber) {
        this.resumePostNumber.set(resumePostNumber);
    }

    public void setUser(User user) {
        if (user != null) {
            String uuid = user.getUserInfo().getUuid();
            if (!uuid.isEmpty())
                SQLiteUserHelper.getInstance().insertOrUpdate(user, uuid);
        }
        this.user = user;
    }

    public void setUserMemoryOnly(User user) {
        this.user = user;
    }
}
