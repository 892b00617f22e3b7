/*
 * Holds the signed-in recruiter's session state in one shared instance, backing several fields
 * with SQLiteRecruiterHelper. Setters write non-null values through to the database, keyed by the
 * recruiter's uuid. The getters for company, positions and in-chat count fall back to a database
 * query when the in-memory value is missing. The company and position setters take the uuid from
 * the current recruiter, so setRecruiter must run first or those values stay in memory only.
 */
package com.hyphenate.common.data.holder.recruiter;

import android.text.TextUtils;

import com.hyphenate.common.data.sqlite.SQLiteRecruiterHelper;
import com.hyphenate.common.model.company.Company;
import com.hyphenate.common.model.position.PositionShortInfo;
import com.hyphenate.common.model.recruiter.Recruiter;
import com.hyphenate.common.model.recruiter.RecruiterInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class RecruiterData {

    public static final RecruiterData INSTANCE = new RecruiterData();

    public Recruiter recruiter;
    public Company recruiterCompany;
    public List<PositionShortInfo> positionShortInfoList;
    public RecruiterInfo tempInfo;

    public String currentCityName;

    /**
     * Starts at -1 to mean the count is not yet known; getInChatUserNum treats any negative value
     * that way.
     */
    public AtomicInteger inChatUserNumber = new AtomicInteger(-1);

    public List<String> favoriteUserUuids;

    /**
     * Only memory is reset here, because every setter skips its database write when given null.
     */
    public void clear() {
        setTempInfo(null);
        setRecruiterCompany(null);
        setRecruiter(null);
        setPositionShortInfoList(null);
        // The current city name is not reset, so the chosen city survives a clear.
        favoriteUserUuids = null;
        setInChatUserNum(-1);
    }

    public String getCurrentCityName() {
        // A null or empty name falls back to a fixed default city name.
        if (TextUtils.isEmpty(currentCityName))
            return "成都市";
        return currentCityName;
    }

    /**
     * With name N, company short name S and duty D the result is "N(S·D)". An empty duty gives
     * "N(S)", no company gives just "N", and no recruiter gives "".
     */
    public String getDisplayName() {
        if (recruiter == null)
            return "";
        StringBuilder builder = new StringBuilder(recruiter.getRecruiterInfo().getName());
        if (recruiterCompany != null) {
            builder.append("(");
            builder.append(recruiterCompany.getBasicInfo().getShortName());
            String duty = recruiter.getRecruiterInfo().getDuty();
            if (!TextUtils.isEmpty(duty)) {
                builder.append("·");
                builder.append(duty);
            }
            builder.append(")");
        }
        return builder.toString();
    }

    public int getInChatUserNum(boolean queryFromDatabaseIfNegative) {
        int inChatUserNum = inChatUserNumber.get();
        // The database value is returned directly without being stored in the counter, so each
        // such call queries again while the counter stays negative.
        if (inChatUserNum < 0 && queryFromDatabaseIfNegative) {
            String uuid = getUuid();
            return SQLiteRecruiterHelper.getInstance().queryInChatNum(uuid);
        }
        return inChatUserNum;
    }

    public int getOpenPositionCount() {
        return getOpenPositions().size();
    }

    /**
     * Builds a new list on each call, so callers can change it without touching the cached list;
     * the source may come from the database through getPositionShortInfoList.
     */
    public List<PositionShortInfo> getOpenPositions() {
        List<PositionShortInfo> openPositions = new ArrayList<>();
        List<PositionShortInfo> infoList = getPositionShortInfoList();
        if (infoList != null) {
            for (PositionShortInfo info : infoList) {
                // status 2 marks an open position
                if (info.getStatus() == 2)
                    openPositions.add(info);
            }
        }
        return openPositions;
    }

    public List<PositionShortInfo> getPositionShortInfoList() {
        List<PositionShortInfo> positions = positionShortInfoList;

        // A database result is not kept in the field, so later calls repeat the query while the
        // field is null.
        if (positions == null) {
            String uuid = getUuid();
            positions = SQLiteRecruiterHelper.getInstance().queryPositions(uuid);
        }

        return positions;
    }

    /**
     * Reads memory only and may return null; it never queries the database.
     */
    public List<PositionShortInfo> getPositionShortInfoListIgnoreDiskCache() {
        return positionShortInfoList;
    }

    public Recruiter getRecruiter() {
        return recruiter;
    }

    public Company getRecruiterCompany() {
        Company company = recruiterCompany;

        // As with positions, the database result is returned but not cached in the field.
        if (company == null) {
            System.out.println("从数据库获取公司信息");
            String uuid = getUuid();
            return SQLiteRecruiterHelper.getInstance().queryCompany(uuid);
        }

        return company;
    }

    public Company getRecruiterCompanyIgnoreCache() {
        return recruiterCompany;
    }

    public RecruiterInfo getTempInfo() {
        return tempInfo;
    }

    public String getToken() {
        return recruiter == null ? "" : recruiter.getToken();
    }

    /**
     * Returns an empty string, not null, when no recruiter is set, and the setters use that to
     * skip database writes.
     */
    public String getUuid() {
        return recruiter == null ? "" : recruiter.getRecruiterInfo().getUuid();
    }

    public void setCurrentCityName(String cityName) {
        currentCityName = cityName;
    }

    public void setInChatUserNum(int inChatUserNum) {
        inChatUserNumber.set(inChatUserNum);
    }

    public void setPositionShortInfoList(List<PositionShortInfo> positionShortInfoList) {
        this.positionShortInfoList = positionShortInfoList;

        // Persists only when the list is non-null and a recruiter with a non-empty uuid is already
        // set.
        if (positionShortInfoList != null) {
            String uuid = getUuid();
            if (!uuid.isEmpty())
                SQLiteRecruiterHelper.getInstance().updatePositionList(uuid, positionShortInfoList);
        }
    }

    public void setRecruiter(Recruiter recruiter) {
        if (recruiter != null) {
            // The uuid comes from the argument rather than the current field, so the row is
            // written before the field is replaced.
            String uuid = recruiter.getRecruiterInfo().getUuid();
            if (!uuid.isEmpty())
                SQLiteRecruiterHelper.getInstance().insertOrUpdate(recruiter, uuid);
        }

        this.recruiter = recruiter;
    }

    public void setRecruiterCompany(Company recruiterCompany) {
        if (recruiterCompany != null) {
            String uuid = getUuid();
            if (!uuid.isEmpty())
                SQLiteRecruiterHelper.getInstance().updateCompany(uuid, recruiterCompany);
        }

        this.recruiterCompany = recruiterCompany;
    }

    public void setTempInfo(RecruiterInfo tempInfo) {
        this.tempInfo = tempInfo;
    }
}
