/*
 * Gathers the shared data holders into one static list so they can be refreshed or cleared
 * together. init calls loadDataFromServerAsync on every registered holder, in the order they were
 * added. clearCache calls clearDataInMemory on each. Both greeting holders, one per role, are
 * registered.
 */
package com.hyphenate.common.data.holder;

import android.content.Context;

import com.hyphenate.common.data.holder.recruiter.RecruiterFavoriteUserIdHolder;
import com.hyphenate.common.data.holder.user.UserFavoritePositionIdHolder;

import java.util.ArrayList;
import java.util.List;

public class DataHolderManager {

    /**
     * Filled once by the static initializer. Referencing each INSTANCE there also initializes that
     * holder's class, so loading DataHolderManager creates all of these singletons. A holder
     * missing from this list is skipped by init and clearCache.
     */
    public static final List<BasicDataHolder> DATA_HOLDERS = new ArrayList<>();
    static {
        DATA_HOLDERS.add(CertificateDataHolder.INSTANCE);
        DATA_HOLDERS.add(CityDataHolder.INSTANCE);

        DATA_HOLDERS.add(CompanyScaleItemHolder.INSTANCE);
        DATA_HOLDERS.add(CompanyStageItemHolder.INSTANCE);
        DATA_HOLDERS.add(CompanyWelfareItemHolder.INSTANCE);
        DATA_HOLDERS.add(EduItemHolder.INSTANCE);
        DATA_HOLDERS.add(IndustryDataHolder.INSTANCE);
        DATA_HOLDERS.add(IndustryFilterHolder.INSTANCE);
        DATA_HOLDERS.add(JobDataHolder.INSTANCE);
        DATA_HOLDERS.add(PositionStatusItemHolder.INSTANCE);
        DATA_HOLDERS.add(SalaryFilterHolder.INSTANCE);
        DATA_HOLDERS.add(WorkExpItemHolder.INSTANCE);
        DATA_HOLDERS.add(WorkStatusItemHolder.INSTANCE);
        DATA_HOLDERS.add(GreetingItemHolder.USER_INSTANCE);
        DATA_HOLDERS.add(GreetingItemHolder.BOSS_INSTANCE);

        // These two are obtained through getInstance with a null argument rather than through an
        // INSTANCE field.
        DATA_HOLDERS.add(UserFavoritePositionIdHolder.getInstance(null));
        DATA_HOLDERS.add(RecruiterFavoriteUserIdHolder.getInstance(null));

    }

    public static final void init(Context context) {
        // Each holder is started in list order.
        for (BasicDataHolder<?> dataHolder : DATA_HOLDERS) {
            dataHolder.loadDataFromServerAsync(context);
        }
    }

    /**
     * Only in-memory data is cleared; clearDataInDisk is not called, so stored copies remain.
     */
    public static final void clearCache() {
        for (BasicDataHolder<?> dataHolder : DATA_HOLDERS) {
            dataHolder.clearDataInMemory();
        }
    }



}
