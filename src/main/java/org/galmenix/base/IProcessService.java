/*
 * Declares the workflow operations the rest of the program uses: building and deploying an
 * approval process per business type, starting instances for a business record id (baseId),
 * completing the current step with optional countersign, querying running tasks, task history,
 * variables and instances, and deleting instances. A type's process has to be created before
 * instances of it can start, and an instance has to be started before its tasks can be completed
 * or listed.
 */
package org.galmenix.base;

import java.util.List;
import java.util.Map;

import org.activiti.engine.history.HistoricTaskInstance;
import org.activiti.engine.history.HistoricVariableInstance;
import org.activiti.engine.runtime.ProcessInstance;
import org.activiti.engine.task.Task;
import org.galmenix.model.TaskExecuteInfo;

/**
 * Every type argument names one dynamic process; the implementation below maps it to the
 * definition key "p" + type and maps baseId to the instance business key.
 */
public interface IProcessService {

	// 创建动态流程
	void create(String type, List<Map> data) throws Exception;

	// 启动流程
	ProcessInstance start(String type, String baseId, Map data);

	// 执行当前节点,传受理人时按会签处理
	TaskExecuteInfo complete(String type, String baseId, String assign, Map data);

	// 查询当前待审核节点
	String current(String type, String baseId);

	// 跟据流程业务类型,关联业务id查询流程执行列表
	List<HistoricTaskInstance> historyTask(String type, String baseId, Map data);

	// 跟据流程业务类型,候选人查询流程执行列表
	List<HistoricTaskInstance> historyTask(String type, String userId);

	// 跟据流程业务类型,关联业务id,候选人查询流程执行列表
	List<HistoricTaskInstance> historyTask(String type, String baseId, String userId, Map data);

	// 跟据流程业务类型,关联业务id,任务名查询流程执行列表
	List<HistoricTaskInstance> historyTask(String type, String baseId, String taskName);

	// 跟据流程业务类型,关联业务id,候选人,任务变量查询流程执行列表
	List<HistoricTaskInstance> historyTask(String type, String baseId, String userId, String assign, Object assignArr);

	// 跟据流程业务类型查询流程执行列表
	List<HistoricTaskInstance> historyTaskHasFinished(String type, String userId);

	// 跟据流程业务类型查询流程执行列表
	List<HistoricTaskInstance> historyTaskHasFinished(String type, String baseId, Map data);

	// 跟据流程业务类型,关联业务id查询流程执行列表
	List<HistoricTaskInstance> historyTaskHasFinished(String type, String baseId, String assign, Map data);

	// 跟据流程实例id查找流程变量值
	HistoricVariableInstance getHistoryVar(String processInstanceId, String varName);

	// 判断该业务编号下流程是否在执行
	boolean processIsExec(String type, String baseId);

	/**
	 * Counts the running, non-suspended instances of the type's process.
	 */
	int getProcessExecNum(String type);

	/**
	 * Gives the same count, limited to instances whose process variable field equals val.
	 */
	int getProcessExecNum(String type, String field, String val);

	// 查询所有实例
	List<ProcessInstance> getProcessInstanceByProcessKey(String type);

	// 查询实例
	List<ProcessInstance> getProcessInstanceByProcessKey(String type, String baseId);

	// 查询运行的任务列表
	List<Task> getUserTasks(String type, String assign);

	// 查询运行的任务列表
	List<Task> getUserTasks(String type, String baseId, String assign);

	// 获取当前任务参数
	Object getTaskVariables(String taskId, String paraName);

	// 删除实例
	void deleteProcess(String type, String reason);

	// 删除指定实例
	void deleteProcess(String type, String baseId, String reason);

	// 查询运行的任务列表
	List<Task> getTaskList(String type, String baseId);

	// 跟据业务编码查询任务列表
	List<Task> getTaskList(String type);

	// 查询任务列表
	List<Task> getTaskList(String type, String assign, String field, Object val);

	// 查询任务列表
	List<Task> getTaskList(String type, String assign, Map params);

	// 跟据实例id查找流程变量
	Map getProcessVariables(String processInstanceId);

	// 跟据实例id获取业务编码
	String getBusinessKeyByProcessInstanceId(String processInstanceId);

	// 修改流程变量值
	void setVariable(String type, String baseId, String fieldName, Object val);

}
