/*
 * Mutable result holder that pairs a success flag with a description text; the constructor sets
 * both, and the setters can change either later; returnInfo is not checked, so it may be null.
 */
package org.galmenix.model;

/**
 * 业务执行返回信息
 * 包括是否成功及返回描述
 */
public class TaskExecuteInfo {
    //执行结果，true代表执行成功，false代表执行失败
    private boolean handleResult;
    //返回信息描述
    private String returnInfo;

    public TaskExecuteInfo(boolean handleResult, String returnInfo) {
        this.handleResult = handleResult;
        this.returnInfo = returnInfo;
    }

    public boolean isHandleResult() {
        return handleResult;
    }

    public void setHandleResult(boolean handleResult) {
        this.handleResult = handleResult;
    }

    public String getReturnInfo() {
        return returnInfo;
    }

    public void setReturnInfo(String returnInfo) {
        this.returnInfo = returnInfo;
    }
}
