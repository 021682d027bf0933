/*
 * Plain bean for one dictionary field record, an id and a display name, handled through
 * DictionaryFieldService.
 */
package org.galmenix.handle.model;

/**
 * 字典-属性（集合 dictionary_field）
 */
public class DictionaryField {

    // 主键
    private String id;

    // 名称
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
