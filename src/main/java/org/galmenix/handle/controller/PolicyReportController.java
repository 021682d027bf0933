/*
 * Exposes HTTP endpoints under policyReport for policy declarations: stage detail views, paged
 * declaration and review lists, review execution, review statistics, and add, update, fetch, list
 * and delete. Every handler passes its request data to the injected IPolicyReportService and wraps
 * the answer in a Model. That Model starts with a failure code and message and is switched to
 * success only after the service call returns. Exceptions are printed and swallowed, so the caller
 * always receives a Model and learns of a failure only through its code and message.
 */
package org.galmenix.handle.controller;

import java.util.Map;

import org.basic.model.Model;
import org.galmenix.enumclass.EnumResultCode;
import org.galmenix.handle.model.ProcessExamineInfo;
import org.galmenix.handle.service.IPolicyReportService;
import org.galmenix.util.CommonUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 政策申报 
 */

@RestController
@RequestMapping("policyReport")
public class PolicyReportController {
	
	/**
	 * The single service that every handler in this class delegates to; Spring injects it, and the
	 * controller keeps no other state between requests.
	 */
	@Autowired
	private IPolicyReportService policyReportService;
	
//	申报流程各阶段信息展示页面
	@RequestMapping("getDetails")
	public Model getDetails(@RequestParam Map param) {
		// If either policyId or baseId is missing, the branch is skipped and this failure Model is
		// returned unchanged, with no data attached.
		Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(), "根据用户不同返回申报信息详情页面失败。");
		try {
			if(param.containsKey("policyId") && param.containsKey("baseId")) {
					// taskName is optional; when it is absent the service receives an empty string
					// rather than null.
					String taskName = param.containsKey("taskName")? param.get("taskName").toString() : "";
//				获取展示信息
				Map result = policyReportService.getDetails(param.get("policyId").toString(),
						param.get("baseId").toString(), taskName);
				model.setData(result);
				model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
				model.setMsg("根据用户不同返回申报信息详情页面成功。");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
	//获取申报对象的政策申报信息表单
	@RequestMapping("getReportList")
	public Model getReportList(String policyId) {
		// policyId is bound from the request parameter of that name and is null when the parameter
		// is absent; it is passed to the service without any check.
		Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(), "获取申报对象的政策申报信息表单失败。");
		try {
			model.setData(policyReportService.getReportList(policyId));
			model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
			model.setMsg("获取申报对象的政策申报信息表单成功。");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
	//获取申报对象的政策申报信息列表
	@RequestMapping("getListByPolicyId")
	public Model getListByPolicyId(@RequestParam Map param, @RequestParam(defaultValue = "0") int pageNum,
			@RequestParam(defaultValue = "0") int pageSize) {
		Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(), "获取申报对象的政策申报信息列表失败。");
		// pageNum and pageSize default to 0 when absent, and if either is 0 both are reset, so
		// pageNum=3, pageSize=0 becomes page 1 of size 10; other values, including negatives, pass
		// through unchanged.
		try {
			//设置默认值
			if(pageNum == 0 || pageSize == 0) {
				pageNum = 1;
				pageSize = 10;
			}
			//设置默认值完成
			model.setData(policyReportService.getList(param, pageNum, pageSize));
			model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
			model.setMsg("获取申报对象的政策申报信息列表成功。");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
	//查询申报列表是否展示提示信息并且在修改后的申报期内是否重新提交资料信息
	@RequestMapping("/getListWarnInfo")
	public Model getListWarnInfo(String policyId) {
		Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(), "查询申报列表是否展示提示信息并且在修改后的申报期内是否重新提交资料信息失败。");
		try {
			model.setData(policyReportService.getListWarnInfo(policyId));
			model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
			model.setMsg("查询申报列表是否展示提示信息并且在修改后的申报期内是否重新提交资料信息成功。");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
	//获取政策审核列表（type为0时获取待审核列表，否则获取已审核列表）
	@RequestMapping("getExamineListByPolicyId")
	public Model getToExamineListByPolicyId(String policyId, @RequestParam(defaultValue = "0") int type,
			@RequestParam(defaultValue = "0") int pageNum, @RequestParam(defaultValue = "0") int pageSize) {
		// type chooses the service call: 0, which is also the default when the parameter is
		// absent, gives the pending-review list, and any other value such as 1 or -1 gives the
		// reviewed list; both branches apply the same paging defaults as the declaration list.
		Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(), "获取政策审核列表失败。");
		try {
			//设置默认值
			if(pageNum == 0 || pageSize == 0) {
				pageNum = 1;
				pageSize = 10;
			}
			//设置默认值完成
			model.setData(type == 0 ? policyReportService.getToExamineListByPolicyId(policyId, pageNum, pageSize) :
											policyReportService.getAuditedListByPolicyId(policyId, pageNum, pageSize));
			model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
			model.setMsg("获取政策审核列表成功。");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
	/** 
	 * 根据前台传入的审核信息执行审核操作
	 */
	@RequestMapping("exec")
	public Model exec(ProcessExamineInfo param) {
		// The boolean from the service decides the outcome: false keeps this failure code and
		// message, and true switches to success; no data is attached in either case.
		Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(), "审核失败。");
		try {
			boolean flag = policyReportService.exec(param);
			if(flag) {
				model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
				model.setMsg("审核成功。");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
	//获取政策申报审核阶段的审核统计信息
	@RequestMapping("getAuditStatisticsInfo")
	public Model getAuditStatisticsInfo(String policyId) {
		Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(), "获取审核统计信息失败。");
		try {
			// An empty policyId returns early with a more specific message but keeps the failure
			// code; CommonUtil.isEmpty decides what counts as empty.
			if(CommonUtil.isEmpty(policyId)) {
				model.setMsg("policyId不能为空");
				return model;
			}
			model.setData(policyReportService.getAuditStatisticsInfo(policyId));
			model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
			model.setMsg("获取审核统计信息成功。");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
	@RequestMapping("/add")
	public Model add(@RequestParam Map map) {
		Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(), "新增失败。");
		try {
			//设置对象ID
			String id = CommonUtil.getUUID();
			// The generated id is written into the request map before the service call, so the
			// stored record and the returned data carry the same id; the whole map, id included,
			// is sent back as data.
			map.put("id", id);
			policyReportService.add(map);
			model.setData(map);
			model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
			model.setMsg("新增成功。");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
	@RequestMapping("/update")
	public Model update(@RequestParam Map map) {
		Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(), "修改失败。");
		try {
			// As in exec, a false result from the service leaves the failure response in place.
			boolean flag = policyReportService.update(map);
			if(flag) {
				model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
				model.setMsg("修改成功。");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
	@RequestMapping("/getInfo")
	public Model getInfo(String id) {
		Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(), "查询信息失败。");
		try {
			model.setData(policyReportService.getInfoById(id));
			model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
			model.setMsg("查询信息成功。");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
	@RequestMapping("/getList")
	public Model getList() {
		Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(), "查询信息集合失败。");
		try {
			model.setData(policyReportService.getList());
			model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
			model.setMsg("查询信息集合成功。");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
	@RequestMapping("/delete")
	public Model deleteById(@RequestParam Map map) {
		Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(), "删除失败。");
		try {
			// Nothing the service returns is examined here, so only an exception produces the
			// failure response.
			policyReportService.deleteById(map);
			model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
			model.setMsg("删除成功。");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
}
