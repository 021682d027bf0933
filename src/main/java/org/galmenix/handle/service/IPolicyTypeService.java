package org.galmenix.handle.service;

import org.basic.mongo.service.IBaseMongoService;
import org.galmenix.handle.model.PolicyType;

/**
* <p>
* 政策分类表 服务类
* </p>
*
*/
public interface IPolicyTypeService extends IBaseMongoService<PolicyType> {

}
