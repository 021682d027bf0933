/*
 * Holds policy type documents through the inherited base operations, with no queries of its own.
 */
package org.galmenix.handle.mongo.impl;

import org.basic.mongo.dao.base.impl.BaseMongoDao;
import org.galmenix.handle.model.PolicyType;
import org.galmenix.handle.mongo.IPolicyTypeMongoDao;

public class PolicyTypeMongoDao extends BaseMongoDao<PolicyType> implements IPolicyTypeMongoDao {
}
