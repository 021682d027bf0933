package org.galmenix.handle.service;

import org.basic.mongo.service.IBaseMongoService;
import org.galmenix.handle.model.ProcessSetting;

/**
* <p>
* 流程配置 服务类
* </p>
*
*/
public interface IProcessSettingHistoryService extends IBaseMongoService<ProcessSetting> {

}
