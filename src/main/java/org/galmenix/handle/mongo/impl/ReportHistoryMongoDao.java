/*
 * Spring repository for saved report copies; it uses only the inherited base operations.
 */
package org.galmenix.handle.mongo.impl;

import org.basic.mongo.dao.base.impl.BaseMongoDao;
import org.galmenix.handle.model.ReportInfo;
import org.galmenix.handle.mongo.IReportHistoryMongoDao;
import org.springframework.stereotype.Repository;

@Repository
public class ReportHistoryMongoDao extends BaseMongoDao<ReportInfo> implements IReportHistoryMongoDao {
}
