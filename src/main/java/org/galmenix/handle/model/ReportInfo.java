/*
 * One report field that a policy asks applicants to fill in, kept in a current collection and a
 * history collection. id names a stored row, and reportId names the field across saves; the admin
 * test checks that a new field's reportId equals its id and that a renamed field keeps its id.
 * reportCommonId groups the fields saved together.
 */
package org.galmenix.handle.model;

import java.util.Date;

/**
 * 政策申报字段（集合 report_info 与 report_info_history）
 */
public class ReportInfo {

    // 主键
    private String id;

    // 字段id，多次保存保持不变
    private String reportId;

    // 政策id
    private String policyId;

    // 字段名称
    private String name;

    // 字段类型
    private Integer type;

    // 排序
    private Integer orderBy;

    // 状态：0 当前字段
    private Integer state;

    // 同一次保存的字段批次id
    private String reportCommonId;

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

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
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
     * A numeric code with no meaning fixed in this class; the admin test only uses 0.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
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

    /**
     * ProcessSetting.reportCommonId holds this same value, tying review steps to the field batch
     * they were built on.
     */
    public String getReportCommonId() {
        return reportCommonId;
    }

    public void setReportCommonId(String reportCommonId) {
        this.reportCommonId = reportCommonId;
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
