/*
 * Reads and updates report documents in the report_info collection. It sets the state flag for all
 * of a policy's reports and lists a policy's state-0 reports in display order, with reportId
 * copied into id.
 */
package org.galmenix.handle.mongo.impl;

import java.util.List;

import org.basic.mongo.dao.base.impl.BaseMongoDao;
import org.galmenix.handle.model.ReportInfo;
import org.galmenix.handle.mongo.IReportMongoDao;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Repository;

@Repository
public class ReportMongoDao extends BaseMongoDao<ReportInfo> implements IReportMongoDao {
    private String collectionName = "report_info";

    /**
     * Sets state to 1 on every report of the policy, so getListByPolicyId no longer returns them.
     */
    @Override
    public void updateStateByPolicyId(String policyId) {
        Update update = new Update();
        update.set("state", 1);
        Query query = new Query();
        query.addCriteria(Criteria.where("policyId").is(policyId));
        update(query, update, collectionName);
    }

    /**
     * Results are sorted ascending by orderBy.
     */
    @Override
    public List<ReportInfo> getListByPolicyId(String policyId) {
        Query query = new Query();
        query.addCriteria(Criteria.where("policyId").is(policyId).and("state").is(0));
        query.with(Sort.by("orderBy"));
        List<ReportInfo> reportInfos = find(query, collectionName);
        // id和reportId转换
        for (ReportInfo reportInfo: reportInfos) {
            // Overwrites id with reportId on the returned objects only, so callers see reportId as
            // the identifier; the stored documents are not changed.
            reportInfo.setId(reportInfo.getReportId());
        }
        return reportInfos;
    }
}
