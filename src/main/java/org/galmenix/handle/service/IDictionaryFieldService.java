package org.galmenix.handle.service;

import org.basic.mongo.service.IBaseMongoService;
import org.galmenix.handle.model.DictionaryField;

/**
* <p>
* 字典-属性 服务类
* </p>
*
*/
public interface IDictionaryFieldService extends IBaseMongoService<DictionaryField> {

}
