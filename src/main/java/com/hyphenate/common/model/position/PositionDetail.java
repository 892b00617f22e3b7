/*
 * Groups what is shown for one position: the Position itself, its recruiter, company summary and
 * statistics. Each is a public, independently settable reference that may be null. No equality or
 * derived values are added, so instances compare by identity.
 */
package com.hyphenate.common.model.position;

import com.hyphenate.common.model.recruiter.RecruiterSummary;

import java.io.Serializable;

public class PositionDetail implements Serializable {

    public Position position;
    public RecruiterSummary recruiter;
    public PositionCompanySummary company;
    public PositionStatistic statistics;

    public PositionCompanySummary getCompany() {
        return company;
    }

    public Position getPosition() {
        return position;
    }

    public RecruiterSummary getRecruiter() {
        return recruiter;
    }

    public PositionStatistic getStatistics() {
        return statistics;
    }

    public void setCompany(PositionCompanySummary company) {
        this.company = company;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public void setRecruiter(RecruiterSummary recruiter) {
        this.recruiter = recruiter;
    }

    public void setStatistics(PositionStatistic statistics) {
        this.statistics = statistics;
    }
}
