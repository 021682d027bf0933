/*
 * One review step of a policy's workflow, kept in a current collection and in a history
 * collection. id identifies one stored row, while processSettingId keeps a step recognisable
 * across saves and processSettingCommonId marks the rows written together. reportCommonId links
 * the step to the batch of report fields its visible fields were chosen from.
 */
package org.galmenix.handle.model;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 审核流程节点配置（集合 process_setting 与 process_setting_history）
 */
public class ProcessSetting {

    // 主键
    private String id;

    // 节点id，多次保存保持不变
    private String processSettingId;

    // 政策id
    private String policyId;

    // 节点名称
    private String name;

    // 权限配置：departments 审核部门，fields 可查看的字段
    private List<Map> authorConfigs;

    // 节点顺序
    private Integer orderBy;

    // 状态：0 当前配置
    private Integer state;

    // 对应的申报字段批次id
    private String reportCommonId;

    // 同一次保存的配置批次id
    private String processSettingCommonId;

    // 创建时间
    private Date createTime;

    // 更新时间
    private Date updateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Use this, not id, to match a step between two saved versions of the same workflow.
     */
    public String getProcessSettingId() {
        return processSettingId;
    }

    public void setProcessSettingId(String processSettingId) {
        this.processSettingId = processSettingId;
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The raw Map entries carry no types, so readers cast the departments and fields values
     * themselves; the admin test reads the first entry's fields as a list of maps with a name key.
     */
    public List<Map> getAuthorConfigs() {
        return authorConfigs;
    }

    public void setAuthorConfigs(List<Map> authorConfigs) {
        this.authorConfigs = authorConfigs;
    }

    public Integer getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(Integer orderBy) {
        this.orderBy = orderBy;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getReportCommonId() {
        return reportCommonId;
    }

    public void setReportCommonId(String reportCommonId) {
        this.reportCommonId = reportCommonId;
    }

    /**
     * All steps saved in one go share this value, so it selects one complete version of the
     * workflow.
     */
    public String getProcessSettingCommonId() {
        return processSettingCommonId;
    }

    public void setProcessSettingCommonId(String processSettingCommonId) {
        this.processSettingCommonId = processSettingCommonId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
