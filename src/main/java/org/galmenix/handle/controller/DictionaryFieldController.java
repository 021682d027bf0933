/*
 * Maps DictionaryField requests under /dictionaryField and takes its endpoints from the generic
 * BaseMongoController it extends, typed to DictionaryField.
 */
package org.galmenix.handle.controller;

import org.basic.mongo.controller.BaseMongoController;
import org.galmenix.handle.model.DictionaryField;
import org.galmenix.handle.service.IDictionaryFieldService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("dictionaryField")
public class DictionaryFieldController extends BaseMongoController<DictionaryField> {

    @Autowired
    private IDictionaryFieldService dictionaryFieldService;


}
