/*
 * Manages policies in the policy_info Mongo collection and builds the views that depend on the
 * logged-in user's role. The listing and notice calls read the user's type and id from
 * ProcessLoginUtil and load policies through IPolicyMongoDao. They then add report data from
 * IPolicyReportService and task data from IProcessService, using the policy id as the process key.
 * A type 0 policy can only change its publish flag once IProcessSettingService holds at least one
 * active step for it. The save paths stamp timestamps before they hand over to the base Mongo
 * service.
 */
package org.galmenix.handle.service.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.activiti.engine.history.HistoricTaskInstance;
import org.activiti.engine.task.Task;
import org.basic.mongo.service.impl.BaseMongoService;
import org.galmenix.base.IProcessService;
import org.galmenix.handle.model.PolicyInfo;
import org.galmenix.handle.model.PolicyType;
import org.galmenix.handle.model.ProcessSetting;
import org.galmenix.handle.mongo.IPolicyMongoDao;
import org.galmenix.handle.service.IPolicyReportService;
import org.galmenix.handle.service.IPolicyService;
import org.galmenix.handle.service.IPolicyTypeService;
import org.galmenix.handle.service.IProcessSettingService;
import org.galmenix.model.UserType;
import org.galmenix.util.CommonUtil;
import org.galmenix.util.ProcessLoginUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PolicyService extends BaseMongoService<PolicyInfo> implements IPolicyService {
    @Autowired
    private IProcessService processService;

    @Autowired
    private IPolicyMongoDao policyMongoDao;

    @Autowired
    private ProcessLoginUtil processLoginUtil;

    @Autowired
    private IPolicyReportService policyReportService;

    @Autowired
    private IProcessSettingService processSettingService;

    @Autowired
    private IPolicyTypeService policyTypeService;

    /**
     * Every base-service call in this class works on the policy_info collection set here.
     */
    public PolicyService() {
        setCollectionName("policy_info");
    }

    @Override
    public boolean publish(String policyId, Integer isPublish) {
        try {
            PolicyInfo policyInfo = policyMongoDao.findById(policyId, getCollectionName());
            // A type 0 policy needs at least one active process setting (state 0) before its
            // publish flag can change; other types skip this check.
            if (policyInfo.getType() == 0) {
                List<ProcessSetting> processSettings = processSettingService.getListByPolicyId(policyId);

                if (processSettings.size() == 0) return false;
            }
            // When isPublish is null the flag toggles: a stored 0 becomes 1 and any other value
            // becomes 0. Otherwise the given value is stored as it is.
            policyInfo.setIsPublish(isPublish != null ? isPublish : (policyInfo.getIsPublish() == 0 ? 1 : 0));
            policyMongoDao.updateById(policyInfo.getId(), policyInfo, getCollectionName());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public List<Map> getPolicyList(Map param) throws Exception {
        List<Map> resultList = new ArrayList<>();
        List<PolicyInfo> policyInfoList = new ArrayList<>();
        int userType = processLoginUtil.getUserType();
        String userId = processLoginUtil.getUserId();
        // An empty list comes back only when both the user type and the user id are empty.
        if (CommonUtil.isEmpty(userType) && CommonUtil.isEmpty(userId)) return new ArrayList<>();
        String search = "";
        if (param.containsKey("search")) {
            search = param.get("search").toString();
        }
        // Admins call the DAO with true and everyone else with false. The search text stays an
        // empty string when param has no search key.
        if (userType == UserType.ADMIN) {
            policyInfoList = policyMongoDao.getPolicyList(search, true);
        } else {
            policyInfoList = policyMongoDao.getPolicyList(search, false);
        }
        List<PolicyType> policyTypes = policyTypeService.getList();

        // Policies are grouped by policyTypeId. For a new policy with no type id, add stores an
        // empty string, and that is what the "" group collects.
        Map<String, List<PolicyInfo>> policyInfoMap = policyInfoList.stream()
                .collect(Collectors.groupingBy(PolicyInfo::getPolicyTypeId));

        // The untyped group, if there is one, comes first and has an empty id and name.
        if (policyInfoMap.containsKey("")) {
            resultList.add(setPolicyListInfo("", "", policyInfoMap.get("")));
        }
        // Each known type then gets one entry, in the order getList returns the types, with an
        // empty list when the type has no policies. A policy whose non-empty type id matches no
        // existing PolicyType ends up in no group.
        for (PolicyType policyType : policyTypes) {
            List<PolicyInfo> policyInfos = policyInfoMap.get(policyType.getId());
            resultList.add(setPolicyListInfo(policyType.getId(),
                    policyType.getName(),
                    policyInfos == null ? new ArrayList<>() : policyInfos));
        }

        return resultList;
    }

    @Override
    public Map getPolicyNotice(String policyId) throws NoSuchFieldException, IllegalAccessException {
        Map result = new HashMap();
        PolicyInfo policyInfo = policyMongoDao.findById(policyId, getCollectionName());

        String processKey = policyInfo.getId();
        String userId = processLoginUtil.getUserId();
        int userType = processLoginUtil.getUserType();

        // A user without an id gets an empty map, with no status and no notice.
        if (CommonUtil.isEmpty(userId)) return new HashMap<>();
        result.put("status", 1);
        // Only a personal user, on a policy whose reportNum is 1, looks up their current report,
        // filtered by the policy's updateReportTime. The first match sets status 0 if
        // processIsExec is true and 3 if not, and its id is returned as baseId.
        if (userType == UserType.PERSONAL && policyInfo.getReportNum() == 1) {
            List<Map> nowProcessPolicyReportInfos = policyReportService.getNowProcessPolicyReportInfo(policyId,
                    policyInfo.getUpdateReportTime(), userId);
            Map policyReportInfo = nowProcessPolicyReportInfos.size() > 0 ? nowProcessPolicyReportInfos.get(0) : new HashMap();
            if (policyReportInfo.containsKey("id")) {
                boolean processIsExec = processService.processIsExec(processKey, policyReportInfo.get("id").toString());
                result.put("status", processIsExec ? 0 : 3);
                result.put("baseId", policyReportInfo.get("id").toString());
            }
        } else result.put("status", 1);

        // These checks run last and override the status set above. Outside the begin/end window
        // the status becomes 2. A personal user on a policy whose reportObj lacks "0", or a
        // company user where it lacks "1", gets 4. A company user who is allowed gets 1. For
        // example, a personal user with an executing process gets 0, but gets 2 once the window
        // has closed.
        if (!CommonUtil.isReporting(policyInfo.getBeginDate(), policyInfo.getEndDate())) {
            result.put("status", 2);
        } else if ((userType == UserType.PERSONAL && !policyInfo.getReportObj().contains("0")) ||
                (userType == UserType.COMPANY && !policyInfo.getReportObj().contains("1"))) {
            result.put("status", 4);
        } else if (userType == UserType.COMPANY && policyInfo.getReportObj().contains("1")) {
            result.put("status", 1);
        }
        result.put("notice", policyInfo.getNotice());
        result.put("fileUrl", policyInfo.getFileUrl());
        return result;
    }

    @Transactional(propagation = Propagation.REQUIRED)
    @Override
    public boolean update(PolicyInfo policyInfo) {
        // Every update through this service refreshes updateTime before the base update runs.
        policyInfo.setUpdateTime(new Date());
        return super.update(policyInfo);
    }

    @Transactional(propagation = Propagation.REQUIRED)
    @Override
    public void add(PolicyInfo param) {
        // updateReportTime is refreshed on every save, for new and existing policies alike;
        // getPolicyNotice passes it on when it looks up the user's current report.
        param.setUpdateReportTime(new Date());
        // A missing publish flag defaults to 1.
        if (CommonUtil.isEmpty(param.getIsPublish())) param.setIsPublish(1);
        // A non-empty id turns add into an update. On this path createTime is not set and the
        // empty policyTypeId default is not applied.
        if (CommonUtil.isNotEmpty(param.getId())) {
            param.setUpdateTime(new Date());
            super.update(param);
            return;
        }
        if (CommonUtil.isEmpty(param.getPolicyTypeId())) param.setPolicyTypeId("");

        // A new policy gets a fresh UUID and a createTime.
        param.setId(CommonUtil.getUUID());
        param.setCreateTime(new Date());
        super.add(param);
    }

    @Override
    public Map getProcessExecNum(String policyId) {
        Map result = new HashMap();
        int repeatInfoNum = 0;
        // Tasks are fetched with the policy id as the process key. Tasks at definition key task1
        // count as repeat info and all others as awaiting review. For example, 5 tasks with 2 at
        // task1 give toExamineNum 3 and repeatInfoNum 2.
        List<Task> tasks = processService.getTaskList(policyId);

        for (Task task : tasks) {
            if (task.getTaskDefinitionKey().equals("task1")) {
                repeatInfoNum++;
            }
        }
        result.put("toExamineNum", tasks.size() - repeatInfoNum);
        result.put("repeatInfoNum", repeatInfoNum);
        return result;
    }

    /**
     * Works out the status of the current user's first listed report on a policy. With no report
     * the status is 1. If the report's process is executing, the status is 4 when the report's own
     * status field is 1 and 0 otherwise; if it is not executing, the status is 3. A policy outside
     * its reporting window gets 2, which overrides all of these.
     */
    private Map personPolicyList(PolicyInfo policyInfo, String processKey) {
        Map result = new HashMap();
        List<Map> policyReportInfoList = policyReportService.getInfoByPolicyIdAndUser(policyInfo.getId(), 0);
        Map policyReportInfo = policyReportInfoList.size() > 0 ? policyReportInfoList.get(0) : new HashMap();
        result.put("status", 1);
        if (CommonUtil.isNotEmpty(policyReportInfo) && policyReportInfo.containsKey("id")) {
            boolean isExec = processService.processIsExec(processKey, policyReportInfo.get("id").toString());
            result.put("status", isExec ? (Integer.parseInt(policyReportInfo.get("status").toString()) == 1 ? 4 : 0) : 3);
            result.put("baseId", policyReportInfo.get("id"));
            List<HistoricTaskInstance> historicTask = processService.historyTask(policyInfo.getId(),
                    policyReportInfo.get("id").toString(), new HashMap());
            // isRepeat is 0 only when the report's task history has more than one entry and the
            // first entry is at task1; otherwise it is 1.
            result.put("isRepeat", (historicTask.size() > 1 && historicTask.get(0).getTaskDefinitionKey().equals("task1")) ? 0 : 1);
        }
        if (!CommonUtil.isReporting(policyInfo.getBeginDate(), policyInfo.getEndDate())) {
            result.put("status", 2);
        }
        return result;
    }

    /**
     * Builds one group entry with id, name, count and a list of per-policy maps whose fields
     * depend on the current user's role. num counts every policy passed in, link-type ones
     * included.
     */
    private Map setPolicyListInfo(String id, String name, List<PolicyInfo> policyInfos) {
        int userType = processLoginUtil.getUserType();

        Map item = new HashMap();
        item.put("id", id);
        item.put("name", name);
        item.put("num", policyInfos.size());
        List<Map> listInfo = new ArrayList<>();

        for (PolicyInfo policyInfo : policyInfos) {
            Map result = new HashMap();
            result.put("name", policyInfo.getName());
            result.put("policyId", policyInfo.getId());
            result.put("type", policyInfo.getType());
            // A type 1 policy carries only its URL and publish flag and skips every role-specific
            // count.
            if (policyInfo.getType() == 1) {
                result.put("policyUrl", policyInfo.getPolicyUrl());
                // isPublish is 0 only when the stored flag is set and equals 0; a null flag shows
                // as 1.
                result.put("isPublish", (CommonUtil.isNotEmpty(policyInfo.getIsPublish()) && policyInfo.getIsPublish() == 0) ? 0 : 1);
                listInfo.add(result);
                continue;
            }
            String processKey = policyInfo.getId();
            if (userType == UserType.ADMIN) {
                result.put("isPublish", (CommonUtil.isNotEmpty(policyInfo.getIsPublish()) && policyInfo.getIsPublish() == 0) ? 0 : 1);
                // isReporting is 0 when CommonUtil.isReporting returns true for the policy's
                // dates, and 1 otherwise.
                result.put("isReporting", CommonUtil.isReporting(policyInfo.getBeginDate(), policyInfo.getEndDate()) ? 0 : 1);
                // Admin, department and company users get the pending task total, keyed by the
                // policy id. Company and personal users also get the count of their reports. Any
                // other user type gets only the name, id and type.
                result.put("toBeAuditNum", policyReportService.getTaskListTotal(processKey));
            } else if (userType == UserType.DEPARTMENT) {
                result.put("toBeAuditNum", policyReportService.getTaskListTotal(processKey));
            } else if (userType == UserType.COMPANY) {
                result.put("toBeAuditNum", policyReportService.getTaskListTotal(processKey));
                result.put("reportNum", policyReportService.getInfoByPolicyIdAndUser(policyInfo.getId(), 0).size());
            } else if (userType == UserType.PERSONAL) {
                //根据政策id查询上报的资料
                result.put("reportNum", policyReportService.getInfoByPolicyIdAndUser(policyInfo.getId(), 0).size());
            }
            listInfo.add(result);
        }
        item.put("list", listInfo);
        return item;
    }
}
