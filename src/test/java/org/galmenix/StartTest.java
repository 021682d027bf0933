/*
 * Checks that the started service answers a signed-in admin. It first seeds one department row and
 * one company row, then reads the policy types and both lists of examine objects.
 */
package org.galmenix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;

/**
 * 服务启动：登录替身、MongoDB 替身和 SQL 库都可用
 */
class StartTest extends ServiceTestBase {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void signedInUserReadsPolicyTypesAndExamineObjects() throws Exception {
        // MERGE with KEY (id) inserts or overwrites, so the seed can run again against the shared
        // in-memory database without a duplicate-key error.
        jdbcTemplate.update("merge into department_info key (id) values (?, ?)", "d-start", "人社局");
        jdbcTemplate.update("merge into company_info key (id) values (?, ?)", "c-start", "某公司");
        MockHttpSession admin = login("admin", "管理员", 3);

        assertEquals(1, call(admin, "/policyType/getList").get("code"));

        List<Map<String, Object>> departments = data(admin, "/examineObj/getDepartmentList");
        // The department list starts with the fixed "company" entry, and the seeded department
        // follows it.
        assertEquals(Map.of("id", "company", "name", "人才所在单位"), departments.get(0));
        assertEquals(true, departments.contains(Map.of("id", "d-start", "name", "人社局")));
        List<Map<String, Object>> companies = data(admin, "/examineObj/getCompanyList");
        assertEquals(true, companies.contains(Map.of("id", "c-start", "name", "某公司")));
    }
}
