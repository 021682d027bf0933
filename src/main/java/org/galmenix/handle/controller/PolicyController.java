/*
 * Exposes policy endpoints under /policy: publishing, save-and-publish, applicant counts, listing,
 * notices, and basic add, update, lookup, list and delete. Every handler builds a Model preset to
 * a failure code and message, calls IPolicyService, and sets the success code and message only on
 * a normal return. Exceptions are printed and the failure reply is returned. Publishing requires
 * the policy to have a configured approval process, and publish reports this through its boolean
 * result.
 */
package org.galmenix.handle.controller;

import java.util.Map;

import org.basic.model.Model;
import org.galmenix.base.IProcessService;
import org.galmenix.enumclass.EnumResultCode;
import org.galmenix.handle.model.PolicyInfo;
import org.galmenix.handle.service.IPolicyService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/policy")
public class PolicyController {

    @Autowired
    private IPolicyService policyService;

    @Autowired
    private IProcessService processService;

    /**
     * 发布/取消发布政策
     * 注意：必须是政策配置好了审核流程之后，才可以被发布
     * @param policyId 政策id
     */
    @RequestMapping("publish")
    public Model publish(String policyId) {
        // Publishing and unpublishing share this endpoint. The second argument is null here, while
        // addAndSave passes 0; the service interprets each.
        Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(), "发布/取消政策失败。");
        try {
            // A false result is reported as a missing approval process, and the failure code is
            // kept.
            boolean flag = policyService.publish(policyId, null);
            // 如果发布失败，返回的是没有找到流程
            if(!flag) {
                model.setMsg("当前政策未配置审核流程。");
                return model;
            }

            model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
            model.setMsg("发布/取消政策成功。");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }


    /**
     * 保存并发布政策
     * @param param 政策信息
     */
    @RequestMapping("addAndSave")
    public Model addAndSave(PolicyInfo param) {
        // An exception from add leaves nothing published and returns the generic failure message.
        // An exception from publish returns the same message even though the policy has already
        // been saved.
        Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(),"保存并发布政策失败。");

        try {
            // add must run first so the policy has an id for publish; without a configured
            // process the policy is saved but not published.
            policyService.add(param);

            if (!policyService.publish(param.getId(), 0)) {
                model.setMsg("当前政策未配置审核流程。");
                return model;
            }

            model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
            model.setMsg("保存并发布政策成功。");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return model;
    }



    /**
     * 获取当前政策正在申请人数
     * @param policyId 政策id
     */
    @RequestMapping("getReportNum")
    public Model getReportNum(final String policyId) {
        Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(),"获取当前政策正在申请人数失败。");

        try {

            // The map from the service is returned as the data unchanged; its keys come from the
            // service.
            Map num = policyService.getProcessExecNum(policyId);

            model.setData(num);
            model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
            model.setMsg("获取当前政策正在申请人数成功。");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 获取政策列表
     * @param param 查询用参数
     */
    @RequestMapping("getPolicyList")
    public Model getPolicyList(@RequestParam Map param) {
        // Spring binds every request parameter into the map, which is passed to the service
        // unchanged.
        Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(),
                "获取政策列表失败。");

        try {
            model.setData(policyService.getPolicyList(param));
            model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
            model.setMsg("获取政策列表成功。");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 获取公告信息
     * @param policyId 政策id
     */
    @RequestMapping("getPolicyNotice")
    public Model getPolicyNotice(String policyId) {
        Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(), "获取政策公告信息失败。");

        try {
            // Success is reported whenever the service returns normally, whatever notice data it
            // gives back.
            model.setData(policyService.getPolicyNotice(policyId));
            model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
            model.setMsg("获取政策公告信息成功。");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 添加一个信息。保存到数据库中
     * @param map Map类型参数
     *            model路径：org.galmenix.handle.model.PolicyInfo
     * @param param 将接受到的信息转化成一个PolicyInfo的对象
     */
    @RequestMapping(value="/add")
    public Model add(@RequestParam Map map, PolicyInfo param) {
        // The same PolicyInfo object is echoed back after add, so any fields the service set on
        // it, such as its id, appear in the reply.
        Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(), "新增失败。");
        try {
            policyService.add(param);
            model.setData(param);
            model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
            model.setMsg("新增成功。");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }


    /**
     * 修改一个信息。
     * @param map Map类型参数
     *            model路径：org.galmenix.handle.model.PolicyInfo
     * @param param 将接受到的信息转化成一个PolicyInfo的对象
     */
    @RequestMapping(value="/update")
    public Model update(@RequestParam Map map, PolicyInfo param) {
        Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(), "修改失败。");
        try {
            // A false result from update keeps the failure code and message without raising an
            // error.
            boolean flag = policyService.update(param);
            if(flag) {
                model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
                model.setMsg("修改成功。");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }


    /**
     * 通过id选择某个信息。
     */
    @RequestMapping(value="/getInfo")
    public Model getInfo(String id) {
        Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(), "查询信息失败。");

        try {

            // A normal return is reported as success even if the service finds nothing for this
            // id.
            model.setData(policyService.getInfoById(id));
            model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
            model.setMsg("查询信息成功。");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }


    /**
     * 获取信息集合
     * @return 返回信息集合
     */
    @RequestMapping(value="/getList")
    public Model getList() {
        Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(), "查询信息集合失败。");

        try {
            // Any exception from the service leaves the failure code and message in place.
            model.setData(policyService.getList());
            model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
            model.setMsg("查询信息集合成功。");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;

    }



    /**
     * 通过某个信息的id删除该信息
     * @param map 请求参数map
     * @param param 删除信息的形参
     */
    @RequestMapping(value="/delete")
    public Model deleteById(@RequestParam Map map, PolicyInfo param) {
        Model model = new Model(EnumResultCode.RESULTCODE_FAILURE.getCode(), "删除失败。");
        try {

            // The whole bound PolicyInfo is passed, not just its id. Success is reported whenever
            // the call returns without throwing.
            policyService.deleteById(param);
            model.setCode(EnumResultCode.RESULTCODE_SUCCESS.getCode());
            model.setMsg("删除成功。");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }


}
