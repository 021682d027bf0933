/*
 * Plain bean pairing the id and display name of a reviewing department or company.
 */
package org.galmenix.handle.model;

/**
 * 审核对象（部门或企业）
 */
public class ExamineObj {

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
