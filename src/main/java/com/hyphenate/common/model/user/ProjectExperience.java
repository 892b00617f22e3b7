/*
 * Serializable project entry. Its compareTo uses the same end-time-then-start-time rule as
 * EducateExperience, through CommonUtils.compareTimes, and its equals and hashCode depend only on
 * id. Sorting and identity therefore behave the same way for both experience types.
 */
package com.hyphenate.common.model.user;

import androidx.annotation.NonNull;

import com.hyphenate.common.utils.CommonUtils;

import java.io.Serializable;
import java.util.Objects;

public class ProjectExperience implements Serializable, Comparable<ProjectExperience> {
    public String endTime;
    public int id;
    public String projectDesc;
    public String projectName;
    public String projectPerformance;
    public String projectRole;
    public String projectUrl;
    public String startTime;

    @Override
    public int compareTo(@NonNull ProjectExperience o) {
        // 结束早排后面
        if (o == null) {
            // Null gives -1 and the same reference gives 0, both before any time is compared.
            return -1;
        } else if (o == this) {
            return 0;
        }
        // The other entry is passed first and this one second, and reversing them would reverse
        // the order of any list sorted with this comparator. Start times are compared only when
        // the end times compare as 0.
        final int sort = CommonUtils.compareTimes(o.getEndTime(), this.endTime);
        if (sort != 0) {
            return sort;
        } else {
            // 结束时间相同,开始早，排后面
            return CommonUtils.compareTimes(o.getStartTime(), this.startTime);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Only id is checked, in step with hashCode. Two projects with different names but the
        // same id are equal, and any object that is not a ProjectExperience, including null, gives
        // false.
        if (obj instanceof ProjectExperience) {
            ProjectExperience experience = (ProjectExperience) obj;
            return experience.id == this.id;
        }
        return false;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public String getProjectDesc() {
        return projectDesc;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProjectPerformance() {
        return projectPerformance;
    }

    public String getProjectRole() {
        return projectRole;
    }

    public String getProjectUrl() {
        return projectUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.id);
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProjectDesc(String projectDesc) {
        this.projectDesc = projectDesc;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setProjectPerformance(String projectPerformance) {
        this.projectPerformance = projectPerformance;
    }

    public void setProjectRole(String projectRole) {
        this.projectRole = projectRole;
    }

    public void setProjectUrl(String projectUrl) {
        this.projectUrl = projectUrl;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
