package org.basic.mongo.controller;

import org.basic.model.Model;
import org.basic.mongo.service.IBaseMongoService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 外部基础库 org.basic 的替代实现（stubs/）：通用增删改查接口，经由其实体类型对应的 IBaseMongoService 处理。
 * 编码沿用本项目的 1（成功）与 -1（失败）。
 */
public class BaseMongoController<T> {

    private static final int SUCCESS = 1;

    private static final int FAILURE = -1;

    @Autowired
    private IBaseMongoService<T> baseMongoService;

    @RequestMapping("/add")
    public Model add(T param) {
        Model model = new Model(FAILURE, "新增失败。");
        try {
            baseMongoService.add(param);
            model.setData(param);
            model.setCode(SUCCESS);
            model.setMsg("新增成功。");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    @RequestMapping("/update")
    public Model update(T param) {
        Model model = new Model(FAILURE, "修改失败。");
        try {
            if (baseMongoService.update(param)) {
                model.setCode(SUCCESS);
                model.setMsg("修改成功。");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    @RequestMapping("/getInfo")
    public Model getInfo(String id) {
        Model model = new Model(FAILURE, "查询信息失败。");
        try {
            model.setData(baseMongoService.getInfoById(id));
            model.setCode(SUCCESS);
            model.setMsg("查询信息成功。");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    @RequestMapping("/getList")
    public Model getList() {
        Model model = new Model(FAILURE, "查询信息集合失败。");
        try {
            model.setData(baseMongoService.getList());
            model.setCode(SUCCESS);
            model.setMsg("查询信息集合成功。");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    @RequestMapping("/delete")
    public Model deleteById(T param) {
        Model model = new Model(FAILURE, "删除失败。");
        try {
            baseMongoService.deleteById(param);
            model.setCode(SUCCESS);
            model.setMsg("删除成功。");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }
}
