/*
 * Formatting helpers for job, profile and resume screens: salary ranges, degree and experience
 * labels, addresses, masked mobile numbers, age, graduation and work years, and ordering of month
 * strings. Month strings use the "year.month" form, are split on the dot and are measured against
 * currentYear and currentMonth, which are captured once when the class loads. The class also
 * configures the image loader once and clears the in-memory session caches along with the stored
 * token.
 */
package com.example.android.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.example.jobAndroid.R;
import com.hyphenate.chat.ConvLatestMsgCache;
import com.hyphenate.common.cache.CommonFilterCache;
import com.hyphenate.common.cache.InterviewCache;
import com.hyphenate.common.cache.RedPotNoticeData;
import com.hyphenate.common.constants.AppConstants;
import com.hyphenate.common.constants.Constants;
import com.hyphenate.common.data.InterviewData;
import com.hyphenate.common.data.holder.DataHolderManager;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.utils.SharedPreUtil;
import com.hyphenate.easeui.utils.ConversationHolder;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CommonUtil {


    /**
     * Marker strings used in place of a "year.month" time: _NOW sorts after every month and
     * BEFORE_1990 before every month.
     */
    public static final String _NOW = "至今";
    public static final String MIAN_YI = "薪资面议";
    public static final String BEFORE_1990 = "1990以前";
    /**
     * Captured once at class load, so a process that runs past a month or year boundary keeps the
     * old values; 1 is added because Calendar.MONTH starts at 0.
     */
    public static int currentYear = Calendar.getInstance().get(Calendar.YEAR);
    public static int currentMonth = Calendar.getInstance().get(Calendar.MONTH)+1;
    /**
     * Set after the first initImageLoader call, so later calls do nothing.
     */
    public static boolean initConfig = false;

    public static final String FRESH_GRADUATE = "应届生";
    public static final String INTERNAL_STUDENT = "在校生";

    /**
     * Maps lower-case file extensions to icon resources; jpg, jpeg and png all share one icon.
     */
    public static final Map<String, Integer> RESUME_TYPE = new HashMap<String, Integer>() {
        {
            put("jpg", R.mipmap.jpg);
            put("jpeg", R.mipmap.jpg);
            put("png", R.mipmap.jpg);
            put("ppt", R.mipmap.ppt);
            put("pptx", R.mipmap.ppt);
            put("pdf", R.mipmap.pdf);
            put("doc", R.mipmap.doc);
            put("docx", R.mipmap.doc);
        }
    };

    public static void initImageLoader(Context context) {
        if (!initConfig) {
            File file = new File(AppConstants.getFileCacheDir(context));
            System.out.println("缓存路径-------"+file.getPath());
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheInMemory(false);
            builder.cacheOnDisk(true);
            DisplayImageOptions options = builder.build();
            ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(context);
            configBuilder.defaultDisplayImageOptions(options);
            try {
                // If the disk cache cannot be created, the exception is only printed and the
                // builder goes on with the size, count and name settings below.
                configBuilder.diskCache(new LruDiskCache(file, null, new Md5FileNameGenerator(), 300 * 1024 * 1024, 100));
            } catch (IOException e) {
                e.printStackTrace();
            }
            configBuilder.diskCacheSize(300 * 1024 * 1024); // 缓存容量
            configBuilder.diskCacheFileCount(100); // 缓存的文件数量
            configBuilder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
            ImageLoaderConfiguration config = configBuilder.build();
            ImageLoader.getInstance().init(config);
            initConfig = true;
        }
    }


    /**
     * e.g. (8, 15) gives "8-15K"; any salaryFrom of 0 or below returns defaultText, whatever
     * salaryTo is.
     */
    public static String getSalary(int salaryFrom, int salaryTo, String defaultText) {
        if (salaryFrom <= 0) return defaultText;
        return salaryFrom + "-" + salaryTo + "K";
    }

    public static String getSalary(int salaryFrom, int salaryTo) {
        return getSalary(salaryFrom,salaryTo,"薪资面议");
    }

    public static String getDegree(int degree) {
        return getDegree(degree, "学历不限");
    }

    /**
     * @return 学历的显示
     */
    public static String getDegree(int minDegree, String defaultText) {
        // An index of 0 or below means no requirement and gives defaultText; an index past the
        // table gives an empty string.
        if (minDegree <= 0)
            return defaultText;
        if (minDegree >= Constants.DEGREE_DATA.length) return "";
        return Constants.DEGREE_DATA[minDegree];
    }

    public static String getExp(int minExp) {
        return getExp(minExp, "经验不限");
    }

    public static String getExp(int minExp, String defaultText) {
        if (minExp <= 0)
            return defaultText;
        if (minExp >= Constants.EXP_DATA.length) return "";
        return Constants.EXP_DATA[minExp];
    }

    /**
     * @param salaryToDisplay 字符串
     * @return 返回的数组的长度为两个的数组
     */
    public static int[] getSalary(String salaryToDisplay) {
        int[] res = new int[2];
        // Reverses getSalary(int, int): "8-15K" splits on '-' into "8" and "15K" and yields {8,
        // 15}; null or negotiable text yields {-1, -1}; other text without a '-' or a 'K' throws.
        if (salaryToDisplay == null || salaryToDisplay.contains("薪资") || salaryToDisplay.contains("面议")) {
            res[0] = -1;
            res[1] = -1;
        } else {
            String[] temp = salaryToDisplay.split("-");
            res[0] = Integer.valueOf(temp[0].replace("K", ""));
            res[1] = Integer.valueOf(temp[1].substring(0, temp[1].indexOf("K")));
        }
        return res;
    }

    public static String getSalaryAndMonth(int salaryFrom, int salaryTo, int salaryCount) {
        String salaryDisplay = getSalary(salaryFrom, salaryTo);
        // MIAN_YI equals getSalary's default text, so a negotiable salary never gets a month
        // count; e.g. (8, 15, 14) gives "8-15K·14薪", and counts of 12 or fewer add nothing.
        if (!salaryDisplay.equals(MIAN_YI) && salaryCount > 12)
            salaryDisplay += "·" + salaryCount + "薪";
        return salaryDisplay;
    }


    public static String getCurrentToken() {
        // The job-seeker token comes first, then the recruiter token when no user is loaded, and
        // an empty string when neither is loaded.
        return UserData.INSTANCE.getUser() != null ? UserData.INSTANCE.getToken()
                : RecruiterData.INSTANCE.getRecruiter() != null ?
                RecruiterData.INSTANCE.getToken() : "";

    }

    public static void clearCacheInMemory() {
        UserData.INSTANCE.clear();
        RecruiterData.INSTANCE.clear();
        InterviewCache.clear();
        InterviewData.clear();
        RedPotNoticeData.clear();
        CommonFilterCache.clearAllCache();
        ConvLatestMsgCache.INSTANCE.clearCache();
        ConversationHolder.clearCache();
        DataHolderManager.clearCache();
    }

    public static void clearCachedData(Context context) {
        // Blanks the stored token first, then clears the in-memory caches.
        SharedPreUtil.putString(context, "latestToken", "");
       clearCacheInMemory();


    }

    public static String getDetailAddress(String province, String city, String district) {
        // Joins the parts with no separator; all three arguments must be non-null, since the
        // builder and isEmpty use them directly.
        StringBuilder sb = new StringBuilder(province);

        if (!city.isEmpty()) {
            sb.append(city);
        }

        if (!district.isEmpty()) {
            sb.append(district);
        }
        return sb.toString();
    }

    public static String getAddress(String province, String city, String district) {
        // e.g. ("A", "B", "") gives "A·B"; an empty city or district is skipped along with its
        // separator.
        StringBuilder sb = new StringBuilder(province);

        if (!city.isEmpty()) {
            sb.append("·").append(city);
        }

        if (!district.isEmpty()) {
            sb.append("·").append(district);
        }
        return sb.toString();
    }


    public static String getDisplayedMobile(String mobile) {
        StringBuilder sb = new StringBuilder();
        // Only 11-character numbers are masked: characters 3 to 6 become four asterisks, e.g.
        // "13812345678" becomes "138****5678"; other lengths come back unchanged.
        return mobile.length() == 11 ? sb.append(mobile.substring(0, 3)).append("****").append(mobile.substring(7, 11)).toString() : mobile;
    }


    public static int getAge(String birthTime){
        // birthTime must be "year.month"; a birth month of 9 with currentMonth 3 gives one year
        // less, because that birthday has not come yet this year.
        String[] temp = birthTime.split("\\.");
        String year = temp[0];
        String month = temp[1];
        int ageInYear = currentYear - Integer.valueOf(year);
        if (currentMonth - Integer.valueOf(month) < 0) {
            return ageInYear - 1;
        }
        return ageInYear;
    }



    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }



    public static String getWorkYearDisplay(int beginYear, String beginTimeToDisplay) {
        // -2 marks no work experience and hands the text on to getWorkExpYear; -1 marks graduation
        // before 1990.
        if (beginYear == -2) return getWorkExpYear(beginTimeToDisplay); //无工作经验
        if (beginYear == -1) return "1990前毕业"; //1990年以前
        // In months 1 to 6 only those who graduate this year count as fresh graduates; from month
        // 7, graduating this year or next also counts, e.g. beginYear = currentYear + 1 gives
        // FRESH_GRADUATE in month 9 but INTERNAL_STUDENT in month 3.
        if (currentMonth <= 6) {//半年内
            if (currentYear == beginYear) { //应届生 还有半年毕业的人
                return FRESH_GRADUATE;
            } else if (currentYear < beginYear) {//在校生 还有一年半或一年半以上毕业的人
                return INTERNAL_STUDENT;
            } else  //已毕业
                return beginYear + "年毕业";
        } else{ //半年外
            int diff = beginYear - currentYear;
            if (diff == 0 || diff == 1) {//还有半年内(还有0~5个月)毕业或者还有半年到1年之内(还有7~12月)毕业的人为应届生
                return FRESH_GRADUATE;
            } else if (diff > 1) {//大于一年就算在校生
                return INTERNAL_STUDENT;
            } else //已毕业
                return beginYear + "年毕业";
        }
    }

    public static String getWorkExpYear(String beginTime) {
        String res = "1年以内";
        if (TextUtils.isEmpty(beginTime) || beginTime.startsWith("无工作")) return res; //无工作经验
        // BEFORE_1990 gives currentYear - 1990 followed by the "years or more" suffix.
        if (beginTime.equals(BEFORE_1990)) return (currentYear - 1990) + "年以上";
        String[] temp = beginTime.split("\\.");
        int year = Integer.valueOf(temp[0]);
        int month = Integer.valueOf(temp[1]);
        int age = currentYear - year;
        // A start month later than currentMonth means the last year is not complete, e.g. a start
        // in month 9 with currentMonth 3 counts one year less; a result of 0 or below falls back
        // to the under-one-year text.
        if (month > currentMonth) {
            age--;
        }
        if (age > 0) return age + "年";
        return res;
    }


    /**
     * Returns 0 when equal, -1 when timeA is earlier and 1 when later; "至今" is later and "1990以前"
     * earlier than any month. Equal months in different strings give 1.
     */
    public static int compareTimes(String timeA, String timeB) {
        if (timeA.equals(timeB)) return 0;
        //1990以前或至今无法按年月比较
        if (timeA.equals(_NOW) || timeB.equals(BEFORE_1990)) return 1;
        if (timeA.equals(BEFORE_1990) || timeB.equals(_NOW))
            return -1;
        // Both times must be in "year.month" form here; differences are taken as B minus A, so a
        // positive value means A is the earlier one.
        String[] ta = timeA.split("\\.");
        String[] tb = timeB.split("\\.");
        int yearDiff = Integer.valueOf(tb[0]) - Integer.valueOf(ta[0]);
        if (yearDiff == 0) {
            return Integer.valueOf(tb[1]) - Integer.valueOf(ta[1]) > 0 ? -1 : 1;
        } else {
            return yearDiff > 0 ? -1 : 1;
        }
    }
}
