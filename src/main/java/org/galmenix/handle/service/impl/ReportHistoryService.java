/*
 * Base Mongo service for ReportInfo records bound to the report_info_history collection, adding
 * nothing beyond what BaseMongoService provides.
 */
package org.galmenix.handle.service.impl;

import org.basic.mongo.service.impl.BaseMongoService;
import org.galmenix.handle.model.ReportInfo;
import org.galmenix.handle.service.IReportHistoryService;
import org.springframework.stereotype.Service;

/**
* <p>
* 申报资料历史 服务实现类
* </p>
*
*/
@Service
public class ReportHistoryService extends BaseMongoService<ReportInfo> implements IReportHistoryService {

    public ReportHistoryService() {
        setCollectionName("report_info_history");
    }
}
