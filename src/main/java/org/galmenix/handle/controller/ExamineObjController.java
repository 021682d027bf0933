/*
 * Serves two lookups, the department list and the company list, each wrapped in a Model. Both
 * start from a failure code and message and switch to success only after the service returns
 * normally. Any exception therefore leaves the failure reply in place, and its stack trace is
 * printed.
 */
package org.galmenix.handle.controller;

import org.basic.model.Model;
import org.galmenix.enumclass.EnumResultCode;
import org.galmenix.handle.service.IExamineObjService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("examineObj")
public class ExamineObjController {

    @Autowired
    private IExamineObjService examineObjService;

    /**
     * 获取所有部门信息集合
     */
    @RequestMapping("getDepartmentList")
    public Model getDepartmentList() {
        Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(), "查询所有部门信息失败。");

        try {
            // setData runs before the success code is set, so if the service throws, the data
            // stays unset and the failure code is kept.
            model.setData(examineObjService.getDepartmentList());
            model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
            model.setMsg("查询所有部门信息成功。");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return model;
    }

    /**
     * 企业列表
     */
    @RequestMapping("getCompanyList")
    public Model getCompanyList() {
        Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(), "获取企业列表失败。");

        try {
            model.setData(examineObjService.getCompanyList());
            model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
            model.setMsg("获取企业列表成功。");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return model;
    }
}
