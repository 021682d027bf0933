package org.galmenix.handle.service;

import java.util.List;
import java.util.Map;

import org.basic.mongo.service.IBaseMongoService;
import org.galmenix.handle.model.PolicyInfo;

/**
 * Policy records, their publish flag and what each user sees for a policy.
 */
public interface IPolicyService extends IBaseMongoService<PolicyInfo> {
    /**
     * A null isPublish flips the current publish flag; otherwise the given value is stored.
     */
    boolean publish(String policyId,Integer isPublish);

    List<Map> getPolicyList(Map params) throws Exception;

    Map getPolicyNotice(String policyId) throws NoSuchFieldException, IllegalAccessException;

    Map getProcessExecNum(String policyId);
}
