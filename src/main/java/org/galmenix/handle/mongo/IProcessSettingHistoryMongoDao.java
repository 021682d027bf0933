/*
 * Declares storage for saved copies of process settings. Its one query returns the field
 * configuration that a policy's task assigns to one department user.
 */
package org.galmenix.handle.mongo;

import java.util.List;

import org.basic.mongo.dao.base.IBaseMongoDao;
import org.galmenix.handle.model.ProcessSetting;

public interface IProcessSettingHistoryMongoDao extends IBaseMongoDao<ProcessSetting> {
    /**
     * 根据政策id和用户id获取下发任务关联的字段
     * @description:
     * @param: [policyId, taskName, userId, processSettingCommonId]
     * @return: java.util.List<org.galmenix.handle.model.ProcessSetting>
     */
    List<ProcessSetting> getProcessSettingByUserId(String policyId, String taskName, String userId, String processSettingCommonId);
}
