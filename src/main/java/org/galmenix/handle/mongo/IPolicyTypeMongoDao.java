/*
 * Declares storage for policy type documents, using only the inherited base operations.
 */
package org.galmenix.handle.mongo;

import org.basic.mongo.dao.base.IBaseMongoDao;
import org.galmenix.handle.model.PolicyType;

public interface IPolicyTypeMongoDao extends IBaseMongoDao<PolicyType> {
}
