/*
 * Maintains the approval process of a policy under processSetting: creating it from a JSON list,
 * reading it by policy id, updating it, and saving it and then publishing the policy. Creation
 * parses the processSettingList parameter with fastjson into ProcessSetting objects here. The
 * update and save-and-publish paths instead hand the raw JSON string to
 * IProcessSettingService.addOrSaveBatch. Only addAndSave also calls IPolicyService. Every handler
 * returns a Model preset to failure, which is set to success only after the service calls return,
 * and exceptions are printed and swallowed.
 */
package org.galmenix.handle.controller;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import org.basic.model.Model;
import org.galmenix.enumclass.EnumResultCode;
import org.galmenix.handle.model.ProcessSetting;
import org.galmenix.handle.service.IPolicyService;
import org.galmenix.handle.service.IProcessSettingService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 审批流程的接口
 */
 
@RestController
@RequestMapping("processSetting")
public class ProcessSettingController {
	
	@Autowired
	private IProcessSettingService processSettingService;
	@Autowired
	private IPolicyService policyService;
	
//	新增审批流程（参数：policyId、processSettingList）
	@RequestMapping("add")
	public Model add(@RequestParam Map param) {
		Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(), "新增审核流程失败。");
		try {
			// Both policyId and processSettingList are required; if either is missing nothing is
			// saved and the failure Model is returned. Malformed JSON makes parseArray throw,
			// which also ends in failure.
			if(param.containsKey("policyId") && param.containsKey("processSettingList")) {
				processSettingService.addBatch(param.get("policyId").toString(), 
						JSON.parseArray(param.get("processSettingList").toString(), ProcessSetting.class));
				model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
				model.setMsg("新增审核流程成功。");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
//	根据政策ID获取审批流程
	@RequestMapping("getListByPolicyId")
	public Model getListByPolicyId(ProcessSetting param) {
		Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(), "查询审核流程失败。");
		try {
			// param is bound from the request parameters, and only its policyId is used.
			model.setData(processSettingService.getListByPolicyId(param.getPolicyId()));
			model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
			model.setMsg("查询审核流程成功。");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
//	根据政策修改审批流程
	@RequestMapping("updateByPolicyId")
	public Model updateByPolicyId(@RequestParam Map param) {
		Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(), "修改审核流程失败。");
		try {
			// The list is forwarded as an unparsed string, so any JSON errors surface inside
			// addOrSaveBatch and end in the failure response.
			if(param.containsKey("policyId") && param.containsKey("processSettingList")) {
				processSettingService.addOrSaveBatch(param.get("policyId").toString(),
					param.get("processSettingList").toString()); 
				model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
				model.setMsg("修改审核流程成功。");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
//	保存审核流程并发布
	@RequestMapping("addAndSave")
	public Model addAndSave(@RequestParam Map param) {
		Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(), "保存并发布失败。");
		try {
			// The process is saved before the policy is published, with 0 as the second argument.
			// These are two separate calls, so if publish throws after addOrSaveBatch has
			// returned, the caller gets the failure response even though the save has already
			// completed.
			if(param.containsKey("policyId") && param.containsKey("processSettingList")) {
//			新增或修改流程
				processSettingService.addOrSaveBatch(param.get("policyId").toString(),
						param.get("processSettingList").toString()); 
//			发布政策
				policyService.publish(param.get("policyId").toString(),0);
				model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
				model.setMsg("保存并发布成功。");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
}
