/*
 * Policy record used both for storage and for binding request parameters; @DateTimeFormat lets
 * Spring bind beginDate and endDate from yyyy-MM-dd strings. The numeric flags are Integer, so a
 * parameter left out of a request stays null instead of becoming 0. Both dates are day values, and
 * CommonUtil.isReporting treats each end of the window as inclusive.
 */
package org.galmenix.handle.model;

import java.util.Date;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 政策信息（集合 policy_info）
 */
public class PolicyInfo {

    // 主键
    private String id;

    // 政策名称
    private String name;

    // 政策类型：0 需审核流程，1 外部链接
    private Integer type;

    // 政策分类id，未分类为空字符串
    private String policyTypeId;

    // 申报对象，如 "0,1"（0 个人，1 企业）
    private String reportObj;

    // 申报开始日期
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date beginDate;

    // 申报结束日期
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date endDate;

    // 可申报次数
    private Integer reportNum;

    // 发布状态：0 已发布，1 未发布
    private Integer isPublish;

    // 公告
    private String notice;

    // 附件地址
    private String fileUrl;

    // 外部链接地址
    private String policyUrl;

    // 排序
    private Integer orderBy;

    // 创建时间
    private Date createTime;

    // 更新时间
    private Date updateTime;

    // 申报字段更新时间
    private Date updateReportTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getPolicyTypeId() {
        return policyTypeId;
    }

    public void setPolicyTypeId(String policyTypeId) {
        this.policyTypeId = policyTypeId;
    }

    /**
     * Checking whether an applicant type is allowed means splitting on commas, e.g. "1" admits
     * only companies while "0,1" admits both.
     */
    public String getReportObj() {
        return reportObj;
    }

    public void setReportObj(String reportObj) {
        this.reportObj = reportObj;
    }

    /**
     * A null begin date puts no lower limit on the reporting window in CommonUtil.isReporting.
     */
    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    /**
     * In CommonUtil.isReporting the end date is inclusive: applications stay open through the
     * whole end day, and a null end date leaves the window open-ended.
     */
    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Integer getReportNum() {
        return reportNum;
    }

    public void setReportNum(Integer reportNum) {
        this.reportNum = reportNum;
    }

    /**
     * Note the reversed sense: a new, unpublished policy reads 1, as the admin test checks right
     * after adding one.
     */
    public Integer getIsPublish() {
        return isPublish;
    }

    public void setIsPublish(Integer isPublish) {
        this.isPublish = isPublish;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getPolicyUrl() {
        return policyUrl;
    }

    public void setPolicyUrl(String policyUrl) {
        this.policyUrl = policyUrl;
    }

    public Integer getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(Integer orderBy) {
        this.orderBy = orderBy;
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

    /**
     * Kept apart from updateTime, so edits to the report fields can be dated separately from edits
     * to the policy itself.
     */
    public Date getUpdateReportTime() {
        return updateReportTime;
    }

    public void setUpdateReportTime(Date updateReportTime) {
        this.updateReportTime = updateReportTime;
    }
}
