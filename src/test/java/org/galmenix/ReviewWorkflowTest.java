/*
 * Runs the policy review workflow end to end over HTTP with the helpers of ServiceTestBase. An
 * admin creates a policy with report fields and saves review steps; each step names a reviewing
 * department, or "company", and the fields that step may see. Applicants then report, and
 * reviewers list, inspect and execute their tasks. Each test creates its own policy, and logs
 * users in with a type: 0 for applicants, 1 for companies, 2 for departments and 3 for the admin.
 * The last two tests skip HTTP and drive IProcessService directly, naming a process key and a
 * business key.
 */
package org.galmenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.activiti.engine.runtime.ProcessInstance;
import org.galmenix.base.IProcessService;
import org.galmenix.model.TaskExecuteInfo;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;

/**
 * 审核流程：流程配置、申报、审核、详情和统计
 */
class ReviewWorkflowTest extends ServiceTestBase {

    /**
     * Used only by the last two tests, which create, start and complete processes without going
     * through the controllers.
     */
    @Autowired
    private IProcessService processService;

    @Test
    void processSettingsAreSavedDeployedAndPublished() throws Exception {
        MockHttpSession admin = login("admin", "管理员", 3);
        String policyId = addPolicy(admin, "流程配置", "姓名");
        List<Map<String, Object>> fields = fields(admin, policyId);

        // Publishing is refused with code -1 while the policy has no review steps, and it is also
        // refused for an unknown policy id.
        Map<String, Object> refused = call(admin, "/policy/publish", "policyId", policyId);
        assertEquals(-1, refused.get("code"));
        assertEquals("当前政策未配置审核流程。", refused.get("msg"));
        assertEquals(-1, call(admin, "/policy/publish", "policyId", "no-such-policy").get("code"));

        // processSettingList is one JSON array, and stepNames later returns the steps in the same
        // order as this array. Here 初审 is handled by d1 and 复审 by d2, and both steps see every
        // field.
        data(admin, "/processSetting/add", "policyId", policyId, "processSettingList",
                json(List.of(step(policyId, "初审", "d1", fields), step(policyId, "复审", "d2", fields))));
        assertEquals(List.of("初审", "复审"), stepNames(admin, policyId));
        assertEquals(1, policy(admin, policyId).get("isPublish"));

        // This call replaces the whole step list rather than adding to it, so two steps become one
        // while isPublish stays 1.
        data(admin, "/processSetting/updateByPolicyId", "policyId", policyId, "processSettingList",
                json(List.of(step(policyId, "审核", "d1", fields))));
        assertEquals(List.of("审核"), stepNames(admin, policyId));
        assertEquals(1, policy(admin, policyId).get("isPublish"));

        addAndSave(admin, policyId, step(policyId, "部门审核", "d1", fields));
        assertEquals(List.of("部门审核"), stepNames(admin, policyId));
        // After addAndSave the policy reads isPublish 0, whereas the two calls above left it at 1.
        assertEquals(0, policy(admin, policyId).get("isPublish"));
    }

    @Test
    void departmentRejectsThenApprovesAResubmittedReport() throws Exception {
        MockHttpSession admin = login("admin", "管理员", 3);
        String policyId = addPolicy(admin, "人才补贴", "姓名", "电话");
        List<Map<String, Object>> fields = fields(admin, policyId);
        String name = (String) fields.get(0).get("id");
        String phone = (String) fields.get(1).get("id");
        addAndSave(admin, policyId, step(policyId, "部门审核", "d1", fields.subList(0, 1)));

        MockHttpSession applicant = login("u1", "张三", 0);
        List<Map<String, Object>> groups = data(applicant, "/policy/getPolicyList");
        assertTrue(groups.stream().anyMatch(group -> ((List<Map>) group.get("list")).stream()
                .anyMatch(item -> policyId.equals(item.get("policyId")))));
        assertEquals(1, ((Map) data(applicant, "/policy/getPolicyNotice", "policyId", policyId)).get("status"));
        // reportInfo holds one entry for each field that addPolicy created: two here.
        assertEquals(2, ((List) ((Map) data(applicant, "/policyReport/getReportList", "policyId", policyId))
                .get("reportInfo")).size());
        // Field values are sent as parameters named by the field id. Straight after submission the
        // report has status 2, the value this test expects while the report waits for review.
        Map<String, Object> report = data(applicant, "/policyReport/add", "policyId", policyId, name, "张三", phone, "123");
        String baseId = (String) report.get("id");
        assertEquals(2, report.get("status"));
        // Counts as seen by the admin: one report waits for examination and none waits for
        // resubmission.
        assertEquals(Map.of("toExamineNum", 1, "repeatInfoNum", 0),
                data(admin, "/policy/getReportNum", "policyId", policyId));
        assertEquals(2, ownReport(applicant, policyId).get("status"));
        // With the one allowed report already made, the applicant's warning info hides the button.
        assertEquals(false, ((Map) data(applicant, "/policyReport/getListWarnInfo", "policyId", policyId))
                .get("isShowButton"));
        // getInfo returns the submitted values keyed by field id, so each value is looked up by id
        // rather than by field name.
        Map<String, Object> info = data(applicant, "/policyReport/getInfo", "id", baseId);
        assertEquals("张三", info.get(name));
        assertEquals("123", info.get(phone));

        MockHttpSession reviewer = login("d1", "人社局", 2);
        Map<String, Object> toExamine = examineList(reviewer, policyId, 0).get(0);
        assertEquals(baseId, toExamine.get("baseId"));
        assertEquals("部门审核", toExamine.get("taskName"));
        Map<String, Object> details = data(reviewer, "/policyReport/getDetails", "policyId", policyId, "baseId", baseId);
        assertEquals(List.of(Map.of("name", "姓名", "value", "张三", "type", 0)), details.get("fields"));

        // In exec, isPass "1" rejects and "0" passes. After this rejection the report drops to
        // status 1 and moves from toExamineNum to repeatInfoNum.
        data(reviewer, "/policyReport/exec", "policyId", policyId, "baseId", baseId, "isPass", "1", "reason", "资料不全");
        assertEquals(1, ownReport(applicant, policyId).get("status"));
        assertEquals(Map.of("toExamineNum", 0, "repeatInfoNum", 1),
                data(admin, "/policy/getReportNum", "policyId", policyId));

        // Once rejected, the report may be updated again and goes back to status 2. While it waits
        // at the department step, an update is refused (see
        // reportOnlyChangesAtTheFirstStepAndDetailsNeedBothIds).
        data(applicant, "/policyReport/update", "policyId", policyId, "id", baseId, name, "张三", phone, "456");
        assertEquals(2, ownReport(applicant, policyId).get("status"));

        // The pass ends the single-step flow: the report reads status 0 and d1 has no pending
        // tasks left.
        data(reviewer, "/policyReport/exec", "policyId", policyId, "baseId", baseId, "isPass", "0", "reason", "通过");
        assertEquals(0, ownReport(applicant, policyId).get("status"));
        assertEquals(0, examineList(reviewer, policyId, 0).size());
        Map<String, Object> audited = examineList(reviewer, policyId, 1).get(0);
        assertEquals(baseId, audited.get("baseId"));
        assertEquals(0, audited.get("status"));
        Map<String, Object> statistics = data(reviewer, "/policyReport/getAuditStatisticsInfo", "policyId", policyId);
        assertEquals(1, statistics.get("auditedNum"));
        assertEquals(0, statistics.get("toExamineNum"));
        // call is used instead of data because an empty policyId gives a failure reply, and data
        // would assert code 1.
        assertEquals("policyId不能为空", call(reviewer, "/policyReport/getAuditStatisticsInfo", "policyId", "").get("msg"));
    }

    @Test
    void companyStepGoesToTheApplicantsCompany() throws Exception {
        MockHttpSession admin = login("admin", "管理员", 3);
        String policyId = addPolicy(admin, "单位推荐", "姓名");
        List<Map<String, Object>> fields = fields(admin, policyId);
        addAndSave(admin, policyId, step(policyId, "单位审核", "company", fields),
                step(policyId, "部门审核", "d1", fields));

        MockHttpSession applicant = login("u2", "李四", 0);
        // needCompanyExamine is true because the first step is a "company" step.
        assertEquals(true, ((Map) data(applicant, "/policyReport/getReportList", "policyId", policyId))
                .get("needCompanyExamine"));
        String baseId = (String) ((Map) data(applicant, "/policyReport/add", "policyId", policyId,
                (String) fields.get(0).get("id"), "李四", "companyId", "c1")).get("id");

        // Another company, c2, sees nothing for this report.
        assertEquals(0, examineList(login("c2", "别的公司", 1), policyId, 0).size());
        MockHttpSession company = login("c1", "某公司", 1);
        assertEquals("单位审核", examineList(company, policyId, 0).get(0).get("taskName"));
        data(company, "/policyReport/exec", "policyId", policyId, "baseId", baseId, "isPass", "0");

        Map<String, Object> toExamine = examineList(login("d1", "人社局", 2), policyId, 0).get(0);
        assertEquals(baseId, toExamine.get("baseId"));
        assertEquals("部门审核", toExamine.get("taskName"));
    }

    @Test
    void companyReporterPassesItsOwnCompanyStep() throws Exception {
        MockHttpSession admin = login("admin", "管理员", 3);
        String policyId = addPolicy(admin, "企业申报", "名称");
        List<Map<String, Object>> fields = fields(admin, policyId);
        addAndSave(admin, policyId, step(policyId, "单位审核", "company", fields),
                step(policyId, "部门审核", "d1", fields));

        Map<String, Object> report = data(login("c3", "某企业", 1), "/policyReport/add", "policyId", policyId,
                (String) fields.get(0).get("id"), "某企业");

        Map<String, Object> toExamine = examineList(login("d1", "人社局", 2), policyId, 0).get(0);
        assertEquals(report.get("id"), toExamine.get("baseId"));
        assertEquals("部门审核", toExamine.get("taskName"));
    }

    @Test
    void deletedReportIsMarkedAndLeavesTheWorkflow() throws Exception {
        MockHttpSession admin = login("admin", "管理员", 3);
        String policyId = addPolicy(admin, "删除申报", "姓名");
        List<Map<String, Object>> fields = fields(admin, policyId);
        addAndSave(admin, policyId, step(policyId, "部门审核", "d1", fields));
        MockHttpSession applicant = login("u4", "赵六", 0);
        String baseId = (String) ((Map) data(applicant, "/policyReport/add", "policyId", policyId,
                (String) fields.get(0).get("id"), "赵六")).get("id");

        // After the delete, the report no longer counts in the admin's numbers and leaves no task
        // for d1.
        data(applicant, "/policyReport/delete", "policyId", policyId, "id", baseId);

        // Filtering by state "1" still finds the deleted report (total 1), so the delete marks the
        // report rather than removing it.
        Map<String, Object> deleted = data(applicant, "/policyReport/getListByPolicyId", "policyId", policyId,
                "state", "1", "pageNum", "1", "pageSize", "10");
        assertEquals(1L, ((Number) deleted.get("total")).longValue());
        assertEquals(Map.of("toExamineNum", 0, "repeatInfoNum", 0),
                data(admin, "/policy/getReportNum", "policyId", policyId));
        assertEquals(0, examineList(login("d1", "人社局", 2), policyId, 0).size());
    }

    @Test
    void reportOnlyChangesAtTheFirstStepAndDetailsNeedBothIds() throws Exception {
        MockHttpSession admin = login("admin", "管理员", 3);
        String policyId = addPolicy(admin, "修改规则", "姓名");
        List<Map<String, Object>> fields = fields(admin, policyId);
        addAndSave(admin, policyId, step(policyId, "部门审核", "d1", fields));
        MockHttpSession applicant = login("u5", "钱七", 0);
        String field = (String) fields.get(0).get("id");
        String baseId = (String) ((Map) data(applicant, "/policyReport/add", "policyId", policyId, field, "钱七")).get("id");

        Map<String, Object> refused = call(applicant, "/policyReport/update", "policyId", policyId, "id", baseId, field, "改");
        assertEquals(-1, refused.get("code"));
        assertEquals("钱七", ((Map) data(applicant, "/policyReport/getInfo", "id", baseId)).get(field));
        assertEquals(-1, call(applicant, "/policyReport/getDetails", "policyId", policyId).get("code"));
    }

    @Test
    void pagesOfTheExamineListCountOnlyTasksTheReviewerStillHas() throws Exception {
        MockHttpSession admin = login("admin", "管理员", 3);
        String policyId = addPolicy(admin, "联合审核", "姓名");
        String field = (String) fields(admin, policyId).get(0).get("id");
        addAndSave(admin, policyId, Map.of("policyId", policyId, "name", "联审", "authorConfigs",
                List.of(Map.of("departments", List.of(Map.of("id", "d1"), Map.of("id", "d2")), "fields", List.of()))));
        String older = (String) ((Map) data(login("u8", "周九", 0), "/policyReport/add", "policyId", policyId, field, "周九")).get("id");
        String newer = (String) ((Map) data(login("u9", "吴十", 0), "/policyReport/add", "policyId", policyId, field, "吴十")).get("id");
        MockHttpSession reviewer = login("d1", "人社局", 2);
        data(reviewer, "/policyReport/exec", "policyId", policyId, "baseId", newer, "isPass", "0");

        Map<String, Object> page = data(reviewer, "/policyReport/getExamineListByPolicyId", "policyId", policyId,
                "type", "0", "pageNum", "1", "pageSize", "1");
        assertEquals(1, ((Number) page.get("total")).intValue());
        assertEquals(older, ((List<Map>) page.get("data")).get(0).get("baseId"));
        // Without type, pageNum and pageSize, both list endpoints use page size 10, and the
        // default list still shows d1's one remaining task.
        Map<String, Object> defaults = data(reviewer, "/policyReport/getExamineListByPolicyId", "policyId", policyId);
        assertEquals(10, defaults.get("pageSize"));
        assertEquals(1, ((List) defaults.get("data")).size());
        assertEquals(10, ((Map) data(reviewer, "/policyReport/getListByPolicyId", "policyId", policyId)).get("pageSize"));
    }

    @Test
    void singleNodeProcessDeploysAndKeepsItsVariables() throws Exception {
        processService.create("single", List.of(Map.of("name", "资料填写", "assignees", List.of())));
        ProcessInstance instance = processService.start("single", "b1", new HashMap<>(Map.of("reportUser", "u1")));
        assertEquals("u1", processService.getProcessVariables(instance.getId()).get("reportUser"));

        assertTrue(processService.complete("single", "b1", null, new HashMap<>()).isHandleResult());
        assertEquals(0, processService.getTaskList("single", "b1").size());
    }

    @Test
    void strangerIsRefusedAndAnyCandidateMayReject() throws Exception {
        processService.create("joint", List.of(Map.of("name", "资料填写", "assignees", List.of()),
                Map.of("name", "联审", "assignees", List.of("d1", "d2", "d3"))));
        processService.start("joint", "b1", new HashMap<>());
        processService.complete("joint", "b1", null, new HashMap<>());

        TaskExecuteInfo refused = processService.complete("joint", "b1", "x", new HashMap<>(Map.of("isPass", 0)));
        assertEquals(false, refused.isHandleResult());
        assertEquals("当前流程已执行完成或未启动该流程或该受理人无权限处理此任务。", refused.getReturnInfo());
        assertTrue(processService.complete("joint", "b1", "d2", new HashMap<>(Map.of("isPass", 1))).isHandleResult());
        assertEquals("资料填写", processService.getTaskList("joint", "b1").get(0).getName());
    }

    /**
     * Step names in the order that /processSetting/getListByPolicyId returns them.
     */
    private List<String> stepNames(MockHttpSession session, String policyId) throws Exception {
        List<Map<String, Object>> steps = data(session, "/processSetting/getListByPolicyId", "policyId", policyId);
        return steps.stream().map(step -> (String) step.get("name")).collect(java.util.stream.Collectors.toList());
    }

    private Map<String, Object> policy(MockHttpSession session, String policyId) throws Exception {
        return data(session, "/policy/getInfo", "id", policyId);
    }

    /**
     * Returns the first row of the applicant's first page. Each test's applicant has exactly one
     * report, so that row is it; with no report, get(0) throws.
     */
    private Map<String, Object> ownReport(MockHttpSession applicant, String policyId) throws Exception {
        Map<String, Object> page = data(applicant, "/policyReport/getListByPolicyId", "policyId", policyId,
                "pageNum", "1", "pageSize", "10");
        return ((List<Map<String, Object>>) page.get("data")).get(0);
    }

    /**
     * Fetches page 1 of up to 10 tasks. Callers index get(0) only when they expect a task, so an
     * empty list fails there with an exception.
     */
    private List<Map<String, Object>> examineList(MockHttpSession reviewer, String policyId, int type) throws Exception {
        Map<String, Object> page = data(reviewer, "/policyReport/getExamineListByPolicyId", "policyId", policyId,
                "type", String.valueOf(type), "pageNum", "1", "pageSize", "10");
        return (List<Map<String, Object>>) page.get("data");
    }
}
