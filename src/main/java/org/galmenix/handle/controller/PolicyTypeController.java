/*
 * Provides add, update, delete and list endpoints for policy categories under /policyType, binding
 * request parameters into a PolicyType and passing it to IPolicyTypeService. Each handler returns
 * a Model preset to failure, which is switched to success once the service call returns without
 * throwing. Exceptions are printed and swallowed.
 */
package org.galmenix.handle.controller;

import org.basic.model.Model;
import org.galmenix.enumclass.EnumResultCode;
import org.galmenix.handle.model.PolicyType;
import org.galmenix.handle.service.IPolicyTypeService;
import org.galmenix.util.CommonUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 政策-分类维护的接口
 */

@RestController
@RequestMapping("/policyType")
public class PolicyTypeController {
	
	@Autowired
	private IPolicyTypeService policyTypeService;
	
	/**
	 * 新增政策分类，ID由后台生成
	 */
	@RequestMapping("add")
	public Model add(PolicyType param) {
		Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(), "新增政策分类失败。");
		try {
			// Any id sent by the client is overwritten, so each new category gets a
			// server-generated UUID; the Model carries no data, so the caller is not told this id.
			param.setId(CommonUtil.getUUID());
			policyTypeService.add(param);
			model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
			model.setMsg("新增政策分类成功。");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
	/**
	 * 编辑政策分类
	 */
	@RequestMapping("update")
	public Model update(PolicyType param) {
		Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(), "编辑政策分类失败。");
		try {
			// Update and delete inspect nothing from the service, so only an exception yields the
			// failure response.
			policyTypeService.update(param);
			model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
			model.setMsg("编辑政策分类成功。");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
	/**
	 * 删除政策分类
	 */
	@RequestMapping("delete")
	public Model delete(PolicyType param) {
		Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(), "删除政策分类失败。");
		try {
			policyTypeService.deleteById(param);
			model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
			model.setMsg("删除政策分类成功。");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
	//获取政策分类信息
	@RequestMapping("getList")
	public Model getList() {
		Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(), "获取政策分类列表失败。");
		try {
			model.setData(policyTypeService.getList());
			model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
			model.setMsg("获取政策分类列表成功。");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
}
