/*
 * Mongo-backed service for dictionary fields that inherits its operations from BaseMongoService
 * and only chooses the collection.
 */
package org.galmenix.handle.service.impl;

import org.basic.mongo.service.impl.BaseMongoService;
import org.galmenix.handle.model.DictionaryField;
import org.galmenix.handle.service.IDictionaryFieldService;
import org.galmenix.model.CollectionName;
import org.springframework.stereotype.Service;

/**
* <p>
* 字典-属性 服务实现类
* </p>
*
*/
@Service
public class DictionaryFieldService extends BaseMongoService<DictionaryField> implements IDictionaryFieldService {

    /**
     * Setting the collection in the constructor puts it in place before any inherited method can
     * run.
     */
    public DictionaryFieldService() {
        setCollectionName(CollectionName.DICTIONARY_FIELD);
    }
}
