/*
 * Declares storage for saved copies of report documents, using only the inherited base operations.
 */
package org.galmenix.handle.mongo;

import org.basic.mongo.dao.base.IBaseMongoDao;
import org.galmenix.handle.model.ReportInfo;

public interface IReportHistoryMongoDao extends IBaseMongoDao<ReportInfo> {
}
