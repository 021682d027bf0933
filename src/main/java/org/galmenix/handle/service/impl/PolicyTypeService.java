/*
 * Stores policy categories in the policy_type collection. Deleting a category first passes its id
 * to the policy DAO's updatePolicyType, then removes the category, both inside one REQUIRED
 * transaction.
 */
package org.galmenix.handle.service.impl;

import org.basic.mongo.service.impl.BaseMongoService;
import org.galmenix.handle.model.PolicyType;
import org.galmenix.handle.mongo.IPolicyMongoDao;
import org.galmenix.handle.service.IPolicyTypeService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
* <p>
* 政策分类表 服务实现类
* </p>
*
*/
@Service
public class PolicyTypeService extends BaseMongoService<PolicyType> implements IPolicyTypeService {

    @Autowired
    private IPolicyMongoDao policyMongoDao;

    public PolicyTypeService() {
        setCollectionName("policy_type");
    }

    @Transactional(propagation = Propagation.REQUIRED)
    @Override
    public void deleteById(PolicyType param){
        // This step runs before the category is removed. In getPolicyList, a policy whose
        // non-empty type id matches no remaining PolicyType falls into no group.
        policyMongoDao.updatePolicyType(param.getId());
        super.deleteById(param);
    }
}
