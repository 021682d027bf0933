/*
 * Plain bean for a policy category, an id and a name; a policy links to it through
 * PolicyInfo.policyTypeId.
 */
package org.galmenix.handle.model;

/**
 * 政策分类（集合 policy_type）
 */
public class PolicyType {

    // 主键
    private String id;

    // 分类名称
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
