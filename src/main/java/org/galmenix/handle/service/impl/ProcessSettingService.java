/*
 * Manages the ordered review steps set up for a policy in process_setting, and turns each saved
 * batch into a process through IProcessService. addOrSaveBatch clears a policy's settings and
 * passes the parsed JSON to addBatch. addBatch stamps each step, writes it to both the live and
 * the history collections, and collects its department assignees. The step list sent to create
 * always starts with a fixed data-entry step that has no assignees, followed by the settings in
 * the order given.
 */
package org.galmenix.handle.service.impl;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.basic.mongo.service.impl.BaseMongoService;
import org.galmenix.base.IProcessService;
import org.galmenix.handle.model.ProcessSetting;
import org.galmenix.handle.model.ReportInfo;
import org.galmenix.handle.mongo.IProcessSettingMongoDao;
import org.galmenix.handle.service.IProcessSettingHistoryService;
import org.galmenix.handle.service.IProcessSettingService;
import org.galmenix.handle.service.IReportService;
import org.galmenix.util.CommonUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
* <p>
* 流程配置 服务实现类
* </p>
*
*/
@Service
public class ProcessSettingService extends BaseMongoService<ProcessSetting> implements IProcessSettingService {

    @Autowired
    private IProcessSettingMongoDao processSettingMongoDao;

    @Autowired
    private IProcessService processService;

    @Autowired
    private IReportService reportService;

    @Autowired
    private IProcessSettingHistoryService processSettingHistoryService;

    private Logger logger;

    public ProcessSettingService() {
        setCollectionName("process_setting");
        logger = LoggerFactory.getLogger(ProcessSettingService.class);
    }

    @Override
    public List<ProcessSetting> getListByPolicyId(String policyId) {
        Query query = new Query();
        query.addCriteria(Criteria.where("policyId").is(policyId)
                .and("state").is(0));
        // Only active settings (state 0) are returned, sorted ascending by orderBy, which addBatch
        // sets to each setting's position in the saved list.
        query.with(Sort.by("orderBy"));
        return processSettingMongoDao.find(query, getCollectionName());
    }

    @Transactional(propagation = Propagation.REQUIRED)
    @Override
    public void addBatch(String policyId, List<ProcessSetting> params) throws Exception {
        // The whole incoming batch is written as JSON at error level before anything is saved.
        logger.error(JSON.toJSONString(params));
        int i = 0;
        String processKey = "";
        List<Map> createProcessList = new ArrayList<>();
        Map defaultInput = new HashMap();
        defaultInput.put("name", "资料填写");
        defaultInput.put("assignees", new ArrayList<>());
        createProcessList.add(defaultInput);
        // Every step in this batch shares one processSettingCommonId. Each step also gets the
        // reportCommonId of the policy's first report info, or "" when the policy has none.
        String processSettingCommonId = CommonUtil.getUUID();
        String reportCommonId = getReportCommonId(policyId,1);
        for (ProcessSetting processSetting : params) {
            // A processSettingId supplied by the caller is kept and only a missing one gets a new
            // UUID, while the document id is always replaced.
            if (CommonUtil.isEmpty(processSetting.getProcessSettingId()))
                processSetting.setProcessSettingId(CommonUtil.getUUID());
            processSetting.setReportCommonId(reportCommonId);
            processSetting.setState(0);
            processSetting.setProcessSettingCommonId(processSettingCommonId);
            processSetting.setId(CommonUtil.getUUID());
            processSetting.setCreateTime(new Date());
            // orderBy follows list position starting at 0, so the second setting gets 1.
            processSetting.setOrderBy(i++);
            processSetting.setUpdateTime(new Date());
            add(processSetting);
            // The same stamped object is also written to the history collection.
            processSettingHistoryService.add(processSetting);
            List<String> assignees = new ArrayList<>();
            // The assignees are the id values of every department in each authorConfig that has a
            // departments key; configs without that key add nothing.
            for (Map authorConfig : processSetting.getAuthorConfigs()) {
                if (authorConfig.containsKey("departments")) {
                    List<Map> departments = (List) authorConfig.get("departments");
                    for (Map department : departments) {
                        assignees.add(department.get("id").toString());
                    }
                }
            }
            Map createProcess = new HashMap();
            createProcess.put("name", processSetting.getName());
            createProcess.put("assignees", assignees);
            createProcessList.add(createProcess);
            // The process key comes from the settings' own policyId, with the last one winning,
            // not from the policyId argument. With an empty list the key stays "" and create
            // receives only the data-entry step.
            processKey = processSetting.getPolicyId();
        }
        processService.create(processKey, createProcessList);
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public void addOrSaveBatch(String policyId, String params) throws Exception {
        ProcessSetting processSetting = new ProcessSetting();
        processSetting.setPolicyId(policyId);
        // The probe has only policyId set, so the policy's existing settings are deleted before
        // the new batch is added; the history copies are left as they are.
        deleteByCondition(processSetting);
        addBatch(policyId, JSON.parseArray(params, ProcessSetting.class));
    }

    /**
     * Type 0 reads the policy's updated report infos and any other type reads all of them. The
     * first entry's reportCommonId is returned, or "" when there are none. addBatch passes 1.
     */
    private String getReportCommonId(String policyId,int type) {
        List<ReportInfo> reportInfos = new ArrayList<>();
        if (type == 0) {
            reportInfos = reportService.getUpdatedByPolicyId(policyId);
        } else {
            reportInfos = reportService.getListByPolicyId(policyId);
        }
        return reportInfos.size() > 0 ? reportInfos.get(0).getReportCommonId() : "";
    }
}
