/*
 * Keeps copies of review-step settings in the process_setting_history collection;
 * ProcessSettingService.addBatch writes each saved setting here as well as to process_setting.
 */
package org.galmenix.handle.service.impl;

import org.basic.mongo.service.impl.BaseMongoService;
import org.galmenix.handle.model.ProcessSetting;
import org.galmenix.handle.service.IProcessSettingHistoryService;
import org.springframework.stereotype.Service;

/**
* <p>
* 流程配置 服务实现类
* </p>
*
*/
@Service
public class ProcessSettingHistoryService extends BaseMongoService<ProcessSetting> implements IProcessSettingHistoryService {

    public ProcessSettingHistoryService() {
        setCollectionName("process_setting_history");
    }

}
