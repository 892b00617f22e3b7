/*
 * Bundles a PositionShortInfo with its company and recruiter summaries for one list entry, and
 * defines entry identity by the nested position's id.
 */
package com.hyphenate.common.model.position;

import com.hyphenate.common.model.recruiter.RecruiterSummary;

import java.io.Serializable;

/**
 * 1  职位信息
 */

public class PositionSummaryInfo implements Serializable {

    public PositionCompanySummary company;

    public PositionShortInfo position;

    public RecruiterSummary recruiter;

    public PositionCompanySummary getCompany() {
        return company;
    }

    public PositionShortInfo getPosition() {
        return position;
    }

    public RecruiterSummary getRecruiter() {
        return recruiter;
    }

    public void setCompany(PositionCompanySummary company) {
        this.company = company;
    }

    public void setPosition(PositionShortInfo position) {
        this.position = position;
    }

    public void setRecruiter(RecruiterSummary recruiter) {
        this.recruiter = recruiter;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj){
            return true;
        }
        if (obj instanceof PositionSummaryInfo){
           PositionSummaryInfo info = (PositionSummaryInfo)obj;
           // When either side's position is null, the entries are unequal unless they are the same
           // object, which the reference check above catches.
           if (this.position != null && info.position != null){
               if (this.position.getId() == info.position.getId()){
                   return true;
               }
           }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes to the nested position's id, e.g. 7 for id 7, so entries equal by id share a
        // hash. Without a position it falls back to the identity hash, matching equals being
        // identity-only in that case.
        if (position != null){
           return position.getId();
        }

        return super.hashCode();
    }
}
