/*
 * Serializable education entry with ordering, identity and year helpers. compareTo orders entries
 * by endTime, then by startTime, through CommonUtils.compareTimes, and User.getGraduatedYear sorts
 * with it. equals and hashCode use only id. getEndYear turns the endTime text into an int, and
 * isFullTime combines eduDegree with the fullTime flag.
 */
package com.hyphenate.common.model.user;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hyphenate.common.utils.CommonUtils;

import java.io.Serializable;
import java.util.Objects;

public class EducateExperience implements Serializable, Comparable<EducateExperience> {
    public int id;
    public int eduDegree;
    public String endTime;
    public String startTime;
    public String majorName;
    public String schoolName;
    public int schoolId;
    public int majorId;

    public String schoolExperience;

    public int fullTime = 1;   // 默认全日制

    @Override
    public int compareTo(@NonNull EducateExperience o) {
        // 结束早排后面
        if (o == null) {
            // A null argument returns -1 instead of throwing. The same reference returns 0 before
            // any time is compared.
            return -1;
        } else if (o == this) {
            return 0;
        }
        // The other entry is passed first and this one second. Swapping the two arguments changes
        // the order of every list sorted with this comparator.
        final int sort = CommonUtils.compareTimes(o.getEndTime(), this.endTime);
        if (sort != 0) {
            return sort;
        } else {
            // 结束时间相同,开始早，排后面
            return CommonUtils.compareTimes(o.getStartTime(), this.startTime);
        }
    }

    /**
     * Only id is compared, which matches hashCode. Entries that still hold the default id 0 are
     * all equal to one another, and anything that is not an EducateExperience, including null,
     * gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof EducateExperience) {
            EducateExperience experience = (EducateExperience) obj;
            return experience.id == this.id;
        }
        return false;
    }

    public int getEduDegree() {
        return eduDegree;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getEndYear(){
        // A null or empty endTime gives 2019, and the exact text "1990以前" gives -1. Any other text
        // is parsed as an integer, and text that fails to parse also gives 2019. Example: "2015"
        // returns 2015, while "2015-06" throws inside valueOf and returns 2019.
        if(TextUtils.isEmpty(endTime)) return 2019;
        if(endTime.equals("1990以前")) return -1;
        try {
            return Integer.valueOf(endTime);
        } catch (Exception e){
            return 2019;
        }
    }

    public int getFullTimeInIndex(){
        // Turns fullTime into an index: 0 becomes 1, and every other value, including the default
        // 1, becomes 0.
        return fullTime == 0 ? 1: 0;
    }

    public int getId() {
        return id;
    }

    public int getMajorId() {
        return majorId;
    }

    public String getMajorName() {
        return majorName;
    }

    public String getSchoolExperience() {
        return schoolExperience;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getStartTime() {
        return startTime;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.id);
    }

    public boolean isFullTime() {
        // Any eduDegree below 4 counts as full-time whatever the flag says. From 4 upward, only
        // fullTime == 1 counts. Example: degree 5 with fullTime 0 gives false, and degree 2 with
        // fullTime 0 gives true.
        return eduDegree < 4  ? true : fullTime == 1;
    }

    public void setEduDegree(int eduDegree) {
        this.eduDegree = eduDegree;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFullTime(int fullTime) {
        this.fullTime = fullTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMajorId(int majorId) {
        this.majorId = majorId;
    }

    public void setMajorName(String majorName) {
        this.majorName = majorName;
    }

    public void setSchoolExperience(String schoolExperience) {
        this.schoolExperience = schoolExperience;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

}
