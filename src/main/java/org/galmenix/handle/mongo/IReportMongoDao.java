package org.galmenix.handle.mongo;

import java.util.List;

import org.basic.mongo.dao.base.IBaseMongoDao;
import org.galmenix.handle.model.ReportInfo;

/**
 * DAO for ReportInfo documents, with state 0 treated as the current version.
 */
public interface IReportMongoDao extends IBaseMongoDao<ReportInfo> {
    /**
     * 修改政策编辑状态
     * @description:
     * @param: policyId
     * @return: void
     */
    void updateStateByPolicyId(String policyId);

    /**
     * 根据政策id返回数据
     * @description:
     * @param: policyId
     * @return: java.util.List<org.galmenix.handle.model.ReportInfo>
     */
    List<ReportInfo> getListByPolicyId(String policyId);
}
