package org.galmenix.handle.mongo;

import java.util.List;

import org.basic.mongo.dao.base.IBaseMongoDao;
import org.galmenix.handle.model.ProcessSetting;
import org.galmenix.handle.model.ReportInfo;

/**
 * DAO for ProcessSetting documents; field edits here act only on documents whose state is 0.
 */
public interface IProcessSettingMongoDao extends IBaseMongoDao<ProcessSetting> {
    /**
     * 根据政策id和用户id获取下发任务关联的字段
     * @description:
     * @param: [policyId, taskName, userId, processSettingCommonId]
     * @return: java.util.List<org.galmenix.handle.model.ProcessSetting>
     */
    List<ProcessSetting> getProcessSettingByUserId(String policyId, String taskName, String userId, String processSettingCommonId);

    /**
     * 根据字段id删除数据
     * @description:
     * @param: policyId, fields
     * @return:
     */
    void deleteFields(String policyId, String fields, String reportCommonId);

    /**
     * 公司是否要审核
     * @description:
     * @param: policyId
     * @return: boolean
     */
    boolean isCompanyExamine(String policyId);

    /**
     * 修改政策编辑状态
     * @description:
     * @param: policyId, reportCommonId
     * @return: void
     */
    void updateStateByPolicyId(String policyId, String reportCommonId);

    /**
     * 修改字段名称
     * @description:
     * @param: policyId, param
     * @return: void
     */
    void updateFields(String policyId, List<ReportInfo> param);
}
