/*
 * Spring repository for dictionary field documents. It adds nothing to the inherited base DAO
 * behaviour.
 */
package org.galmenix.handle.mongo.impl;

import org.basic.mongo.dao.base.impl.BaseMongoDao;
import org.galmenix.handle.model.DictionaryField;
import org.galmenix.handle.mongo.IDicFieldMongoDao;
import org.springframework.stereotype.Repository;

@Repository
public class DicFieldMongoDao extends BaseMongoDao<DictionaryField> implements IDicFieldMongoDao {
}
