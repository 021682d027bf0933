/*
 * Manages the report records of policies, keeping them in the report_info collection through the
 * injected Mongo DAOs and services. getUpdatedByPolicyId lists a policy's state-1 reports, newest
 * first. updateByPolicyId replaces all reports of one policy in a transaction: it deletes the old
 * records, clears and refills process-setting fields, removes no-pass data, stamps the policy's
 * report time, and last inserts the new list through addBatch, which also copies every item into
 * the history.
 */
package org.galmenix.handle.service.impl;

import com.alibaba.fastjson.JSON;

import java.util.Date;
import java.util.List;

import org.basic.mongo.service.impl.BaseMongoService;
import org.galmenix.handle.model.PolicyInfo;
import org.galmenix.handle.model.ReportInfo;
import org.galmenix.handle.mongo.IPolicyMongoDao;
import org.galmenix.handle.mongo.IProcessSettingMongoDao;
import org.galmenix.handle.mongo.IReportMongoDao;
import org.galmenix.handle.service.IPolicyReportService;
import org.galmenix.handle.service.IReportHistoryService;
import org.galmenix.handle.service.IReportService;
import org.galmenix.model.CollectionName;
import org.galmenix.util.CommonUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.validation.annotation.Validated;

@Service
@Lazy
@Validated
public class ReportService extends BaseMongoService<ReportInfo> implements IReportService {

    @Autowired
    private IReportMongoDao reportMongoDao;

    @Autowired
    private IProcessSettingMongoDao processSettingMongoDao;

    @Autowired
    private IPolicyReportService policyReportService;

    @Autowired
    private IReportHistoryService reportHistoryService;

    @Autowired
    private IPolicyMongoDao policyMongoDao;

    private Logger logger;

    public ReportService() {
        this.setCollectionName(CollectionName.REPORT_INFO);
        logger = LoggerFactory.getLogger(ReportService.class);
    }

    @Override
    public List<ReportInfo> getListByPolicyId(String policyId) {
        return reportMongoDao.getListByPolicyId(policyId);
    }

    /**
     * 获取指定政策下状态为1的报表信息，按更新时间倒序
     *
     * @param policyId 政策id
     */
    @Override
    public List<ReportInfo> getUpdatedByPolicyId(String policyId) {
        Query query = new Query();
        // Records written by addBatch start at state 0, so they are left out here until their
        // state becomes 1.
        query.addCriteria(Criteria.where("policyId").is(policyId).and("state").is(1));
        query.with(Sort.by("updateTime").descending());
        return reportMongoDao.find(query, this.getCollectionName());
    }

    /**
     * 以政策id更新信息
     *
     * @param policyId 政策id
     * @param param    修改信息
     * @param fields   修改字段
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public void updateByPolicyId(String policyId, List<ReportInfo> param, String fields) throws Exception {
        //删除指定政策下报表信息
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setPolicyId(policyId);
        // Old reports are deleted first, so the addBatch at the end inserts into an empty set for
        // this policy; the reportCommonId given to updateProcessSettings is read from the caller's
        // first item, or is empty for an empty list, before addBatch overwrites it with a new
        // UUID.
        this.deleteByCondition(reportInfo);
        //更新审核信息
        updateProcessSettings(policyId, fields, param.size() > 0 ? param.get(0).getReportCommonId() : "");
        //添加审核信息
        processSettingMongoDao.updateFields(policyId, param);
        //删除审核不通过时，添加的信息
        policyReportService.deleteNoPassInfo(policyId);
        //更新政策中报表信息更新时间
        updatePolicyInfo(policyId);
        //添加报表信息
        this.addBatch(param);
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public void addBatch(List<ReportInfo> param) {
        logger.error(JSON.toJSONString(param));
        // Made once per call, so every item of the batch shares it: three items get three ids but
        // one reportCommonId.
        String reportCommonId = CommonUtil.getUUID();
        for (ReportInfo reportInfo : param) {
            reportInfo.setState(0);
            reportInfo.setId(CommonUtil.getUUID());
            reportInfo.setReportCommonId(reportCommonId);
            reportInfo.setCreateTime(new Date());
            // A reportId supplied by the caller is kept, so a resubmitted report keeps its
            // reportId while its id is new each time.
            if (CommonUtil.isEmpty(reportInfo.getReportId())) {
                reportInfo.setReportId(CommonUtil.getUUID());
            }
            reportInfo.setUpdateTime(new Date());
            this.add(reportInfo);
            // The same object, with its new id and timestamps, also goes to the history.
            reportHistoryService.add(reportInfo);
        }
    }

    /**
     * 更新审核信息
     *
     * @param policyId       政策id
     * @param fields         修改字段，逗号分隔
     * @param reportCommonId 报表公共id
     */
    private void updateProcessSettings(String policyId, String fields, String reportCommonId) {
        // fields is comma separated and must not be null: "a,b" gives two deleteFields calls,
        // while an empty string still gives one call with an empty field name.
        String[] fieldsArr = fields.split(",");
        for (String field : fieldsArr) {
            processSettingMongoDao.deleteFields(policyId, field, reportCommonId);
        }
    }

    /**
     * 更新政策表中信息更新时间
     *
     * @param policyId 政策id
     */
    private void updatePolicyInfo(String policyId) {
        // Only id and updateReportTime are set on the update object, and POLICY_INFO is passed as
        // the target collection.
        PolicyInfo policyInfo = new PolicyInfo();
        policyInfo.setId(policyId);
        policyInfo.setUpdateReportTime(new Date());
        policyMongoDao.updateById(policyId, policyInfo, CollectionName.POLICY_INFO);
    }

}
