/*
 * Buckets a last-active Unix time in seconds into a recency label, measured against the current
 * clock.
 */
package com.example.android.common;

public enum  ActiveStatus{
    //枚举值实例，会调用有参构造函数
    ACTIVE_NOW("刚刚活跃"),ACTIVE_TODAY("今日活跃"),ACTIVE_THREE_DAYS("3日内活跃"),
    ACTIVE_WEEK("本周活跃"),ACTIVE_MONTH("本月活跃"),;

    public static final long HALF_DAY_IN_SECOND = 60*60*12;
    public static final long ONE_DAY_IN_SECOND = 60*60*24;

    public String value;
    //有参私有构造方法
    ActiveStatus(String s) {
        this.value = s;
    }

    /**
     * Takes seconds since the epoch. A value of 0 or less, or a future time, counts as just
     * active. Example: 72000 s ago is not under 43200 but is under 86400, so it gives
     * ACTIVE_TODAY. Seven days or more gives ACTIVE_MONTH.
     */
    public static ActiveStatus getStatusByTime(long time){
        long currentTime = System.currentTimeMillis() / 1000;
        if(time <= 0L || currentTime - time < HALF_DAY_IN_SECOND){
            return ACTIVE_NOW;
        } else if(currentTime - time < ONE_DAY_IN_SECOND){
            return ACTIVE_TODAY;
        } else if(currentTime - time < ONE_DAY_IN_SECOND * 3){
            return ACTIVE_THREE_DAYS;
        } else if(currentTime - time < ONE_DAY_IN_SECOND * 7){
            return ACTIVE_WEEK;
        } else {
            return ACTIVE_MONTH;
        }
    }

    public String value() {
        return value;
    }
}
