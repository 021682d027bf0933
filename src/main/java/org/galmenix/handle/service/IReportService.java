package org.galmenix.handle.service;

import java.util.List;

import org.basic.mongo.service.IBaseMongoService;
import org.galmenix.handle.model.ReportInfo;

/**
* <p>
* 申报资料 服务类
* </p>
*
*/
public interface IReportService extends IBaseMongoService<ReportInfo> {
    /**
     * Called when a process is configured; its first element supplies the report common id.
     */
    List<ReportInfo> getListByPolicyId(String policyId);

    List<ReportInfo> getUpdatedByPolicyId(String policyId);

    void addBatch(List<ReportInfo> reportInfos);

    /**
     * Replaces the report materials of a policy; fields holds the deleted field ids, comma separated,
     * which are also taken out of the review steps.
     */
    void updateByPolicyId(String policyId, List<ReportInfo> params, String fields) throws Exception;
}
