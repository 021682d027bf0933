/*
 * Reads and updates policy documents in the policy_info collection. It lists policies in their
 * configured order, with an optional name search and a published filter for non-admins. It also
 * clears a policy type reference from every policy that still points at that type.
 */
package org.galmenix.handle.mongo.impl;

import java.util.List;
import java.util.regex.Pattern;

import org.basic.mongo.dao.base.impl.BaseMongoDao;
import org.galmenix.handle.model.PolicyInfo;
import org.galmenix.handle.mongo.IPolicyMongoDao;
import org.galmenix.util.CommonUtil;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Repository;

@Repository
public class PolicyMongoDao extends BaseMongoDao<PolicyInfo> implements IPolicyMongoDao {
    private String collectionName = "policy_info";

    /**
     * Non-admin callers see only policies whose isPublish is 0, while admins see all of them. The
     * result is sorted ascending by orderBy.
     */
    @Override
    public List<PolicyInfo> getPolicyList(String search, boolean isAdmin) {
        Query query = new Query();
        if(!isAdmin) {
            // 非管理员：按发布状态过滤
            query.addCriteria(Criteria.where("isPublish").is(0));
        }
        // Pattern.quote makes characters such as "." or "(" in the search text match literally, so
        // the search is a plain substring match on name.
        if(CommonUtil.isNotEmpty(search)) {
            // 根据政策名称模糊查询
            query.addCriteria(Criteria.where("name").regex(Pattern.quote(search)));
        }
        // 排序
        query.with(Sort.by("orderBy"));

        return find(query, collectionName);
    }

    /**
     * Matching policies keep their document but lose the type link; policyTypeId is set to an
     * empty string rather than removed.
     */
    @Override
    public void updatePolicyType(String policyTypeId) {
        Update update = new Update();
        update.set("policyTypeId", "");
        Query query = new Query();
        query.addCriteria(Criteria.where("policyTypeId").is(policyTypeId));
        update(query, update, collectionName);
    }
}
