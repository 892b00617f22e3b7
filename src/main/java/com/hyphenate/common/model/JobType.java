/*
 * Three-level job category built from three GenericType items; it keeps the job's id and name, the
 * second level's id and name, and only the first level's name.
 */
package com.hyphenate.common.model;

public class JobType {
    public static final String SPLITTER = ">";
    public int id;
    public String name;
    public String secondLevelName;
    public int secondLevelId;
    public String fistLevelName;

    public static JobType newJobType(GenericType jobItem, GenericType secondLevelItem, GenericType firstLevelItem) {
        JobType jobType = new JobType();
        // Ids go through Integer.valueOf and are unboxed into the int fields.
        jobType.id = Integer.valueOf(jobItem.getId());
        jobType.name = jobItem.getName();

        jobType.secondLevelName = secondLevelItem.getName();
        jobType.secondLevelId = Integer.valueOf(secondLevelItem.getId());

        jobType.fistLevelName = firstLevelItem.getName();

        return jobType;
    }

    public String display() {
        // Joins first level, second level and job name with >, so F, S and N give F>S>N; a null
        // fistLevelName throws NullPointerException.
        return new StringBuilder(fistLevelName).append(SPLITTER).append(secondLevelName).append(SPLITTER).append(name).toString();
    }

    public String getFistLevelName() {
        return fistLevelName;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSecondLevelId() {
        return secondLevelId;
    }

    public String getSecondLevelName() {
        return secondLevelName;
    }

    public void setSecondLevelId(int secondLevelId) {
        this.secondLevelId = secondLevelId;
    }

    @Override
    public String toString() {
        // N, F and S give N, a newline, then (F-S); a null name throws NullPointerException.
        return new StringBuilder(name)
                .append("\n").append("(").append(fistLevelName).append("-").append(secondLevelName).append(")").toString();
    }

}
