/*
 * Stand-in for the MTA analytics SDK's StatAppMonitor (one API call's timing and result) (com.tencent.stat): records nothing, sends nothing.
 * Written from this app's callers, with only the members they use.
 */
package com.tencent.stat;

public class StatAppMonitor {
    public StatAppMonitor(String interfaceName) {
    }

    public void setMillisecondsConsume(long millis) {
    }

    public void setReturnCode(int returnCode) {
    }

    public void setReqSize(long size) {
    }

    public void setRespSize(long size) {
    }

    public void setSampling(int sampling) {
    }

    public void setResultType(int resultType) {
    }
}
