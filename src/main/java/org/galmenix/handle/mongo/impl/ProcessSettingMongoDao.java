/*
 * Reads and edits live process settings in the process_setting collection. Each setting holds
 * authorConfigs entries that pair departments with field lists. Department users can look up their
 * own fields, fields can be removed or renamed for a policy, and a check reports whether the
 * company department takes part. Edits apply only to settings with state 0. updateStateByPolicyId
 * sets state to 1, which takes the policy's settings out of reach of deleteFields and
 * updateFields.
 */
package org.galmenix.handle.mongo.impl;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.basic.mongo.dao.base.impl.BaseMongoDao;
import org.bson.Document;
import org.galmenix.handle.model.ProcessSetting;
import org.galmenix.handle.model.ReportInfo;
import org.galmenix.handle.mongo.IProcessSettingMongoDao;
import org.galmenix.util.CommonUtil;
import org.springframework.data.mongodb.core.query.BasicQuery;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Repository;

@Repository
public class ProcessSettingMongoDao extends BaseMongoDao<ProcessSetting> implements IProcessSettingMongoDao {

    private String collectionName = "process_setting";

    /**
     * Same lookup as the history store, run against the live settings.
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

    /**
     * The fields argument is a single field id. Only state-0 settings of the policy that contain
     * that field are touched.
     */
    @Override
    public void deleteFields(String policyId, String fields, String reportCommonId) {
        Query query = new Query();
        query.addCriteria(Criteria.where("authorConfigs.fields.id").is(fields)
                .and("state").is(0)
                .and("policyId").is(policyId));

        Update update = new Update();
        Document doc = new Document();
        doc.put("id", fields);

        // The positional $ targets the authorConfigs element the query matched by field id. $pull
        // then removes each entry in its fields list whose id equals the argument, whatever its
        // other keys.
        update.pull("authorConfigs.$.fields", doc);

        update(query, update, collectionName);
    }

    /**
     * Returns true when any setting of the policy has an authorConfig whose departments include
     * the id "company".
     */
    @Override
    public boolean isCompanyExamine(String policyId) {
        Query query = new Query();
        query.addCriteria(Criteria.where("policyId").is(policyId));
        // 根据部门id查询
        query.addCriteria(Criteria.where("authorConfigs").elemMatch(
                Criteria.where("departments").elemMatch(Criteria.where("id").is("company"))
        ));
        List<ProcessSetting> processSettings = find(query, collectionName);
        return processSettings.size() > 0;
    }

    /**
     * Sets state to 1 on every setting of the policy, so the state-0 filters in deleteFields and
     * updateFields no longer match them.
     */
    @Override
    public void updateStateByPolicyId(String policyId, String reportCommonId) {
        Update update = new Update();
        update.set("state", 1);
        Query query = new Query();
        query.addCriteria(Criteria.where("policyId").is(policyId));
        update(query, update, collectionName);
    }

    /**
     * For each renamed report field, the entry is replaced inside the matching state-0 setting. A
     * new entry with the new name is pushed first, and the entry with the old name is pulled
     * afterward. The projection loads only field ids and names, which is all the rename check
     * needs.
     */
    @Override
    public void updateFields(String policyId, List<ReportInfo> param) {
        for (ReportInfo reportInfo: param) {
            Query query = new Query();
            query.addCriteria(Criteria.where("policyId").is(policyId).and("authorConfigs.fields.id").is(reportInfo.getId()).and("state").is(0));
            query.fields().include("authorConfigs.fields.name").include("authorConfigs.fields.id");
            List<ProcessSetting> processSettings = mongoTemplate.find(query, entityClass, collectionName);
            // Only the first setting the find returns is examined, even when several match.
            if(processSettings.size() > 0) {
                Iterator<ProcessSetting> iterator = processSettings.iterator();
                if(iterator.hasNext()) {
                    ProcessSetting processSetting = iterator.next();
                    List<Map> authorConfigs = processSetting.getAuthorConfigs();
                    for (Map authorConfig: authorConfigs) {
                        if(authorConfig.containsKey("fields")) {
                            List<Map> fields = (List<Map>) authorConfig.get("fields");
                            String fieldsName = "";
                            // 找出名称已变更的字段的原名称
                            for (Map item: fields) {
                                // Picks out the current name of the entry with this id when it
                                // differs from the incoming name. For example, entry id f1 stored
                                // as "A" and incoming name "B" gives fieldsName "A". An unchanged
                                // name leaves fieldsName empty, and nothing is written.
                                if(item.get("id").equals(reportInfo.getId())
                                        && !item.get("name").equals(reportInfo.getName())) {
                                    fieldsName = item.get("name").toString();
                                }
                            }
                            if(CommonUtil.isNotEmpty(fieldsName)) {
                                Update update = new Update();
                                Document doc = new Document();
                                doc.put("id", reportInfo.getId());
                                doc.put("name", reportInfo.getName());
                                doc.put("type", reportInfo.getType());
                                // The push runs before the pull so the field id is still present
                                // for the positional match in both updates. Pulling first would
                                // leave no entry with this id, so the push query would match
                                // nothing. The renamed entry ends up at the end of the list.
                                update.push("authorConfigs.$.fields", doc);
                                update(query, update, collectionName);

                                Query dequery = new Query();
                                dequery.addCriteria(Criteria.where("authorConfigs.fields.id").is(reportInfo.getId())
                                        .and("state").is(0)
                                        .and("policyId").is(policyId));

                                Update deleteUpdate = new Update();
                                Document delete = new Document();
                                delete.put("name", fieldsName);
                                // Removes every entry in the matched authorConfig's field list
                                // whose name equals the old name.
                                deleteUpdate.pull("authorConfigs.$.fields", delete);
                                update(dequery, deleteUpdate, collectionName);

                                // Stops after the first authorConfig that held a rename, so at
                                // most one rename is written per report field.
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
}
