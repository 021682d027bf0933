package org.galmenix.handle.service;

import org.basic.mongo.service.IBaseMongoService;
import org.galmenix.handle.model.ReportInfo;

/**
* <p>
* 申报资料历史 服务类
* </p>
*
*/
public interface IReportHistoryService extends IBaseMongoService<ReportInfo> {

}
