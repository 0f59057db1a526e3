/*
 * Carries update progress: a per-service and a total percentage with event and service names, a
 * finished flag, or an error. Each constructor fills a different subset, and getError hides the
 * unset case. It is Serializable so it can be passed as one value.
 */
package calbetia.vcms.experience.dto;

import java.io.Serializable;

public class ServiceUpdateProgress implements Serializable {
    private static final long serialVersionUID = 1L;
    private int mServicePercentage;
    private String mEventName;
    private String mServiceName;
    private int mTotalPercentage;
    private boolean mIsFinished;
    private ERROR_TYPE mError;

    /**
     * Finished marker: percentages stay 0, names null and mError null, which getError reports as
     * NONE.
     */
    public ServiceUpdateProgress(boolean isFinished){
        this.mIsFinished = isFinished;
    }

    public ServiceUpdateProgress(int servicePercentage, int totalPercentage, String eventName, String serviceName) {
        this.mServicePercentage = servicePercentage;
        this.mEventName = eventName;
        this.mServiceName = serviceName;
        this.mTotalPercentage = totalPercentage;
        this.mError = ERROR_TYPE.NONE;
    }

    /**
     * An error always ends the update, so isFinished returns true for it.
     */
    public ServiceUpdateProgress(ERROR_TYPE errorType) {
        this.mError = errorType;
        this.mIsFinished = true;
    }

    public int getServicePercentage() {
        return mServicePercentage;
    }

    public int getTotalPercentage() {
        return mTotalPercentage;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public String getEventName() {
        return mEventName;
    }

    public boolean isFinished() {
        return this.mIsFinished;
    }

    /**
     * The boolean constructor leaves mError null, so this maps null to NONE and never returns
     * null.
     */
    public ERROR_TYPE getError() {
        return mError == null ? ERROR_TYPE.NONE : mError;
    }

    public enum ERROR_TYPE {
        NONE, NO_INTERNET_CONNECTION
    }
}
