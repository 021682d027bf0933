/*
 * Declares the report-level operations for a policy, with reports held as untyped Maps on top of
 * the Mongo base service. They cover listing and paging reports, warnings, details, running a
 * review step, audit statistics and task lists, and deleting report data by policy.
 */
package org.galmenix.handle.service;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.activiti.engine.task.Task;
import org.basic.mongo.service.IBaseMongoService;
import org.galmenix.handle.model.PageInfo;
import org.galmenix.handle.model.ProcessExamineInfo;

public interface IPolicyReportService extends IBaseMongoService<Map> {
    /**
     * A type of 0 leaves out the reports whose review has ended (status 0); the callers shown always
     * pass 0.
     */
    List<Map> getInfoByPolicyIdAndUser(String policyId, int type);

    PageInfo getList(Map param, int pageNum, int pageSize);

    Map getListWarnInfo(String policyId);

    Map getDetails(String policyId, String baseId, String taskName);

    boolean exec(ProcessExamineInfo processExamineInfo);

    PageInfo getToExamineListByPolicyId(String policyId, int pageNum, int pageSize) throws Exception;

    PageInfo getAuditedListByPolicyId(String policyId, int pageNum, int pageSize);

    Map getAuditStatisticsInfo(String policyId);

    Map getReportList(String policyId);

    List<Task> getTaskList(String policyId);

    /**
     * PolicyService shows this total as toBeAuditNum and passes the policy id in as the process
     * key.
     */
    int getTaskListTotal(String policyId);

    void deleteNoPassInfo(String policyId);

    List<Map> getNowProcessPolicyReportInfo(String policyId,Date policyUpdateTime,String userId);
}
