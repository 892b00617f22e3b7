/*
 * Holds one interview between a candidate (the user fields) and a recruiter, with its time kept as
 * text in interviewAt. getDate parses that text with the pattern yyyy-MM-dd HH:mm, and both
 * compareTo and getCalenderDate build on getDate, so ordering and calendar access depend on that
 * format. Identity rests on id alone through equals and hashCode. status stores an integer code
 * meant to be read through InterviewStatus.
 */
package com.hyphenate.common.model.interview;

import androidx.annotation.NonNull;

import com.hyphenate.easeui.utils.EaseDateUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * compareTo orders by time while equals compares ids, so two different interviews set for the same
 * minute compare as 0 yet are not equal.
 */
public class Interview implements Serializable, Comparable<Interview> {
    public int id;
    public String resumeUrl;
    public String userUuid;
    public String userName;
    public String userHeadImg;
    public String userPhone;
    // 企业是否允许候选人电话
    public int visibleUserPhone;
    public String recruiterUuid;
    public String recruiterName;
    public String recruiterDuty;
    public String recruiterHeadImg;
    public String recruiterPhone;

    public int interviewType;
    public int positionId;

    /**
     * Must be text the pattern in getDate can parse; other text makes getDate return null.
     */
    public String interviewAt;
    public String shortName;
    public String logo;
    public long createdAt;
    public String remark;
    public String recruiterFeedback;
    public String userFeedback;
    public String cancelReason;
    public InterviewPosition position;
    /**
     * Boxed, so unlike status it stays null until set.
     */
    public Integer originalStatus;

    /**
     * New instances start at WAIT_ACCEPT, code 1; InterviewStatus.fromCode turns the code back
     * into a constant.
     */
    public int status = InterviewStatus.WAIT_ACCEPT.getCode();

    /**
     * Prints the date and time 28 days from now in the default zone; MONTH is zero-based, hence
     * the +1, and Calendar.HOUR gives the 12-hour value 0 to 11.
     */
    public static void main(String[] args) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 7 * 4);
        int yyyy = c.get(Calendar.YEAR);
        int MM = c.get(Calendar.MONTH) + 1;
        int dd = c.get(Calendar.DAY_OF_MONTH);
        int hh = c.get(Calendar.HOUR);
        int mm = c.get(Calendar.MINUTE);
        int ss = c.get(Calendar.SECOND);

        System.out.println(yyyy + "-" + MM + "-" + dd + " " + hh + ":" + mm + ":" + ss);
    }

    @Override
    public int compareTo(@NonNull Interview o) {
        // Sorts latest first: if this interview is at 10:00 and o at 09:00, i is 3,600,000 ms and
        // -1 puts this one first. Testing the sign avoids casting the long difference to int.
        long i = getDate().getTime() - o.getDate().getTime();
        if (i > 0) {
            return -1;
        } else if (i == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Interview) {
            // Only ids are compared, so a copy with edited fields still equals the original.
            return ((Interview) o).getId() == id;
        }
        return false;
    }

    public Calendar getCalenderDate() {
        Date date = getDate();
        // Uses the default time zone and locale.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public Date getDate() {
        // Seconds are not in the pattern, so two interviews in the same minute get equal dates and
        // compare as 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = sdf.parse(interviewAt);
            EaseDateUtils.getDate(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public int getId() {
        return id;
    }

    public String getInterviewAt() {
        return interviewAt;
    }

    public int getInterviewType() {
        return interviewType;
    }

    public String getInterviewTypeValue() {
        // Only type 1 gets the video-interview label; 0, 2 or any other value gets the on-site
        // label.
        return interviewType == 1 ? "视频面试" : "线下面试";
    }

    public String getLogo() {
        return logo;
    }

    public Integer getOriginalStatus() {
        return originalStatus;
    }

    public InterviewPosition getPosition() {
        return position;
    }

    public int getPositionId() {
        return positionId;
    }

    public String getRecruiterDuty() {
        return recruiterDuty;
    }

    public String getRecruiterFeedback() {
        return recruiterFeedback;
    }

    public String getRecruiterHeadImg() {
        return recruiterHeadImg;
    }

    public String getRecruiterName() {
        return recruiterName;
    }

    public String getRecruiterPhone() {
        return recruiterPhone;
    }

    public String getRecruiterUuid() {
        return recruiterUuid;
    }

    public String getRemark() {
        return remark;
    }

    public String getResumeUrl() {
        return resumeUrl;
    }

    public String getShortName() {
        return shortName;
    }

    public int getStatus() {
        return status;
    }

    public String getUserFeedback() {
        return userFeedback;
    }

    public String getUserHeadImg() {
        return userHeadImg;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public int getVisibleUserPhone() {
        return visibleUserPhone;
    }

    @Override
    public int hashCode() {
        // Matches equals; changing id while the object is held in a HashSet or as a HashMap key
        // leaves it in the wrong bucket.
        return id;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInterviewAt(String interviewAt) {
        this.interviewAt = interviewAt;
    }

    public void setInterviewType(int interviewType) {
        this.interviewType = interviewType;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setOriginalStatus(Integer originalStatus) {
        this.originalStatus = originalStatus;
    }

    public void setPosition(InterviewPosition position) {
        this.position = position;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public void setRecruiterDuty(String recruiterDuty) {
        this.recruiterDuty = recruiterDuty;
    }

    public void setRecruiterFeedback(String recruiterFeedback) {
        this.recruiterFeedback = recruiterFeedback;
    }

    public void setRecruiterHeadImg(String recruiterHeadImg) {
        this.recruiterHeadImg = recruiterHeadImg;
    }

    public void setRecruiterName(String recruiterName) {
        this.recruiterName = recruiterName;
    }

    public void setRecruiterPhone(String recruiterPhone) {
        this.recruiterPhone = recruiterPhone;
    }

    public void setRecruiterUuid(String recruiterUuid) {
        this.recruiterUuid = recruiterUuid;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setResumeUrl(String resumeUrl) {
        this.resumeUrl = resumeUrl;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserFeedback(String userFeedback) {
        this.userFeedback = userFeedback;
    }

    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public void setVisibleUserPhone(int visibleUserPhone) {
        this.visibleUserPhone = visibleUserPhone;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The position name prints as null when position is null.
        sb.append("人才:").append(userName).append("和招聘官:").append(recruiterName).append("关于[").append(position == null ? null : position.getPositionName()).append("]在").append(interviewAt).append("的面试");
        return sb.toString();
    }
}
