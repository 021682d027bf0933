package org.galmenix.handle.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.galmenix.handle.model.ExamineObj;

/**
 * 审核对象mapper
 * @description:
 */
@Mapper
public interface ExamineObjMapper {
    /**
     * 获取部门（公共方法）
     * @description:
     * @return:
     */
    List<ExamineObj> getDepartmentList();

    /**
     * 获取公司（公共方法）
     * @description:
     * @return:
     */
    List<ExamineObj> getCompanyList();
}
