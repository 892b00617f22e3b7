/*
 * Holds the job category tree in one shared instance. Raw GenericType lists are read from
 * SharedPreferences under the JOB key or fetched from the static-data API, and loadDataInMemory
 * flattens them into several lookup collections. The tree has three levels: top nodes hold
 * second-level nodes, and their children become JobType entries keyed by id. Most getters call
 * loadData(context) before returning a field, but getJobTypeByText reads allJobs directly. Every
 * getter except getAllJobs returns the live field rather than a copy.
 */
package com.hyphenate.common.data.holder;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.common.api.StaticDataApiImpl;
import com.hyphenate.common.data.CommonDataType;
import com.hyphenate.common.model.GenericType;
import com.hyphenate.common.model.Item;
import com.hyphenate.common.model.JobType;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.common.utils.SharedPreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobDataHolder extends BasicDataHolder<List<GenericType>> {

    public static final JobDataHolder INSTANCE = new JobDataHolder();

    // 各个category，用于APP显示
    public List<String> jobTypes;
    // 各个myCategory + type（子类）
    public Map<Integer, List<Item>> details;
    // 各个myCategory
    public Map<String, List<Item>> generals;
    // 每个type
    public Map<Integer, JobType> allJobs;
    // 每个三级类的名字
    public List<String> allJobNames;
    // jobName -> jobId
    public Map<String, Integer> jobIdMap;
    // jobId -> jobName
    public Map<Integer, String> jobValueMap;

    public JobDataHolder() {
        strategy = Strategy.LOCAL_FIRST;
    }

    public List<String> getAllJobNames(Context context) {
        loadData(context);
        return allJobNames;
    }

    public List<JobType> getAllJobs(Context context) {
        loadData(context);
        // Copies the map values into a new list, in HashMap iteration order, so changing the list
        // leaves allJobs untouched.
        return new ArrayList<>(allJobs.values());
    }

    public Map<Integer, JobType> getAllJobsMap(Context context) {
        loadData(context);
        return allJobs;
    }

    @Override
    public List<GenericType> getDataFromDisk(Context context) {
        // A missing or empty stored string makes this method return null instead of parsing.
        String jobInfoString = SharedPreUtil.getString(context, CommonDataType.JOB.name());
        if (TextUtils.isEmpty(jobInfoString)) {
            return null;
        } else {
            return JsonUtil.getEntityList(jobInfoString, GenericType.class);
        }
    }

    @Override
    public List<GenericType> getDataFromServer() {
        List<GenericType> result = null;
        ResponseBody<List<GenericType>> responseBody = StaticDataApiImpl.getInstance().getJobType();
        // Only code 200 counts, so a null body or any other code yields null.
        if (responseBody != null && responseBody.getCode() == 200) {
            result = responseBody.getData();
        }
        return result;
    }

    @Override
    public List<GenericType> getDataNonNull(Context context) {
        // Callers get an empty list instead of null when neither source gives data.
        List<GenericType> data = getData(context);
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public Map<Integer, List<Item>> getDetails(Context context) {
        loadData(context);
        return details;
    }

    public Map<String, List<Item>> getGenerals(Context context) {
        loadData(context);
        return generals;
    }

    @Deprecated
    public Map<String, Integer> getJobIdMap(Context context) {
        loadData(context);
        return jobIdMap;
    }


    /**
     * Reads allJobs without loading first, so it returns null if no load has run yet. The match uses
     * JobType.toString(), ignoring case, and returns the first hit.
     */
    public JobType getJobTypeByText(String text) {
        if (TextUtils.isEmpty(text) || allJobs == null) {
            return null;
        }
        for (JobType jobType :
                allJobs.values()) {
            if (jobType.toString().equalsIgnoreCase(text)) {
                return jobType;
            }
        }
        return null;
    }

    public List<String> getJobTypes(Context context) {
        loadData(context);
        return jobTypes;
    }

    public Map<Integer, String> getJobValueMap(Context context) {
        loadData(context);
        return jobValueMap;
    }

    @Override
    public void clearDataInDisk(Context context) {

    }

    @Override
    public void loadDataInDisk(List<GenericType> data, Context context) {
        // Writes JSON under the same JOB key that getDataFromDisk reads, so the two methods
        // round-trip one list.
        SharedPreUtil.putString(context, CommonDataType.JOB.name(),
                JsonUtil.toJson(data));
    }

    @Override
    public void loadDataInMemory(List<GenericType> data) {
        // Passes the raw list to the base class before the derived indexes are rebuilt.
        super.loadDataInMemory(data);
        // Fresh collections replace the old ones, so a reload drops entries from earlier data
        // instead of merging with them.
        this.allJobs = new HashMap<>();
        this.allJobNames = new ArrayList<>();
        this.jobIdMap = new HashMap<>();
        this.jobValueMap = new HashMap<>();
        jobTypes = new ArrayList<>();
        details = new HashMap<>();
        generals = new HashMap<>();

        // Example: top node "IT" with child 10 "Dev", whose leaves are 101 "Android" and 102
        // "iOS", gives jobTypes [IT], generals {IT: [10 Dev]}, details {10: [101 Android, 102
        // iOS]}, two JobTypes in allJobs, and jobIdMap {Android: 101, iOS: 102}.
        for (GenericType genericType : data) {
            jobTypes.add(genericType.getName());
            List<Item> list1 = new ArrayList<>();
            List<GenericType> genericTypeChild1 = genericType.getChild();
            for (GenericType type1 : genericTypeChild1) {
                list1.add(new Item(Integer.valueOf(type1.getId()), type1.getName()));
                List<Item> list2 = new ArrayList<>();
                List<GenericType> genericTypeChild2 = type1.getChild();
                for (GenericType type2 : genericTypeChild2) {
                    // Each JobType is built from the leaf, its second-level parent and its
                    // top-level node.
                    JobType t = JobType.newJobType(type2, type1, genericType);
                    allJobs.put(t.getId(), t);
                    allJobNames.add(type2.getName());
                    list2.add(new Item(Integer.valueOf(type2.getId()), type2.getName()));
                    jobIdMap.put(type2.getName(), Integer.valueOf(type2.getId()));
                    jobValueMap.put(Integer.valueOf(type2.getId()), type2.getName());
                }
                // Each second-level id gets its list of leaves; a repeated id overwrites the
                // earlier list.
                details.put(Integer.valueOf(type1.getId()), list2);
            }
            generals.put(genericType.getName(), list1);
        }
    }
}
