/*
 * Stores policy reports in the policy_report_info Mongo collection and drives one workflow
 * instance per report through processService, keyed by policy id and report id. add starts the
 * workflow and completes the applicant's first step. update resubmits only while the flow sits on
 * task1. exec appends a reviewer's decision to the report's examineInfo list and completes that
 * reviewer's task. When the applicant is a company user, completeCompanyTask completes the tasks
 * held by the shared "company" assignee so the flow moves past them. The read methods merge the
 * report, its policy record and task history variables (named by task id plus processExamineInfo
 * or completeAssignees) into maps for pages, and most of them take the current user from
 * processLoginUtil.
 */
package org.galmenix.handle.service.impl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.activiti.engine.history.HistoricTaskInstance;
import org.activiti.engine.history.HistoricVariableInstance;
import org.activiti.engine.task.Task;
import org.basic.mongo.service.impl.BaseMongoService;
import org.galmenix.base.IProcessService;
import org.galmenix.handle.model.PageInfo;
import org.galmenix.handle.model.PolicyInfo;
import org.galmenix.handle.model.ProcessExamineInfo;
import org.galmenix.handle.model.ProcessSetting;
import org.galmenix.handle.model.ReportInfo;
import org.galmenix.handle.mongo.IPolicyMongoDao;
import org.galmenix.handle.mongo.IPolicyReportMongoDao;
import org.galmenix.handle.mongo.IProcessSettingHistoryMongoDao;
import org.galmenix.handle.mongo.IProcessSettingMongoDao;
import org.galmenix.handle.mongo.impl.ReportMongoDao;
import org.galmenix.handle.service.IPolicyReportService;
import org.galmenix.handle.service.IReportHistoryService;
import org.galmenix.model.UserType;
import org.galmenix.util.CommonUtil;
import org.galmenix.util.ProcessLoginUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * The constructor sets the collection name, and getCollectionName() returns it for the Mongo reads
 * and writes below.
 */
@Service
public class PolicyReportService extends BaseMongoService<Map> implements IPolicyReportService {

    /**
     * Workflow facade. Tasks and history are found by policy id plus report id, and per-task
     * variables are named by the task id with a suffix appended.
     */
    @Autowired
    private IProcessService processService;
    @Autowired
    private IPolicyReportMongoDao policyReportMongoDao;
    @Autowired
    private ReportMongoDao reportMongoDao;
    @Autowired
    private IReportHistoryService reportHistoryService;
    @Autowired
    private IProcessSettingMongoDao processSettingMongoDao;
    @Autowired
    private IProcessSettingHistoryMongoDao processSettingHistoryMongoDao;
    @Autowired
    private IPolicyMongoDao policyMongoDao;
    /**
     * Supplies the logged-in user's id, name and type. Methods read it on each call instead of
     * keeping the values in fields.
     */
    @Autowired
    private ProcessLoginUtil processLoginUtil;

    public PolicyReportService() {
        // Every getCollectionName() call returns this name, so report documents are read from and
        // written to this one collection.
        setCollectionName("policy_report_info");
    }

    @Override
    public List<Map> getInfoByPolicyIdAndUser(String policyId, int type) {
        // Passes the logged-in user's id along with the policy id and type. How type narrows the
        // rows is decided by the DAO.
        return policyReportMongoDao.getInfoByPolicyIdAndUser(policyId, processLoginUtil.getUserId().toString(), type);
    }

    @Override
    public PageInfo getList(Map param, int pageNum, int pageSize) {
        String userId = processLoginUtil.getUserId();
        int userType = processLoginUtil.getUserType();
        List<Map> resultList = new ArrayList<>();
        // param must contain policyId. This one id is used for the workflow lookup of every row,
        // while each row's own policyId is used to load its policy record.
        String policyId = param.get("policyId").toString();
        // The DAO does the paging and counting. The loop below only decorates the rows of the
        // returned page.
        PageInfo pageInfo = policyReportMongoDao.getList(param,processLoginUtil.getUserId(),pageNum,pageSize);
            if(pageInfo!=null&&pageInfo.getData()!=null){
                List<Map> policyReports = (List<Map>) pageInfo.getData();
                for(Map policyReport : policyReports){
                    //获取流程状态信息
                    ProcessExamineInfo processExamineInfo = getProcessExamineInfo(policyId,policyReport.get("id").toString(),userId);
                    // An empty task name is passed, so the status comes from the stored report
                    // (default 2), or is 3 for the owner's rejected report that is marked deleted.
                    // The examine record found above does not override it.
                    Map result = encapsulationExamineInfo(policyReport,"",processExamineInfo);
                    //获取政策信息
                    PolicyInfo policyInfo = policyMongoDao.findById(policyReport.get("policyId").toString(),"policy_info");
                    /**
                     * isShowUpdateButton 更新按钮是否显示
                     * 判断依据
                     * 1、判断当前申报是否为最新版本的政策申报 如果不是 则不显示更新按钮 企业可能提交多次政策申报记录，只允许修改最新版本的
                     * 2、判断当前申报人是否有修改权限 没有则不显示更新按钮
                     * 3、判断是否在申报时间内 如果不在申报时间内 则不显示更新按钮
                     */
                    result.put("isShowUpdateButton",true);
                    //根据申报的更新时间，查询最新版本的政策申报
                    List<Map> nowProcessPolicyReportInfos = getNowProcessPolicyReportInfo(policyInfo.getId(),policyInfo.getUpdateReportTime(),userId);
                    //如果最新版本的政策申报大于0个,并且当前登录用户是一般用户 并且只允许提交一次政策申报，则默认显示的最新版本的政策申报
                    if(nowProcessPolicyReportInfos.size()>0&& userType == UserType.PERSONAL && policyInfo.getReportNum().intValue() == 1) {
                        //遍历最新申报记录的数据，如果当前版本的政策申报不存在的话，则不显示更新按钮
                        result.put("isShowUpdateButton",false);
                        // With reportNum 1 and a personal user, the button is first turned off and
                        // comes back only if this row's id is among the latest-version reports
                        // returned by getNowProcessPolicyReportInfo.
                        for(Map now : nowProcessPolicyReportInfos){
                            // The ids are compared with equals, so both maps must hold the id as
                            // the same type for a match.
                            if(now.get("id").equals(policyReport.get("id"))){
                                result.put("isShowUpdateButton",true);
                            }
                        }
                    }
                    //判断是否在申报时间 不在申报时间内 则不能更新申报记录
                    if(!CommonUtil.isReporting(policyInfo.getBeginDate(),policyInfo.getEndDate())){
                        // This runs after the version check, so outside the reporting window the
                        // button is hidden even for the latest report.
                        result.put("isShowUpdateButton",false);
                    }
                    //审批中、审批结束或状态为3的申报不显示更新按钮
                    if(Integer.parseInt(policyReport.get("status").toString()) == 2 || Integer.parseInt(policyReport.get("status").toString()) == 0 || Integer.parseInt(result.get("status").toString()) == 3){
                        // A stored status of 2 (under review) or 0 (finished), or a derived
                        // display status of 3, turns the button off. It stays on only for other
                        // stored statuses, such as the rejected 1, that passed the checks above.
                        result.put("isShowUpdateButton",false);
                    }
                    if(result!=null){
                        resultList.add(result);
                    }
                }
            }
        // The page total and number from the DAO stay as they were. Only the data list is replaced
        // by the decorated maps.
        pageInfo.setData(resultList);
        return pageInfo;
    }

    @Override
    public Map getListWarnInfo(String policyId) {
        // Builds two flags for the report list page. isShowButton allows adding or updating, and
        // isShowWarnInfo shows a hint.
        String userId = processLoginUtil.getUserId();
        int userType = processLoginUtil.getUserType();
        Map beforeParam = new HashMap();
        Map result = new HashMap();
        //默认情况下，申报新增和更新按钮都显示
        result.put("isShowButton",true);
        //默认不显示提示语
        result.put("isShowWarnInfo",false);
        beforeParam.put("policyId",policyId);
        beforeParam.put("createBy",userId);
        // state 1 is the deleted mark that deleteById and deleteNoPassInfo set, so this finds the
        // user's deleted reports for the policy.
        beforeParam.put("state",1);
        //获取政策信息
        PolicyInfo policyInfo = policyMongoDao.findById(policyId,"policy_info");
        //判断当前用户是否存在state为1的申报记录 如果存在，则显示提示语
        List<Map> beforeProcessPolicyReportInfo = policyReportMongoDao.findByCondition(beforeParam,getCollectionName());
        if(beforeProcessPolicyReportInfo.size()>0){
            result.put("isShowWarnInfo",true);
        }
        //判断当前申报的记录是否存在
        List<Map> nowProcessPolicyReportInfos = getNowProcessPolicyReportInfo(policyId,policyInfo.getUpdateReportTime(),userId);
        // A current-version report clears the hint again. The warning therefore shows only when a
        // deleted report exists and no report matches the latest version.
        if(nowProcessPolicyReportInfos.size()>0){
            result.put("isShowWarnInfo",false);
        }
        // A personal user may report once when reportNum is 1, so an existing current-version
        // report hides the add button.
        if(nowProcessPolicyReportInfos.size()>0&& userType == UserType.PERSONAL && policyInfo.getReportNum().intValue() == 1) {
            result.put("isShowButton",false);
        }
        //如果申报对象的列表中未包括当前用户，则申报和更新按钮都不显示
        if(!policyInfo.getReportObj().toString().contains(userType+"")){
            // The type check is a substring test on the string form of reportObj. For example,
            // user type 1 is found in "[0, 1]".
            result.put("isShowButton",false);
        }
        //判断是否在申报时间 不在申报时间内 则不能申报
        if(!CommonUtil.isReporting(policyInfo.getBeginDate(),policyInfo.getEndDate())){
            // The hide rules only ever set false, so their order does not matter and any one of
            // them hides the button.
            result.put("isShowButton",false);
        }
        return result;
    }

    //根据政策的申报更新时间获取当前用户最新的政策申报记录
    @Override
    public List<Map> getNowProcessPolicyReportInfo(String policyId,Date updateTime,String userId){
        // Queries this policy's reports with the policy's updateReportTime under updateTime. How
        // that time bounds the rows is left to the DAO's getList(Map, userId) overload.
        Map nowParam = new HashMap();
        nowParam.put("policyId",policyId);
        nowParam.put("updateTime",updateTime);
        return policyReportMongoDao.getList(nowParam,userId);
    }

    @Override
    public Map getDetails(String policyId, String baseId, String taskName) {
        // Builds the detail view of one report. The view differs depending on whether the
        // logged-in user created the report (applicant view) or is a reviewer.
        Map result = new HashMap();
        List<Map> fieldsInfo = new ArrayList<>();
        String userId = processLoginUtil.getUserId();
        int userType = processLoginUtil.getUserType();
        Map policyReport = policyReportMongoDao.findById(baseId,getCollectionName());
        //获取政策信息
        PolicyInfo policyInfo = policyMongoDao.findById(policyId,"policy_info");
        if(policyReport == null || policyInfo == null){
            // An empty map, not null, tells the caller that the report or the policy was not
            // found.
            return new HashMap();
        }
        String createTime = CommonUtil.dateTimeFormatString((Date)policyReport.get("createTime"));
        // Both ids are read without a null check. They name the configuration versions that add
        // recorded for this report, and the history lookups below filter by them.
        String processSettingCommonId = policyReport.get("processSettingCommonId").toString();
        String reportCommonId = policyReport.get("reportCommonId").toString();
        ReportInfo reportInfoParam = new ReportInfo();
        reportInfoParam.setPolicyId(policyId);
        reportInfoParam.setReportCommonId(reportCommonId);
        Map orderParam = new HashMap();
        //排序顺序 升序
        orderParam.put("orderBy",1);
        //从申报历史中查询申报时的字段信息
        List<ReportInfo> reportInfos =  reportHistoryService.getListByCondition(reportInfoParam,orderParam);
        //当前用户为申报对象，则展示申报对象自己的信息
        if(userId.equals(policyReport.get("createBy").toString())){
            // Each historical field whose reportId is a key of the report becomes a
            // name/value/type entry, in the ascending order requested above. Fields the applicant
            // never filled are skipped.
            reportInfos.forEach(reportInfo -> {
                //获取申报对象填写的字段信息
                if(policyReport.containsKey(reportInfo.getReportId())){
                    fieldsInfo.add(encapFields(reportInfo.getName(),policyReport.get(reportInfo.getReportId()).toString(),reportInfo.getType()));
                }
            });
            //申报历史记录
            //当前用户为申报对象，所以isReportObj为true
            result.put("examineInfo",getReportRecord(policyId,baseId,userId,true,createTime));
            //审批状态
            int status = Integer.parseInt(policyReport.get("status").toString());
            // A status of 1 with state 1 is shown as 3, the same derived value that
            // encapsulationExamineInfo uses for a rejected report marked deleted.
            result.put("status",status);
            if(status == 1 && Integer.parseInt(policyReport.get("state").toString()) == 1){
                result.put("status",3);
            }
            /**
             * isShowUpdateButton 更新按钮是否显示
             * 判断依据
             * 1、判断是否在申报时间内 如果不在申报时间内 则不显示更新按钮
             * 2、判断当前申报本身是否为最新版本的政策申报 如果不是 则不显示更新按钮 企业可能提交多次政策申报记录，只允许修改最新版本的
             */
            //不管当前更新按钮是否显示，先初始化为true
            result.put("isShowUpdateButton",true);
            //根据申报的更新时间，查询最新版本的政策申报
            List<Map> nowProcessPolicyReportInfos = getNowProcessPolicyReportInfo(policyId,policyInfo.getUpdateReportTime(),userId);
            //如果最新版本的政策申报大于0个,并且当前登录用户是一般用户 并且只允许提交一次政策申报，则默认显示的最新版本的政策申报
            if(nowProcessPolicyReportInfos.size()>0&& userType == UserType.PERSONAL && policyInfo.getReportNum().intValue() == 1) {
                // Same latest-version rule as in getList. It applies only to personal users when
                // reportNum is 1, and the flag records whether this report is among the latest
                // ones.
                boolean flag = false;
                //遍历最新申报记录的数据，如果当前版本的政策申报不存在的话，则不显示更新按钮
                for(Map now : nowProcessPolicyReportInfos){
                    if(now.get("id").equals(policyReport.get("id"))){
                        flag =  true;
                    }
                }
                if(!flag){
                    result.put("isShowUpdateButton",false);
                }
            }
            //判断是否在申报时间 不在申报时间内 则不能更新申报记录
            if(!CommonUtil.isReporting(policyInfo.getBeginDate(),policyInfo.getEndDate())){
                // The reporting window check comes last, so it overrides the latest-version
                // result.
                result.put("isShowUpdateButton",false);
            }
            //如果状态为2，则获取当前审批节点名称
            if(status == 2){
                // For a report under review, the name of the first open task is shown, or an empty
                // string when the flow has no open task.
                List<Task> taskList = processService.getTaskList(policyId, baseId);
                result.put("taskName",taskList.size()>0?taskList.get(0).getName():"");
            }
        }else {
            //获取流程状态信息
            ProcessExamineInfo processExamineInfo = getProcessExamineInfo(policyId,baseId,userId);
            //获取配置的字段权限信息
            List<Map> fields = getFields(policyId, baseId, taskName, processSettingCommonId);
            for(Map field : fields){
                if(field.containsKey("id") && field.containsKey("name")){
                    //获取填写内容 Map policyReport 中的字段id
                    if(policyReport.containsKey(field.get("id"))){
                        Map encapFields = encapFields(field.get("name").toString(),policyReport.get(field.get("id")).toString(),Integer.parseInt(field.get("type").toString()));
                        // Fields reachable from several tasks can be configured more than once.
                        // The HashMap equality used by contains drops entries with the same name,
                        // value and type.
                        if(!fieldsInfo.contains(encapFields)){
                            fieldsInfo.add(encapFields);
                        }
                    }
                }
            }
            //申报历史记录
            //当前用户为审核者，只展示当前审核者的审核记录
            result.put("examineInfo",getReportRecord(policyId,baseId,userId,false,createTime));
            // Company users act under the shared "company" assignee and everyone else under their
            // own id. The same key is looked up in completeAssignees below.
            List<Task> tasks = processService.getUserTasks(policyId, baseId, userType == UserType.COMPANY ? "company":userId);
            // Defaults to 2 (pending) when this reviewer has no recorded decision.
            result.put("status",processExamineInfo != null ? processExamineInfo.getIsPass():2);
            //特殊情况处理 ,处理政策申报需要多个角色审核时，其中一个用户审核通过了，其他人在审核的时候还是待审核状态
            for(Task task : tasks){
                List<String> completeAssignees = (List<String>)processService.getTaskVariables(task.getId(),task.getId()+"completeAssignees");
                // Each open task of this reviewer resets the status. The recorded decision is kept
                // only if the reviewer's key is in that task's completeAssignees; otherwise the
                // status falls back to 2. For example, if another role already approved a shared
                // task but this reviewer has not, the status stays 2. The last task in the list
                // decides.
                result.put("status",completeAssignees!= null && completeAssignees.contains(userType == UserType.COMPANY ? "company":userId) ?(processExamineInfo != null ? processExamineInfo.getIsPass():2):2);
            }
        }
        // These header values are added after either branch, so both views share them.
        result.put("reportTime",createTime);
        result.put("policyName",policyInfo.getName());
        result.put("reportName",policyReport.get("createByName"));
        result.put("fields",fieldsInfo);
        return result;
    }

    @Override
    public boolean exec(ProcessExamineInfo param) {
        // The reviewer's id and type select the assignee key for complete. setHandleInfo then
        // stamps the reviewer and the time onto param.
        String userId = processLoginUtil.getUserId();
        int userType = processLoginUtil.getUserType();
        Date date = new Date();
        //设置当前审批人信息
        setHandleInfo(param,date);
        List<ProcessExamineInfo> processExamineInfos =  new ArrayList<>();
        // Both lookups read the same document, because the collection name equals the literal. The
        // examine history is taken from the second copy and written into the first, which is the
        // one saved.
        Map policyReport = policyReportMongoDao.findById(param.getBaseId(),"policy_report_info");
        Map policyReportInfo = policyReportMongoDao.findById(param.getBaseId(),getCollectionName());
        if(policyReportInfo.containsKey("examineInfo")){
            // The stored examineInfo list is reused, and the new decision is appended at its end.
            processExamineInfos = (List<ProcessExamineInfo>)policyReportInfo.get("examineInfo");
        }
        processExamineInfos.add(param);
        //将当前审核信息添加到申报记录的审核记录中
        policyReport.put("examineInfo",processExamineInfos);
        //审核不通过时，将申报状态更新为不通过(1)
        if(CommonUtil.isNotEmpty(param.getIsPass()) && param.getIsPass() == 1){
            // isPass 1 is a rejection and is written straight to the report status. An approval
            // leaves the status unchanged unless the flow ends below.
            policyReport.put("status",param.getIsPass());
        }
        // Completes the reviewer's own task, with isPass and the decision as task variables. A
        // company reviewer completes it under "company".
        complete(param,userType == UserType.COMPANY ? "company" : userId);
        // The company record carries the report creator's id and name with this decision's time.
        // completeCompanyTask sets its isPass to 0 before using it.
        ProcessExamineInfo company = encapCompanyProcessExamineInfo(policyReport.get("createBy").toString(),policyReport.get("createByName").toString(),param.getPolicyId(),param.getBaseId(),param.getHandleTime());
        //申报对象为企业用户，则需要设置当前登录用户的公司用户审批时间
        if(policyReport.get("createByType").equals(UserType.COMPANY)){
            //设置当前登录用户的公司用户 审批时间与当前登录用户审批时间一致
            completeCompanyTask(param.getPolicyId(),param.getBaseId(),company);
        }
        //公司用户审批结束以后，如果没有当前任务，则审批结束
        List<Task> taskList = processService.getTaskList(param.getPolicyId(), param.getBaseId());
        // No open task after these completions means the flow has ended, so the status becomes 0
        // and overrides any status set above.
        if(taskList.size() == 0){
            policyReport.put("status",0);
        }
        policyReportMongoDao.updateById(param.getBaseId(),policyReport,getCollectionName());
        // Returns true whenever the steps above finish; a failure surfaces only as an exception.
        return true;
    }

    @Override
    public PageInfo getToExamineListByPolicyId(String policyId,int pageNum,int pageSize) {
        List<Map> resultList = new ArrayList<>();
        int userType = processLoginUtil.getUserType();
        String userId = processLoginUtil.getUserId();
        // index counts only the tasks still pending for this user, and total counts all of them.
        int index = 0;
        int total = 0;
        List<Task> tasks = getTaskList(policyId);
        for(Task task : tasks){
            List<String> completeAssignees = (List<String>)processService.getTaskVariables(task.getId(),task.getId()+"completeAssignees");
            //只统计当前用户尚未处理的任务，分页也只按这些任务计算
            if(completeAssignees == null || !completeAssignees.contains(userType == UserType.COMPANY ? "company":userId) ){
                total ++;
                // Rows are built only for pending indexes inside the requested page. For example,
                // pageNum 2 with pageSize 10 keeps indexes 10 to 19.
                if(index < pageNum*pageSize && index >= (pageNum-1)*pageSize){
                    // The process instance's business key is the report id, which is used as
                    // baseId.
                    String baseId = processService.getBusinessKeyByProcessInstanceId(task.getProcessInstanceId());
                    Map policyReportInfo = policyReportMongoDao.findById(baseId,getCollectionName());
                    Map result = encapsulationExamineInfo(policyReportInfo,task.getName(),null);
                    // A report missing createTime or createByName yields null and gets no row, but
                    // it still counts in total.
                    if(result != null){
                        resultList.add(result);
                    }
                }
                index ++;
            }
        }
        // The list is already cut to one page, so it is wrapped together with the full pending
        // total.
        return encapPageParam(resultList,total,pageNum,pageSize);
    }

    @Override
    public PageInfo getAuditedListByPolicyId(String policyId, int pageNum, int pageSize) {
        List<Map> resultList = new ArrayList<>();
        int userType = processLoginUtil.getUserType();
        String userId = processLoginUtil.getUserId();
        // Paging and the total come from the report query. Each returned report is then matched to
        // this user's decisions in the task history.
        PageInfo pageInfo = getAuditedListInPolicyReport(policyId,pageNum,pageSize);
        if(pageInfo!=null && pageInfo.getData()!=null){
            List<Map> policyReports = (List<Map>) pageInfo.getData();
            for(Map policyReport : policyReports){
                List<HistoricTaskInstance> historicTaskInstances = processService.historyTask(policyId,policyReport.get("id").toString(), userType == UserType.COMPANY ? "company":userId,new HashMap());
                // Falls back to all history tasks of the report when none is held under this
                // user's assignee key.
                if(historicTaskInstances.size() == 0){
                    historicTaskInstances = processService.historyTask(policyId,policyReport.get("id").toString(),new HashMap());
                }
                for(HistoricTaskInstance historicTask : historicTaskInstances){
                    HistoricVariableInstance historicVariableInstance = processService.getHistoryVar(historicTask.getProcessInstanceId(),historicTask.getId()+"processExamineInfo");
                    List<ProcessExamineInfo> processExamineInfos = historicVariableInstance != null ? (List<ProcessExamineInfo>)historicVariableInstance.getValue() : new ArrayList<>();
                    boolean flag = false;
                    for(ProcessExamineInfo processExamineInfo : processExamineInfos){
                        // Only decisions whose handler id equals the logged-in id are listed.
                        // Several such decisions in one task each add a row.
                        if(processExamineInfo.getHandleUserId().equals(userId)){
                            Map policyReportInfo = policyReportMongoDao.findById(processExamineInfo.getBaseId(),getCollectionName());
                            Map result = encapsulationExamineInfo(policyReportInfo,historicTask.getName(),processExamineInfo);
                            if(result != null){
                                // handleTime falls back to the task end time when the decision has
                                // none.
                                result.put("handleTime",processExamineInfo.getHandleTime() != null ? processExamineInfo.getHandleTime() : historicTask.getEndTime());
                                resultList.add(result);
                                flag = true;
                            }
                        }
                    }
                    // Stops after the first history task that produced a row, so a report gets
                    // rows from one task at most.
                    if(flag){
                        break;
                    }
                }
            }
        }
        // As in getList, the page metadata is kept and only the data list is replaced.
        pageInfo.setData(resultList);
        return pageInfo;
    }

    @Override
    public Map getAuditStatisticsInfo(String policyId) {
        Map result = new HashMap();
        String userId = processLoginUtil.getUserId();
        int userType = processLoginUtil.getUserType();
        // hours is a long sum of CommonUtil.calcHours values. averageHours is that sum divided by
        // the counted audits using integer division; for example, 7 hours over 2 audits gives 3.
        long hours = 0;
        int auditedNumHistory = 0;
        // This overload lists history tasks for the whole policy under the user's assignee key,
        // across all of its reports.
        List<HistoricTaskInstance> historicTaskInstances = processService.historyTask(policyId,userType == UserType.COMPANY ? "company":userId);
        for(HistoricTaskInstance historicTask : historicTaskInstances){
            //如果审批时长小于6秒，并且结束时间不为空则认为当前任务没有进行审批
            if (CommonUtil.calcSeconds(historicTask.getStartTime(), historicTask.getEndTime()) < 6
                    && historicTask.getEndTime() != null) {
                // Tasks that ended less than 6 seconds after they started are treated as never
                // really reviewed and add nothing to the count or the hours.
                continue;
            }
            HistoricVariableInstance variableProcessExamineInfo = processService.getHistoryVar(historicTask.getProcessInstanceId(),historicTask.getId()+"processExamineInfo");
            List<ProcessExamineInfo> processExamineInfos = variableProcessExamineInfo != null ? (List<ProcessExamineInfo>)variableProcessExamineInfo.getValue() : new ArrayList<>();
            for(ProcessExamineInfo processExamineInfo : processExamineInfos){
                if(processExamineInfo.getHandleUserId().equals(userId)){
                    List<String> completeAssignees =  (List<String>)processService.getHistoryVar(historicTask.getProcessInstanceId(),historicTask.getId()+"completeAssignees").getValue();
                    //如果有人处理 并且处理的时长大于6秒 需要均值计算 否则会计算的值和实际的值出入区别较大
                    if(completeAssignees!= null && completeAssignees.contains(userType == UserType.COMPANY ? "company":userId)){
                        // Only decisions made at least 6 seconds after the task started are
                        // counted, and only when the user's key is in the task's
                        // completeAssignees.
                        if (CommonUtil.calcSeconds(historicTask.getStartTime(), processExamineInfo.getHandleTime()) >= 6) {
                            auditedNumHistory ++;
                            hours += CommonUtil.calcHours(historicTask.getStartTime(),processExamineInfo.getHandleTime());
                        }
                    }
                }
            }
        }
        // toExamineNum uses the same pending rule as the to-examine list. auditedNum runs the
        // audited query with page 1 and size 10 and reads only its total.
        result.put("toExamineNum",getTaskListTotal(policyId));
        result.put("auditedNumHistory",auditedNumHistory);
        //均值审核时长
        result.put("averageHours",auditedNumHistory > 0 ? hours/auditedNumHistory : 0);
        result.put("auditedNum",getAuditedListInPolicyReport(policyId,1,10).getTotal());
        return result;
    }

    @Override
    public Map getReportList(String policyId) {
        Map result = new HashMap();
        int userType= processLoginUtil.getUserType();
        // Returns the current report field configuration for the policy.
        result.put("reportInfo",reportMongoDao.getListByPolicyId(policyId));
        result.put("needCompanyExamine",false);
        // needCompanyExamine can be true only for a personal user, and only when isCompanyExamine
        // is true for the policy.
        if(userType == UserType.PERSONAL && processSettingMongoDao.isCompanyExamine(policyId)){
            result.put("needCompanyExamine",true);
        }
        return result;
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public void add(Map param) {
        String userId = processLoginUtil.getUserId();
        int userType = processLoginUtil.getUserType();
        String userName = processLoginUtil.getUserName();
        Date date = new Date();
        // The param map itself becomes the stored document. A new report starts with status 2
        // (under review) and state 0 (not deleted).
        param.put("createTime",date);
        param.put("updateTime",date);
        param.put("createBy",userId);
        param.put("createByName",userName);
        param.put("createByType",userType);
        param.put("status",2);
        param.put("state",0);
        // The Map overload needs policyId and id in param, so the caller must supply the report id
        // before calling add.
        ProcessExamineInfo processExamineInfo = setHandleInfo(param,date);
        Map processVariables = new HashMap();
        processVariables.put("processExamineInfo",processExamineInfo);
        processVariables.put("reportUser",userId);
        //下一次审批的公司ID
        processVariables.put("companyId",param.containsKey("companyId") ? param.get("companyId") : "");
        // Starts the workflow with the report id as business key and processExamineInfo,
        // reportUser and companyId as variables. companyId is an empty string when the form has
        // none. The next call completes the applicant's step with a null assignee.
        processService.start(param.get("policyId").toString(),param.get("id").toString(),processVariables);
        //完成申报节点
        complete(processExamineInfo,null);
        //申报对象为企业用户，则需要设置当前登录用户的公司用户审批时间
        if(userType == UserType.COMPANY){
            //设置当前登录用户的公司用户 审批时间与当前登录用户审批时间一致
            List<Task> nowTasks = completeCompanyTask(param.get("policyId").toString(),param.get("id").toString(),processExamineInfo);
            //如果公司用户审批结束以后，没有当前任务，则审批结束
            if(nowTasks.size() == 0){
                // For a company applicant, completeCompanyTask has already passed the company
                // steps. If no task remains afterwards, the flow has ended and the report is
                // stored as finished (0).
                param.put("status",0);
            }
        }
        //查询当前的流程配置和申报配置 添加到政策申报存储起来
        List<ProcessSetting> processSettings = getProcessSettingList(param.get("policyId").toString());
        // Only the first active setting's common id is recorded, or an empty string when there is
        // none, and likewise for the report configuration. getDetails later reads both to show
        // this report's fields.
        param.put("processSettingCommonId",processSettings.size()>0?processSettings.get(0).getProcessSettingCommonId():"");
        List<ReportInfo> reportInfos = getReportInfoList(param.get("policyId").toString());
        param.put("reportCommonId",reportInfos.size()>0?reportInfos.get(0).getReportCommonId():"");
        // The document is inserted only after the workflow has been started and advanced.
        super.add(param);
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public boolean update(Map param) {
        // Resubmission is accepted only while the first open task has definition key task1.
        // Otherwise nothing is written and false is returned.
        List<Task> tasks = processService.getTaskList(param.get("policyId").toString(),param.get("id").toString());
        //当前流程节点不是企业申报节点 则不能做更新操作
        if(tasks.size() > 0 && tasks.get(0).getTaskDefinitionKey().equals("task1")){
            int userType = processLoginUtil.getUserType();
            Date date = new Date();
            // Resubmitting resets status to 2 and state to 0, which also clears a deleted mark.
            param.put("updateTime",date);
            param.put("status",2);
            param.put("state",0);
            ProcessExamineInfo processExamineInfo = setHandleInfo(param,date);
            //如果表单里没有该字段就不需要做操作
            //如果有该字段 重新设置新的流程变量，执行下一个步骤
            if(param.containsKey("companyId")){
                // companyId is rewritten only when the form sends it, and before task1 is
                // completed, so the step that follows sees the new value.
                processService.setVariable(param.get("policyId").toString(),param.get("id").toString(),"companyId",param.get("companyId").toString());
            }
            // Completes task1 with a null assignee, the same way add completes the first step.
            complete(processExamineInfo,null);
            //申报对象为企业用户，则需要设置当前登录用户的公司用户审批时间
            if(userType == UserType.COMPANY){
                //设置当前登录用户的公司用户 审批时间与当前登录用户审批时间一致
                List<Task> nowTasks = completeCompanyTask(param.get("policyId").toString(),param.get("id").toString(),processExamineInfo);
                if(nowTasks.size()==0){
                    param.put("status",0);
                }
            }
            // The result is whatever the base update returns.
            return super.update(param);
        }
        return false;
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public void deleteById(Map param) {
        // Soft delete. The report is marked with state 1 and its workflow is deleted with a reason
        // text, then param is saved by id through updateById.
        param.put("state",1);
        processService.deleteProcess(param.get("policyId").toString(),param.get("id").toString(),"申报对象删除");
        super.updateById(param.get("id").toString(),param,getCollectionName());
    }

    @Override
    public Map getInfoById(String id) {
        Map param = new HashMap();
        param.put("id",id);
        // Looks up by the stored id field, not by Mongo's _id.
        List<Map> resultList =  findByCondition(param,getCollectionName());
        if(resultList.size()>0){
            // Only the first match is used. Ownership, timestamps, ids, state and examine history
            // are removed, so the returned map carries the filled-in values and fields such as
            // status.
            Map result = resultList.get(0);
            result.remove("createBy");
            result.remove("createTime");
            result.remove("updateTime");
            result.remove("createByName");
            result.remove("id");
            result.remove("policyId");
            result.remove("_id");
            result.remove("state");
            result.remove("examineInfo");
            return result;
        }
        // Returns null when no report has this id.
        return null;
    }

    @Override
    public List<Task> getTaskList(String policyId){
        String userId = processLoginUtil.getUserId();
        int userType = processLoginUtil.getUserType();
        // Company users are queried by the shared "company" assignee together with companyId and
        // their own user id. Other users are queried by their own id.
        return userType == UserType.COMPANY ? processService.getTaskList(policyId, "company","companyId",userId) : processService.getTaskList(policyId, userId,new HashMap());
    }

    @Override
    public int getTaskListTotal(String policyId) {
        String userId = processLoginUtil.getUserId();
        int userType = processLoginUtil.getUserType();
        int total = 0;
        List<Task> tasks = getTaskList(policyId);
        for(Task task : tasks){
            List<String> completeAssignees = (List<String>)processService.getTaskVariables(task.getId(),task.getId()+"completeAssignees");
            // Uses the same pending rule as getToExamineListByPolicyId, so the two totals agree.
            if(completeAssignees == null || !completeAssignees.contains(userType == UserType.COMPANY ? "company":userId)){
                total ++ ;
            }
        }
        return total;
    }

    @Override
    public void deleteNoPassInfo(String policyId) {
        // Scans every open task of the policy, not only the current user's.
        List<Task> tasks = processService.getTaskList(policyId);
        for(Task task : tasks){
            //企业填写节点
            if(task.getTaskDefinitionKey().equals("task1")){
                //将停留在企业填写节点的申报标记为删除
                String baseId = processService.getBusinessKeyByProcessInstanceId(task.getProcessInstanceId());
                Map param = new HashMap();
                param.put("state",1);
                // Only state is sent to updateById. Reports waiting on task1 are marked deleted,
                // and their workflow instances are not touched.
                policyReportMongoDao.updateById(baseId,param,getCollectionName());
            }
        }
    }

    /**
     * 申报历史记录
     * @param policyId
     * @param baseId
     * @param userId 申报人或者审核人
     * @param isReportObj 是否是申报对象进来查看历史记录
     * @param createDate 申报创建时间
     * @return
     */
    private List<Map> getReportRecord(String policyId, String baseId, String userId, boolean isReportObj, String createDate) {
        // Applicants see every history task of the report. Reviewers see only the tasks held under
        // their assignee key.
        int userType = processLoginUtil.getUserType();
        int index = 0;
        List<HistoricTaskInstance> historyList = processService.historyTask(policyId,baseId,new HashMap());
        if(!isReportObj){
            //当前用户为审核者,只需要获取当前审核者的申报记录信息
            historyList = processService.historyTask(policyId,baseId, userType == UserType.COMPANY ? "company":userId,new HashMap());
        }
        List<Map> reportHistoryList  = new ArrayList<>();
        Map policyReport = policyReportMongoDao.findById(baseId,getCollectionName());
        // Whether company review is configured decides the applicant skip rule below.
        boolean isCompanyExamine = processSettingMongoDao.isCompanyExamine(policyId);
        for(HistoricTaskInstance historicTask : historyList){
            HistoricVariableInstance historicVariable = processService.getHistoryVar(historicTask.getProcessInstanceId(),historicTask.getId()+"processExamineInfo");
            List<ProcessExamineInfo> processExamineInfos =  historicVariable != null ? (List<ProcessExamineInfo>)historicVariable.getValue() : new ArrayList<>();
            //添加修改记录
            if(historicTask.getEndTime() != null && processExamineInfos.size() == 0 && index != 0){
                // A finished task with no stored decision is listed as an edit, with result 3,
                // under the applicant's name. The first history entry (index 0) never produces
                // this row.
                reportHistoryList.add(encapReportHistory(CommonUtil.dateTimeFormatString(historicTask.getEndTime()),3,null,policyReport.get("createByName").toString(),historicTask.getName()));
            }
            //按审核时间的倒序展示
            if(processExamineInfos.size()>0){
                // Decisions within a task are shown newest first.
                processExamineInfos.sort(Comparator.comparing(ProcessExamineInfo::getHandleTime).reversed());
            }
            //添加审核记录
            for(ProcessExamineInfo processExamineInfo : processExamineInfos){
                //审核者只看自己的记录；申报对象为企业用户且需要公司审核时，跳过自己的记录
                if(!processExamineInfo.getHandleUserId().equals(userId) && !isReportObj
                        || (isReportObj && processExamineInfo.getHandleUserId().equals(userId) && userType == UserType.COMPANY && isCompanyExamine)){
                    // Reviewers skip decisions made by others. A company applicant skips the
                    // decisions under their own id when company review is configured, such as the
                    // records that add and exec pass to completeCompanyTask.
                    continue;
                }
                // Uses the decision's own handleTime, or the task end time when it has none.
                reportHistoryList.add(encapReportHistory(CommonUtil.dateTimeFormatString(processExamineInfo.getHandleTime() != null ? processExamineInfo.getHandleTime() : historicTask.getEndTime()),processExamineInfo.getIsPass(),processExamineInfo.getReason(),processExamineInfo.getHandleUserName(),historicTask.getName()));
            }
            // index counts history tasks, with or without decisions, so only the first task is
            // exempt from the edit row.
            index ++;
        }
        return reportHistoryList;
    }

    /**
     * 获取配置的字段权限信息 包括历史配置和当前配置
     * @param policyId
     * @param baseId
     * @param taskName
     * @param processSettingCommonId 配置公共字段
     * @return
     */
    private List<Map> getFields(String policyId, String baseId, String taskName, String processSettingCommonId) {
        List<Map> fields = new ArrayList<>();
        int userType = processLoginUtil.getUserType();
        String userId = processLoginUtil.getUserId();
        List<HistoricTaskInstance> tasks = new ArrayList<>();
        // Without a task name, fields are gathered from the history tasks in order. Gathering
        // stops at a task1 reached once some fields exist, so only the first round counts; for
        // example, task1, taskA, task1 yields the fields of the first task1 and taskA.
        if(CommonUtil.isEmpty(taskName)){
            tasks = processService.historyTask(policyId, baseId,new HashMap());
            for(HistoricTaskInstance task : tasks){
                //如果申报节点出现的第二次时，跳出循环
                if(task.getTaskDefinitionKey().equals("task1") && fields.size()>0){
                    return fields;
                }
                fields.addAll(getFields(policyId,task.getName(), userType == UserType.COMPANY ? "company":userId,processSettingCommonId,new HashMap()));
            }
        }else{
            // With a task name, only that task's configuration is read.
            fields.addAll(getFields(policyId,taskName, userType == UserType.COMPANY ? "company":userId,processSettingCommonId,new HashMap()));
        }
        return fields;
    }

    /**
     * 获取单个节点的配置信息
     * @param policyId
     * @param taskName
     * @param userId usertype 1 company 0 一般用户 自己的id 只能查询自己相关的配置信息
     * @return
     */
    private List<Map> getFields(String policyId, String taskName,String userId,String processSettingCommonId,Map param) {
        List<Map> fields = new ArrayList<>();
        // Reads the historical setting version named by processSettingCommonId for this task and
        // assignee key. An authorConfig without a fields key adds nothing.
        List<ProcessSetting> processSettings = processSettingHistoryMongoDao.getProcessSettingByUserId(policyId,taskName,userId,processSettingCommonId);
        for(ProcessSetting processSetting: processSettings){
            List<Map> authorConfigs = processSetting.getAuthorConfigs();
            for(Map authorConfig : authorConfigs){
                fields.addAll(authorConfig.containsKey("fields") ? (List<Map>)authorConfig.get("fields"):new ArrayList<>());
            }
        }
        return fields;
    }

    private Map encapsulationExamineInfo(Map policyReportInfo,String taskName,ProcessExamineInfo processExamineInfo){
        String userId = processLoginUtil.getUserId();
        // Returns null when the report is missing or lacks createTime or createByName.
        if(policyReportInfo != null && policyReportInfo.containsKey("createTime")&&policyReportInfo.containsKey("createByName")){
            Map resultMap = new HashMap();
            // Formats the date only, unlike the date-time used in getDetails.
            resultMap.put("reportTime",CommonUtil.dateFormatString(((Date) policyReportInfo.get("createTime"))));
            resultMap.put("name",policyReportInfo.get("createByName"));
            resultMap.put("baseId",policyReportInfo.get("id"));
            resultMap.put("policyId",policyReportInfo.get("policyId"));
            if(CommonUtil.isNotEmpty(taskName)){
                resultMap.put("taskName",taskName);
            }
            // Status precedence: default 2, then the stored status, then the reviewer's own
            // decision when a task name is given, and finally 3 for the owner's rejected report
            // marked deleted.
            resultMap.put("status",2);
            if(policyReportInfo.containsKey("status")){
                resultMap.put("status",policyReportInfo.get("status"));
            }
            //当前用户审核记录，则用此记录处理信息
            if(processExamineInfo != null && CommonUtil.isNotEmpty(taskName)){
                resultMap.put("status",processExamineInfo.getIsPass());
            }
            //政策申报修改状态，1代表不通过
            //政策申报传入参数申报人和当前登录用户相等即表示为申报对象自己在查询自己的数据，如果state为1则表示申报数据被删除
            //且审批未通过。则用户可进行修改
            if(Integer.parseInt(policyReportInfo.get("state").toString()) == 1 && Integer.parseInt(policyReportInfo.get("status").toString()) == 1 && policyReportInfo.get("createBy").equals(userId)){
                //未修改 状态为3      状态重为3是为了方便页面做跳转操作
                resultMap.put("status", 3);
            }
            // state and status are parsed as integers, so both must be present on the report.
            return resultMap;
        }
        return null;
    }

    private ProcessExamineInfo getProcessExamineInfo(String policyId,String baseId,String userId){
        int userType = processLoginUtil.getUserType();
        //用户类型为1表示企业用户，否则是其他用户
        List<HistoricTaskInstance> historicTaskInstances = processService.historyTask(policyId,baseId,userType == UserType.COMPANY ? "company":userId,new HashMap());
        for(HistoricTaskInstance historicTask : historicTaskInstances){
            HistoricVariableInstance historicVariableInstance = processService.getHistoryVar(historicTask.getProcessInstanceId(),historicTask.getId()+"processExamineInfo");
            if(historicVariableInstance != null ){
                List<ProcessExamineInfo> processExamineInfos = (List<ProcessExamineInfo>)historicVariableInstance.getValue();
                if(CommonUtil.isNotEmpty(userId)){
                    for(ProcessExamineInfo item : processExamineInfos){
                        if(item.getHandleUserId().equals(userId)){
                            return item;
                        }
                    }
                }else{
                    return processExamineInfos.get(0);
                }
            }
        }
        return null;
    }

    //设置当前操作人的信息 用户id 用户名称 用户类型
    private void setHandleInfo(ProcessExamineInfo processExamineInfo,Date date){
        // Stamps the logged-in user's id, name and type, together with the given time, onto the
        // decision record.
        processExamineInfo.setHandleUserId(processLoginUtil.getUserId());
        processExamineInfo.setHandleUserName(processLoginUtil.getUserName());
        processExamineInfo.setHandleUserType(processLoginUtil.getUserType());
        processExamineInfo.setHandleTime(date);
    }

    private ProcessExamineInfo setHandleInfo(Map param,Date date){
        // Builds a new decision record from param's policyId and id for the applicant's own step.
        // isPass is left unset.
        ProcessExamineInfo processExamineInfo = new ProcessExamineInfo();
        processExamineInfo.setPolicyId(param.get("policyId").toString());
        processExamineInfo.setBaseId(param.get("id").toString());
        processExamineInfo.setHandleTime(date);
        setHandleInfo(processExamineInfo,date);
        return processExamineInfo;
    }

    private void complete(ProcessExamineInfo processExamineInfo,String assignee){
        Map taskVariables =  new HashMap();
        // isPass and the whole record become task variables for the step. The assignee is null for
        // the applicant's step, or "company" or a user id for review steps.
        taskVariables.put("isPass",processExamineInfo.getIsPass());
        taskVariables.put("processExamineInfo",processExamineInfo);
        processService.complete(processExamineInfo.getPolicyId(),processExamineInfo.getBaseId(),assignee,taskVariables);
    }

    private List<Task> completeCompanyTask(String policyId,String baseId,ProcessExamineInfo param){
        //公司用户的节点按审核通过处理，否则流程找不到下一个节点
        param.setIsPass(0);
        boolean isBreak;
        // Repeats until no company task is open or an open one already lists "company" as done.
        // Each pass completes the other open company tasks, so consecutive company steps are all
        // passed; for example, two company steps in a row take two passes plus a third pass that
        // finds none.
        do{
            isBreak = false;
            List<Task> tasks = processService.getUserTasks(policyId,baseId,"company");
            if (tasks.size()==0){
                isBreak = true;
            }
            for(Task task : tasks){
                Object completeAssignees = processService.getTaskVariables(task.getId(),task.getId()+"completeAssignees");
                //判断公司用户是否处理过此任务
                List<String> completeUsers = completeAssignees == null ? new ArrayList<>():(List<String>)completeAssignees;
                if(completeUsers.contains("company")){
                    isBreak = true;
                    continue;
                }
                complete(param,"company");
            }
        }while (!isBreak);
        // Returns every open task of the report afterwards. Callers treat an empty list as the end
        // of the flow.
        return processService.getTaskList(policyId,baseId);
    }

    private Map encapFields(String name,String value,int type){
        // These name/value/type maps are compared by content in getDetails to drop duplicates.
        Map fieldsMap = new HashMap();
        fieldsMap.put("name",name);
        fieldsMap.put("value",value);
        fieldsMap.put("type",type);
        return fieldsMap;
    }

    private PageInfo encapPageParam(Object data, long total, int pageNum, int pageSize) {
        // Wraps a list that is already cut to one page together with the given total.
        PageInfo pageInfo = new PageInfo();
        pageInfo.setData(data);
        pageInfo.setTotal(total);
        pageInfo.setPageSize(pageSize);
        pageInfo.setPageNum(pageNum);
        return pageInfo;
    }

    private Map encapReportHistory(Object handleTime,int examineResult,String examineReason,String handleUserName,String taskName){
        // examineResult holds a decision's isPass or 3 for an edit. examineReason is left out when
        // empty.
        Map reportHistory = new HashMap();
        reportHistory.put("handleTime",handleTime);
        reportHistory.put("examineResult",examineResult);
        if(CommonUtil.isNotEmpty(examineReason)){
            reportHistory.put("examineReason",examineReason);
        }
        reportHistory.put("handleUserName",handleUserName);
        reportHistory.put("taskName",taskName);
        return reportHistory;
    }

    //封装企业处理信息
    private ProcessExamineInfo encapCompanyProcessExamineInfo(String userId,String userName,String policyId,String baseId,Date handleTime){
        // The record names the report's creator, not the reviewer, so the company steps are
        // recorded under the applicant. isPass is set later by completeCompanyTask.
        ProcessExamineInfo company = new ProcessExamineInfo();
        company.setHandleUserId(userId);
        company.setHandleUserType(UserType.COMPANY);
        company.setHandleUserName(userName);
        company.setPolicyId(policyId);
        company.setBaseId(baseId);
        company.setHandleTime(handleTime);
        return company;
    }

    private PageInfo getAuditedListInPolicyReport(String policyId,int pageNum,int pageSize){
        String userId = processLoginUtil.getUserId();
        int userType = processLoginUtil.getUserType();
        List<Task> tasks = getTaskList(policyId);
        List<String> baseIds =  new ArrayList<>();
        for(Task task : tasks){
            List<String> completeAssignees = (List<String>)processService.getTaskVariables(task.getId(),task.getId()+"completeAssignees");
            //收集当前用户尚未处理的任务对应的申报id
            if(!(completeAssignees != null && completeAssignees.contains(userType == UserType.COMPANY ? "company":userId))){
                // baseIds collects the reports on which this user still has a pending task.
                baseIds.add(processService.getBusinessKeyByProcessInstanceId(task.getProcessInstanceId()));
            }
        }
        // The DAO receives these ids with the user id and does the paging. How it uses them to
        // pick audited reports is decided there.
        return policyReportMongoDao.getAuditedList(policyId,userId,baseIds,pageNum,pageSize);
    }

    private List<ReportInfo> getReportInfoList(String policyId) {
        // Returns the current report configuration. add stores the common id of its first entry on
        // the report.
        return reportMongoDao.getListByPolicyId(policyId);
    }

    private List<ProcessSetting> getProcessSettingList(String policyId){
        ProcessSetting processSetting = new ProcessSetting();
        processSetting.setPolicyId(policyId);
        // Only settings with state 0 are returned, read from the process_setting collection named
        // here.
        processSetting.setState(0);
        return processSettingMongoDao.findByCondition(processSetting,"process_setting");
    }
}
