package org.galmenix.handle.mongo;

import java.util.List;

import org.basic.mongo.dao.base.IBaseMongoDao;
import org.galmenix.handle.model.PolicyInfo;

/**
 * DAO for PolicyInfo documents, adding a filtered list query and a bulk clear of a policy type.
 */
public interface IPolicyMongoDao extends IBaseMongoDao<PolicyInfo> {

    /**
     * 获取政策列表
     * @description:
     * @param:  [search, isAdmin]
     * @return: java.util.List<org.galmenix.handle.model.PolicyInfo>
     */
    List<PolicyInfo> getPolicyList(String search, boolean isAdmin);

    /**
     * 删除分类
     * @description:
     * @param: policyTypeId
     * @return: void
     */
    void updatePolicyType(String policyTypeId);
}
