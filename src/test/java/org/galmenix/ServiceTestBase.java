/*
 * Gives the test classes a small HTTP client over MockMvc. login binds a user to a fresh session,
 * and call posts name/value pairs and parses the JSON reply into maps and lists. data also
 * requires code 1 and unwraps data, and the policy helpers build fixtures on top of data. Jackson
 * maps JSON numbers to Integer or Long by size, so tests compare plain ints or convert through
 * Number.
 */
package org.galmenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 以 stubs 配置启动整个服务（MongoDB、FTP、登录替身），通过 MockMvc 调用接口。
 * 每次运行使用新的 Mongo 数据文件和内存 SQL 库，所有测试类共用同一个上下文。
 */
@SpringBootTest(properties = {
        "spring.data.mongodb.port=27027",
        "stubs.mongo.file=target/test-data/mongo-${random.uuid}.mv",
        "stubs.ftp.root=target/test-data/ftp",
        "spring.datasource.url=jdbc:h2:mem:policy;DB_CLOSE_DELAY=-1" })
@AutoConfigureMockMvc
@ActiveProfiles("stubs")
public abstract class ServiceTestBase {

    protected static final String TODAY = LocalDate.now().toString();

    @Autowired
    protected MockMvc mvc;

    // One mapper works both ways: json turns lists into the string parameters the endpoints take,
    // and read parses reply bodies.
    private final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * 经登录替身登录，返回带有会话用户的 session
     */
    protected MockHttpSession login(String userId, String name, int type) throws Exception {
        // Each login gets its own session, and the user stays bound to it for later calls. The
        // login reply itself is not read.
        MockHttpSession session = new MockHttpSession();
        mvc.perform(post("/login").session(session).param("userId", userId).param("name", name)
                .param("type", String.valueOf(type)));
        return session;
    }

    /**
     * 调用接口，参数依次为名称和值，返回解析后的 JSON
     */
    protected Map<String, Object> call(MockHttpSession session, String url, String... params) throws Exception {
        MockHttpServletRequestBuilder request = post(url).session(session);
        // params must come in name, value pairs; with an odd count, params[i + 1] runs past the
        // end and throws.
        for (int i = 0; i < params.length; i += 2)
            request.param(params[i], params[i + 1]);
        return read(request);
    }

    protected Map<String, Object> read(MockHttpServletRequestBuilder request) throws Exception {
        // UTF-8 is used when the response sets no charset, so Chinese messages compare as written.
        String body = mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return objectMapper.readValue(body, Map.class);
    }

    /**
     * 调用接口并要求成功（code 1），返回 data
     */
    @SuppressWarnings("unchecked")
    protected <T> T data(MockHttpSession session, String url, String... params) throws Exception {
        Map<String, Object> model = call(session, url, params);
        // The supplier builds the failure message only on failure, showing the url and the whole
        // reply.
        assertEquals(1, model.get("code"), () -> url + " " + model);
        // The cast is unchecked: T comes from the caller's target type, so a wrong type fails with
        // ClassCastException at the caller.
        return (T) model.get("data");
    }

    protected String json(Object value) throws Exception {
        return objectMapper.writeValueAsString(value);
    }

    /**
     * 管理员新增一个需审核的政策（申报期含今天，每人申报一次），并添加申报字段，返回政策id
     */
    protected String addPolicy(MockHttpSession admin, String name, String... fieldNames) throws Exception {
        // The report period runs from yesterday to tomorrow, so today always falls inside it
        // whenever the test runs.
        Map<String, Object> policy = data(admin, "/policy/add", "name", name, "type", "0", "reportObj", "0,1",
                "beginDate", LocalDate.now().minusDays(1).toString(), "endDate", LocalDate.now().plusDays(1).toString(),
                "reportNum", "1");
        String policyId = (String) policy.get("id");
        List<Map<String, Object>> fields = new ArrayList<>();
        for (int i = 0; i < fieldNames.length; i++)
            fields.add(Map.of("policyId", policyId, "name", fieldNames[i], "type", 0, "orderBy", i));
        data(admin, "/report/add", "reportInfoList", json(fields));
        return policyId;
    }

    /**
     * 当前的申报字段（id 即 reportId）
     */
    protected List<Map<String, Object>> fields(MockHttpSession session, String policyId) throws Exception {
        return data(session, "/report/getListByPolicyId", "policyId", policyId);
    }

    /**
     * 保存审核流程并发布政策
     */
    @SafeVarargs
    protected final void addAndSave(MockHttpSession admin, String policyId, Map<String, Object>... steps) throws Exception {
        data(admin, "/processSetting/addAndSave", "policyId", policyId, "processSettingList", json(List.of(steps)));
    }

    /**
     * 一个审核节点：审核部门及其可查看的字段
     */
    protected Map<String, Object> step(String policyId, String name, String department, List<Map<String, Object>> fields) {
        // Only id, name and type are copied. Map.of rejects null values, so every field must carry
        // all three, as those from fields() do.
        List<Map<String, Object>> visible = new ArrayList<>();
        for (Map<String, Object> field : fields)
            visible.add(Map.of("id", field.get("id"), "name", field.get("name"), "type", field.get("type")));
        // Builds one authorConfig with a single department id. Tests pass "company" here for the
        // applicant's company.
        return Map.of("policyId", policyId, "name", name,
                "authorConfigs", List.of(Map.of("departments", List.of(Map.of("id", department)), "fields", visible)));
    }
}
