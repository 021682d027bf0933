/*
 * One reviewer's decision on an application, stored by the workflow engine as a process variable
 * together with the policy and application ids it belongs to. The engine keeps non-primitive
 * variables through Java serialization, so every field must stay serializable; String, Integer and
 * Date all are.
 */
package org.galmenix.handle.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 审核信息，作为流程变量保存
 */
public class ProcessExamineInfo implements Serializable {

    /**
     * Keeping this fixed lets stored decisions deserialize after compatible changes to the class;
     * changing it makes older variables unreadable.
     */
    private static final long serialVersionUID = 1L;

    // 政策id
    private String policyId;

    // 政策申报id
    private String baseId;

    // 审核结果：0 通过，1 不通过
    private Integer isPass;

    // 审核意见
    private String reason;

    // 处理人id
    private String handleUserId;

    // 处理人名称
    private String handleUserName;

    // 处理人类型
    private Integer handleUserType;

    // 处理时间
    private Date handleTime;

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public String getBaseId() {
        return baseId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    /**
     * Being an Integer, the value can be null, which is neither 0 nor 1; comparing with equals
     * avoids unboxing a null.
     */
    public Integer getIsPass() {
        return isPass;
    }

    public void setIsPass(Integer isPass) {
        this.isPass = isPass;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getHandleUserId() {
        return handleUserId;
    }

    public void setHandleUserId(String handleUserId) {
        this.handleUserId = handleUserId;
    }

    public String getHandleUserName() {
        return handleUserName;
    }

    public void setHandleUserName(String handleUserName) {
        this.handleUserName = handleUserName;
    }

    public Integer getHandleUserType() {
        return handleUserType;
    }

    public void setHandleUserType(Integer handleUserType) {
        this.handleUserType = handleUserType;
    }

    public Date getHandleTime() {
        return handleTime;
    }

    public void setHandleTime(Date handleTime) {
        this.handleTime = handleTime;
    }
}
