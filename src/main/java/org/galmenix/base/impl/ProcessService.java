/*
 * Builds a linear approval workflow from node configs, deploys it under key "p" + type, then
 * starts, advances and inspects its instances through Activiti's runtime, task and history
 * services. Instances are addressed by business key baseId. When a task completes, isPass in the
 * variable map decides the route: 0 moves to the next node, and 1 sends any node after the first
 * back to task1. Countersign progress lives in the engine as task variables named task id +
 * "completeAssignees" and task id + "processExamineInfo", so the class holds no mutable state.
 * create must run before start for a type, and calling it again first deletes every running
 * instance of that type.
 */
package org.galmenix.base.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.activiti.bpmn.BpmnAutoLayout;
import org.activiti.bpmn.model.BpmnModel;
import org.activiti.bpmn.model.EndEvent;
import org.activiti.bpmn.model.SequenceFlow;
import org.activiti.bpmn.model.StartEvent;
import org.activiti.bpmn.model.UserTask;
import org.activiti.engine.HistoryService;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.history.HistoricTaskInstance;
import org.activiti.engine.history.HistoricVariableInstance;
import org.activiti.engine.runtime.ProcessInstance;
import org.activiti.engine.task.IdentityLink;
import org.activiti.engine.task.Task;
import org.galmenix.base.IProcessService;
import org.galmenix.handle.model.ProcessExamineInfo;
import org.galmenix.model.TaskExecuteInfo;
import org.galmenix.util.CommonUtil;
import org.springframework.stereotype.Service;

@Service
public class ProcessService implements IProcessService {

	// 没有可处理的任务，或受理人不是任何当前任务的候选人
	private static final String NO_TASK_OR_NO_PERMISSION = "当前流程已执行完成或未启动该流程或该受理人无权限处理此任务。";

	/**
	 * Spring injects these engine services, and every method is a query or command on one of them.
	 */
	@Resource
	private RuntimeService runtimeService;
	@Resource
	private RepositoryService repositoryService;
	@Resource
	private TaskService taskService;
	@Resource
	private HistoryService historyService;

	/**
	 * Replaces the type's process: running instances are removed, then a new definition with one
	 * user task per config entry is laid out and deployed.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void create(String type, List<Map> data) throws Exception {
		// One-based node index, used both for the task ids task1, task2 and so on and to spot the
		// first and last entry.
		int i = 1;
		// Removes every running instance of the type, recording reason updateProcess, before the
		// new definition is deployed.
		this.deleteProcess(type, "updateProcess");
		BpmnModel model = new BpmnModel();
		org.activiti.bpmn.model.Process process = new org.activiti.bpmn.model.Process();
		model.addProcess(process);
		process.setId("p" + type);// 动态生成流程定义的key
		process.addFlowElement(createStartEvent());// 开始节点
		process.addFlowElement(createEndEvent());// 结束节点
		for (Map config : data) {
			// Each entry needs a name, since toString is called on it; assignees may be absent,
			// which leaves the task without candidate users.
			List<String> assignees = (List<String>) config.get("assignees");
			process.addFlowElement(createUserTask("task" + i, config.get("name").toString(), assignees));
			boolean isReturn = true;
			// The first node has an unconditional flow to task2, or to the end event when it is the
			// only node.
			if (i == 1) {
				isReturn = false;
				process.addFlowElement(createSequenceFlow("start", "task" + i, ""));
				// Example with three entries: start→task1, task1→task2 unconditionally,
				// task2→task3 on isPass==0 or back to task1 on isPass==1, task3→end on isPass==0
				// or back to task1 on isPass==1. With one entry the process is just
				// start→task1→end, and with an empty list no task or flow is added.
				process.addFlowElement(createSequenceFlow("task" + i, i == data.size() ? "end" : "task" + (i + 1), ""));
			} else if (i == data.size()) {
				// Nodes after the first have only the isPass==0 and isPass==1 exits, so completing
				// them needs isPass set to 0 or 1.
				process.addFlowElement(createSequenceFlow("task" + i, "end", "${isPass==0}"));
			} else {
				process.addFlowElement(createSequenceFlow("task" + i, "task" + (i + 1), "${isPass==0}"));
			}
			// 非首个节点驳回时回到第一个节点
			if (isReturn)
				process.addFlowElement(createSequenceFlow("task" + i, "task1", "${isPass==1}"));
			i++;
		}
		// Computes diagram coordinates for all elements so the deployed model carries layout
		// information.
		new BpmnAutoLayout(model).execute();
		// Each call creates a new deployment, and starting by key afterwards uses the latest
		// deployed version of p + type.
		repositoryService.createDeployment().addBpmnModel("dynamic-model.bpmn", model)
				.name("Dynamic process deployment").deploy();
	}

	@Override
	public ProcessInstance start(String type, String baseId, Map data) {
		// baseId becomes the business key that every other lookup here filters on, and data seeds
		// the process variables.
		return runtimeService.startProcessInstanceByKey("p" + type, baseId, data);
	}

	@SuppressWarnings("unchecked")
	@Override
	public TaskExecuteInfo complete(String type, String baseId, String assign, Map data) {
		try {
			// Tasks come newest first, which decides the one a call without assign completes.
			List<Task> taskList = this.getTaskList(type, baseId);
			if (taskList == null || taskList.size() == 0)
				return new TaskExecuteInfo(false, NO_TASK_OR_NO_PERMISSION);
			if (CommonUtil.isEmpty(assign)) {
				taskService.complete(taskList.get(0).getId(), data);
				return new TaskExecuteInfo(true, "执行成功");
			}
			boolean isCandidate = false;
			for (Task task : taskList) {
				List<IdentityLink> identityLinkList = taskService.getIdentityLinksForTask(task.getId());
				for (IdentityLink identityLink : identityLinkList) {
					// Users who already acted on this task, kept as a task-scoped list variable; a
					// missing variable means nobody has acted yet.
					Object completeAssignees = taskService.getVariable(task.getId(),
							task.getId() + "completeAssignees");
					List<String> completeUsers = completeAssignees == null ? new ArrayList<>()
							: (List<String>) completeAssignees;
					// Being a candidate is enough to avoid the permission error, even when this
					// user already acted and nothing changes.
					if (assign.equals(identityLink.getUserId()))
						isCandidate = true;
					if (assign.equals(identityLink.getUserId()) && !completeUsers.contains(assign)) {
						completeUsers.add(identityLink.getUserId());
						Object processExamineInfo = taskService.getVariable(task.getId(),
								task.getId() + "processExamineInfo");
						List<ProcessExamineInfo> processExamineInfos = processExamineInfo == null ? new ArrayList<>()
								: (List<ProcessExamineInfo>) processExamineInfo;
						taskService.setVariable(task.getId(), task.getId() + "completeAssignees", completeUsers);
						// An optional ProcessExamineInfo in data is appended to the task's record
						// list, one entry per acting user.
						if (data.containsKey("processExamineInfo")) {
							ProcessExamineInfo processExamineInfoTask = (ProcessExamineInfo) data
									.get("processExamineInfo");
							processExamineInfos.add(processExamineInfoTask);
							taskService.setVariable(task.getId(), task.getId() + "processExamineInfo",
									processExamineInfos);
						}
						// 所有候选人都已处理或被驳回时才完成任务
						if (completeUsers.size() == identityLinkList.size()
								|| (data.containsKey("isPass") && Integer.parseInt(data.get("isPass").toString()) == 1)) {
							taskService.complete(task.getId(), data);
							// 任务已完成并删除，不再读取它的变量
							break;
						}
					}
				}
			}
			if (!isCandidate)
				return new TaskExecuteInfo(false, NO_TASK_OR_NO_PERMISSION);
		} catch (Exception e) {
			// Any engine or cast exception is printed and reported as a failure result instead of
			// being thrown.
			e.printStackTrace();
			return new TaskExecuteInfo(false, "执行失败");
		}
		return new TaskExecuteInfo(true, "执行成功");
	}

	@Override
	public String current(String type, String baseId) {
		// Lists every active task as 待name审核， and drops the final separator, so tasks A and B give
		// 待A审核，待B审核; no active task gives an empty string.
		List<Task> taskList = this.getTaskList(type, baseId);
		String currentStr = "";
		for (Task task : taskList)
			currentStr += ("待" + task.getName() + "审核，");
		if (currentStr.length() > 0)
			return currentStr.substring(0, currentStr.length() - 1);
		return currentStr;
	}

	@Override
	public List<HistoricTaskInstance> historyTask(String type, String userId) {
		// Candidate matching runs on history identity links, so tasks stay listed after they
		// finish, newest created first.
		return historyService.createHistoricTaskInstanceQuery().processDefinitionKey("p" + type)
				.taskCandidateUser(userId).orderByTaskCreateTime().desc().list();
	}

	@Override
	public List<HistoricTaskInstance> historyTask(String type, String baseId, String userId, Map data) {
		return historyService.createHistoricTaskInstanceQuery().processDefinitionKey("p" + type)
				.processInstanceBusinessKey(baseId).taskCandidateUser(userId).orderByTaskCreateTime().desc().list();
	}

	@Override
	public List<HistoricTaskInstance> historyTask(String type, String baseId, String userId, String assign,
			Object assignArr) {
		// Also requires a task-local variable named assign whose value equals assignArr.
		return historyService.createHistoricTaskInstanceQuery().processDefinitionKey("p" + type)
				.processInstanceBusinessKey(baseId).taskCandidateUser(userId).taskVariableValueEquals(assign, assignArr)
				.orderByTaskCreateTime().desc().list();
	}

	@Override
	public List<HistoricTaskInstance> historyTask(String type, String baseId, Map data) {
		return historyService.createHistoricTaskInstanceQuery().processDefinitionKey("p" + type)
				.processInstanceBusinessKey(baseId).orderByTaskCreateTime().desc().list();
	}

	@Override
	public List<HistoricTaskInstance> historyTask(String type, String baseId, String taskName) {
		return historyService.createHistoricTaskInstanceQuery().processDefinitionKey("p" + type)
				.processInstanceBusinessKey(baseId).taskName(taskName).orderByTaskCreateTime().desc().list();
	}

	@Override
	public List<HistoricTaskInstance> historyTaskHasFinished(String type, String userId) {
		// finished() keeps only ended tasks, ordered by end time with the latest first.
		return historyService.createHistoricTaskInstanceQuery().processDefinitionKey("p" + type)
				.taskCandidateUser(userId).orderByHistoricTaskInstanceEndTime().finished().desc().list();
	}

	@Override
	public List<HistoricTaskInstance> historyTaskHasFinished(String type, String baseId, Map data) {
		return historyService.createHistoricTaskInstanceQuery().processDefinitionKey("p" + type)
				.processInstanceBusinessKey(baseId).orderByHistoricTaskInstanceEndTime().finished().desc().list();
	}

	@Override
	public List<HistoricTaskInstance> historyTaskHasFinished(String type, String baseId, String assign, Map data) {
		return historyService.createHistoricTaskInstanceQuery().processDefinitionKey("p" + type)
				.processInstanceBusinessKey(baseId).taskCandidateUser(assign).orderByHistoricTaskInstanceEndTime()
				.finished().desc().list();
	}

	@Override
	public HistoricVariableInstance getHistoryVar(String processInstanceId, String varName) {
		List<HistoricVariableInstance> historicVariableInstances = historyService
				.createHistoricVariableInstanceQuery().processInstanceId(processInstanceId).variableName(varName)
				.list();
		// The query sets no order, so this returns the last row the engine gives back, or null
		// when the variable never existed for that instance.
		return (historicVariableInstances == null || historicVariableInstances.size() <= 0) ? null
				: historicVariableInstances.get(historicVariableInstances.size() - 1);
	}

	@Override
	public boolean processIsExec(String type, String baseId) {
		// True while the instance for baseId has at least one active task; false before start and
		// after it reaches the end event.
		return getTaskList(type, baseId).size() > 0;
	}

	@Override
	public int getProcessExecNum(String type) {
		// active() leaves suspended instances out of the count.
		return runtimeService.createProcessInstanceQuery().processDefinitionKey("p" + type).active().list().size();
	}

	@Override
	public int getProcessExecNum(String type, String field, String val) {
		return runtimeService.createProcessInstanceQuery().processDefinitionKey("p" + type).variableValueEquals(field, val).active().list().size();
	}

	@Override
	public List<ProcessInstance> getProcessInstanceByProcessKey(String type) {
		return runtimeService.createProcessInstanceQuery().processDefinitionKey("p" + type).list();
	}

	@Override
	public List<ProcessInstance> getProcessInstanceByProcessKey(String type, String baseId) {
		return runtimeService.createProcessInstanceQuery().processDefinitionKey("p" + type)
				.processInstanceBusinessKey(baseId).list();
	}

	@Override
	public List<Task> getUserTasks(String type, String assign) {
		// Matches tasks where the user is either the direct assignee or a candidate.
		return taskService.createTaskQuery().processDefinitionKey("p" + type).taskCandidateOrAssigned(assign).list();
	}

	@Override
	public List<Task> getUserTasks(String type, String baseId, String assign) {
		return taskService.createTaskQuery().processDefinitionKey("p" + type).processInstanceBusinessKey(baseId)
				.taskCandidateOrAssigned(assign).list();
	}

	@Override
	public Object getTaskVariables(String taskId, String paraName) {
		return taskService.getVariable(taskId, paraName);
	}

	@Override
	public void deleteProcess(String type, String reason) {
		// Each matching instance is removed with the given reason, which the engine keeps as the
		// delete reason.
		List<ProcessInstance> processInstances = this.getProcessInstanceByProcessKey(type);
		for (ProcessInstance processInstance : processInstances)
			runtimeService.deleteProcessInstance(processInstance.getProcessInstanceId(), reason);
	}

	@Override
	public void deleteProcess(String type, String baseId, String reason) {
		List<ProcessInstance> processInstances = this.getProcessInstanceByProcessKey(type, baseId);
		for (ProcessInstance processInstance : processInstances)
			runtimeService.deleteProcessInstance(processInstance.getProcessInstanceId(), reason);
	}

	@Override
	public List<Task> getTaskList(String type, String baseId) {
		return taskService.createTaskQuery().processDefinitionKey("p" + type).processInstanceBusinessKey(baseId)
				.orderByTaskCreateTime().desc().list();
	}

	@Override
	public List<Task> getTaskList(String type) {
		return taskService.createTaskQuery().processDefinitionKey("p" + type).orderByTaskCreateTime().desc().list();
	}

	@Override
	public List<Task> getTaskList(String type, String assign, String field, Object val) {
		// field and val filter on process variables, not task-local ones.
		return taskService.createTaskQuery().processDefinitionKey("p" + type).processVariableValueEquals(field, val)
				.taskCandidateOrAssigned(assign).orderByTaskCreateTime().desc().list();
	}

	@Override
	public List<Task> getTaskList(String type, String assign, Map data) {
		return taskService.createTaskQuery().processDefinitionKey("p" + type).taskCandidateOrAssigned(assign)
				.orderByTaskCreateTime().desc().list();
	}

	@Override
	public Map getProcessVariables(String processInstanceId) {
		// singleResult is null once the instance has ended, so the chained getter then throws a
		// NullPointerException.
		return runtimeService.createProcessInstanceQuery().processInstanceId(processInstanceId)
				.includeProcessVariables().singleResult().getProcessVariables();
	}

	@Override
	public String getBusinessKeyByProcessInstanceId(String processInstanceId) {
		// Only running instances are found, so an ended instance yields null before getBusinessKey
		// is called.
		return runtimeService.createProcessInstanceQuery().processInstanceId(processInstanceId).singleResult()
				.getBusinessKey();
	}

	@Override
	public void setVariable(String type, String baseId, String fieldName, Object val) {
		// Needs exactly one running instance for type and baseId: none leads to a
		// NullPointerException, and several make singleResult throw.
		String executionId = runtimeService.createProcessInstanceQuery().processDefinitionKey("p" + type)
				.processInstanceBusinessKey(baseId).singleResult().getProcessInstanceId();
		// Setting on the process instance id stores the variable at process scope, where every
		// task of the instance can see it.
		runtimeService.setVariable(executionId, fieldName, val);
	}

	private Task getTaskInfo(String type, String baseId, String assign) {
		return taskService.createTaskQuery().processDefinitionKey("p" + type).processInstanceBusinessKey(baseId)
				.taskAssignee(assign).singleResult();
	}

	/**
	 * 设置用户节点
	 */
	protected UserTask createUserTask(String id, String nodeName, List<String> assignees) {
		UserTask userTask = new UserTask();
		userTask.setName(nodeName);
		userTask.setId(id);
		// Candidates are set only for a non-empty list; otherwise the task has no candidate users,
		// and complete with an assignee finds no one.
		if (CommonUtil.isNotEmpty(assignees))
			userTask.setCandidateUsers(assignees);
		return userTask;
	}

	/**
	 * 设置任务连线
	 */
	protected SequenceFlow createSequenceFlow(String from, String to, String expression) {
		SequenceFlow flow = new SequenceFlow();
		flow.setSourceRef(from);
		flow.setTargetRef(to);
		// An empty expression leaves the flow unconditional, which create uses for start→task1 and
		// for task1's outgoing flow.
		if (CommonUtil.isNotEmpty(expression))
			flow.setConditionExpression(expression);
		return flow;
	}

	/**
	 * 创建开始节点
	 */
	protected StartEvent createStartEvent() {
		StartEvent startEvent = new StartEvent();
		// The ids start and end must match the references written by create.
		startEvent.setId("start");
		return startEvent;
	}

	/**
	 * 创建结束节点
	 */
	protected EndEvent createEndEvent() {
		EndEvent endEvent = new EndEvent();
		endEvent.setId("end");
		return endEvent;
	}
}
