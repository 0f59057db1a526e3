/*
 * Holds one statistic as three strings: a group name, a description and a value. They are set once
 * in the constructor and only read afterwards.
 */
package calbetia.vcms.experience.models;

public class Statistics {
    private String mGroupName;
    private String mDescription;
    private String mValue;

    public Statistics(String group, String desc, String value) {
        mGroupName = group;
        mDescription = desc;
        mValue = value;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getValue() {
        return mValue;
    }
}
