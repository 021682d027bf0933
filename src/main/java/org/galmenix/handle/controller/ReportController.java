/*
 * Handles the declaration fields of policies under report: batch creation from a JSON array,
 * lookup by policy id, and an update that can also remove fields by id. JSON arrays in request
 * parameters are parsed with fastjson into ReportInfo objects before IReportService is called.
 * Each handler returns a Model preset to failure, which is switched to success once the service
 * returns; exceptions are printed and swallowed.
 */
package org.galmenix.handle.controller;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import org.basic.model.Model;
import org.galmenix.enumclass.EnumResultCode;
import org.galmenix.handle.model.ReportInfo;
import org.galmenix.handle.service.IReportService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 申报字段，接口
 */
 
@RestController
@RequestMapping("report")
public class ReportController {
	
	@Autowired
	private IReportService reportService;
	
	/**
	 * 政策申报字段的批量新增
	 * 参数：reportInfoList（JSON数组）
	 */
	@RequestMapping("add")
	public Model add(@RequestParam Map param) {
		Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(), "新增申报材料失败。");
		try {
			// Without reportInfoList nothing is added and the failure Model is returned; an
			// unparseable array throws inside parseArray and also yields failure.
			if(param.containsKey("reportInfoList")) {
				String reportInfoList = param.get("reportInfoList").toString();
				reportService.addBatch(JSON.parseArray(reportInfoList, ReportInfo.class));
				model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
				model.setMsg("新增申报材料成功。");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
	@RequestMapping("getListByPolicyId")
	public Model getListByPolicyId(String policyId) {
		Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(), "查询申报材料失败。");
		try {
			// policyId is null when the parameter is absent and reaches the service unchecked.
			model.setData(reportService.getListByPolicyId(policyId));
			model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
			model.setMsg("查询申报材料成功。");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
	@RequestMapping("updateByPolicyId")
	public Model updateByPolicyId(@RequestParam Map param) {
		Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(), "修改申报材料失败。");
		try {
			// policyId and reportInfoList are required, while deleteIds is optional and becomes an
			// empty string when absent, so the service always receives a non-null value for it.
			if(param.containsKey("policyId") && param.containsKey("reportInfoList")) {
				reportService.updateByPolicyId(param.get("policyId").toString(), 
						JSON.parseArray(param.get("reportInfoList").toString(), ReportInfo.class),
						param.containsKey("deleteIds") ? param.get("deleteIds").toString() : "");
				model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
				model.setMsg("修改申报材料成功。");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
}
