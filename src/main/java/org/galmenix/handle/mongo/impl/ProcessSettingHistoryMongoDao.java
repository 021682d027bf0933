/*
 * Reads the saved history of process settings from the process_setting_history collection. Its
 * lookup matches the live process setting lookup and returns only the field list of the
 * configuration that matched the query.
 */
package org.galmenix.handle.mongo.impl;

import java.util.List;

import org.basic.mongo.dao.base.impl.BaseMongoDao;
import org.bson.Document;
import org.galmenix.handle.model.ProcessSetting;
import org.galmenix.handle.mongo.IProcessSettingHistoryMongoDao;
import org.galmenix.util.CommonUtil;
import org.springframework.data.mongodb.core.query.BasicQuery;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class ProcessSettingHistoryMongoDao extends BaseMongoDao<ProcessSetting> implements IProcessSettingHistoryMongoDao {
    /**
     * Holds saved process settings rather than the live ones.
     */
    private String collectionName = "process_setting_history";

    /**
     * The $ positional projection trims authorConfigs down to the array element the query matched,
     * so only that department's field configuration comes back. taskName is added only when
     * non-empty. processSettingCommonId is always added, so a null value matches documents where
     * that field is null or missing.
     */
    @Override
    public List<ProcessSetting> getProcessSettingByUserId(String policyId, String taskName, String userId, String processSettingCommonId) {
        // 过滤字段
        Document fieldsObject = new Document();
        fieldsObject.put("authorConfigs.fields.$", true);
        // 条件
        Document queryObject = new Document();
        queryObject.put("policyId", policyId);
        // 下发任务名称
        if(CommonUtil.isNotEmpty(taskName)) {
            queryObject.put("name", taskName);
        }
        // 用户id
        queryObject.put("authorConfigs.departments.id", userId);
        queryObject.put("processSettingCommonId", processSettingCommonId);

        Query query = new BasicQuery(queryObject, fieldsObject);
        return find(query, collectionName);
    }
}
