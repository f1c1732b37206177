/*
 * Measures one interval in wall-clock milliseconds: call start, then stop; elapsedMilliSeconds
 * returns 0 until stop first runs.
 */
package com.cysanix.tcloud.agent.util;

public final class TimeStamp {

    private long mCurrent;

    private long mElapsed;

    public void start() {
        mCurrent = System.currentTimeMillis();
    }

    public void stop() {
        mElapsed = System.currentTimeMillis() - mCurrent;
    }

    public long elapsedMilliSeconds(){
        return mElapsed;
    }

}
