/*
 * Declares the Mongo service for a policy's review-step settings: reading a policy's active steps,
 * adding a batch, and replacing them all from a JSON string.
 */
package org.galmenix.handle.service;

import java.util.List;

import org.basic.mongo.service.IBaseMongoService;
import org.galmenix.handle.model.ProcessSetting;

/**
* <p>
* 流程配置 服务类
* </p>
*
*/
public interface IProcessSettingService extends IBaseMongoService<ProcessSetting> {

    List<ProcessSetting> getListByPolicyId(String policyId);

    void addBatch(String policyId,List<ProcessSetting> params) throws Exception;

    void addOrSaveBatch(String policyId, String params)throws Exception;
}
