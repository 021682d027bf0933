/*
 * Declares storage for dictionary field documents, using only the inherited base operations.
 */
package org.galmenix.handle.mongo;

import org.basic.mongo.dao.base.IBaseMongoDao;
import org.galmenix.handle.model.DictionaryField;

public interface IDicFieldMongoDao extends IBaseMongoDao<DictionaryField> {
}
