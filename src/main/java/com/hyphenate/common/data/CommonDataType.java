/*
 * Names the kinds of shared data kept on the server; holders here use CERTIFICATE, CITY_GENERAL
 * and CITY_AREA as SharedPreUtil storage keys.
 */
package com.hyphenate.common.data;

/**
 * 服务器上存储的公用的数据
 */
public enum CommonDataType {
    JOB,
    INDUSTRY,
    CERTIFICATE,
    COMPANY_WELFARE,
    COMPANY_SCALE,
    COMPANY_STAGE,
    INDUSTRY_FILTER,
    SALARY_FILTER,
    EDU_DEGREE,
    WORK_EXP,
    CITY_GENERAL,
    CITY_AREA,
    WORK_STATUS,

    USER_FAVORITE_POSITION,

    RECRUITER_FAVORITE_USER,

    GREETING_ITEM,

    POSITION_STATUS;
}
