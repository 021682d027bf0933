/*
 * Integration tests that call the admin, applicant and reviewer endpoints through logged-in
 * sessions and check policy categories, policies, report fields, dictionary fields and file
 * uploads by what later calls return. Sessions use user types 3, 0, 1 and 2 for the admin,
 * individual applicants, a company and a reviewing department. The upload tests read stored files
 * back from the local FTP directory. One of them empties the static pool in ProcessFtpPool and
 * points the shared ProcessFtpConfig bean elsewhere, restoring the address in a finally block.
 */
package org.galmenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.galmenix.ftp.bean.ProcessFtpConfig;
import org.galmenix.ftp.service.ProcessFtpPool;
import org.galmenix.stubs.StubLoginController;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * 政策分类、政策、申报字段、字典和文件上传
 */
class PolicyAdminTest extends ServiceTestBase {

    @Autowired
    private ProcessFtpConfig processFtpConfig;

    /**
     * A category can be renamed in place; deleting it keeps its policies and leaves them with an
     * empty category id.
     */
    @Test
    void deletedPolicyTypeLeavesItsPoliciesUntyped() throws Exception {
        MockHttpSession admin = login("admin", "管理员", 3);
        data(admin, "/policyType/add", "name", "人才类");
        String typeId = types(admin).entrySet().stream().filter(type -> type.getValue().equals("人才类"))
                .findFirst().get().getKey();
        data(admin, "/policyType/update", "id", typeId, "name", "人才引进");
        assertEquals("人才引进", types(admin).get(typeId));
        String policyId = (String) ((Map) data(admin, "/policy/add", "name", "分类政策", "type", "1",
                "policyTypeId", typeId)).get("id");

        data(admin, "/policyType/delete", "id", typeId);

        assertTrue(!types(admin).containsKey(typeId));
        assertEquals("", ((Map) data(admin, "/policy/getInfo", "id", policyId)).get("policyTypeId"));
    }

    /**
     * Covers add, partial update, re-save through add, listing, the publish toggle, one-step
     * add-and-publish, and delete.
     */
    @Test
    void policiesAreKeptAndOnlyPublishedOnesAreListedToApplicants() throws Exception {
        MockHttpSession admin = login("admin", "管理员", 3);
        MockHttpSession applicant = login("u1", "张三", 0);
        Map<String, Object> added = data(admin, "/policy/add", "name", "外部政策", "type", "1",
                "policyUrl", "http://example.org/p", "beginDate", TODAY, "endDate", TODAY);
        String policyId = (String) added.get("id");
        // A new policy reads 1, that is unpublished, so the applicant list does not show it.
        assertEquals(1, added.get("isPublish"));
        assertEquals(List.of(), listedTo(applicant, policyId));

        // Only id and name are sent; the unchanged link checked next shows that other fields are
        // kept.
        data(admin, "/policy/update", "id", policyId, "name", "外部政策二");
        Map<String, Object> policy = data(admin, "/policy/getInfo", "id", policyId);
        assertEquals("外部政策二", policy.get("name"));
        assertEquals("http://example.org/p", policy.get("policyUrl"));
        // Calling add with an existing id saves over that policy and must keep its first
        // createTime.
        data(admin, "/policy/add", "id", policyId, "name", "外部政策二", "type", "1");
        assertEquals(added.get("createTime"), ((Map) data(admin, "/policy/getInfo", "id", policyId)).get("createTime"));
        assertTrue(((List<Map>) data(admin, "/policy/getList")).stream().anyMatch(p -> policyId.equals(p.get("id"))));

        // publish flips the state on each call: the first call shows the policy to applicants, and
        // the second hides it again.
        data(admin, "/policy/publish", "policyId", policyId);
        assertEquals(List.of("外部政策二"), listedTo(applicant, policyId));
        data(admin, "/policy/publish", "policyId", policyId);
        assertEquals(List.of(), listedTo(applicant, policyId));

        // This policy's id is never captured, so listedTo finds it by name.
        data(admin, "/policy/addAndSave", "name", "即时发布", "type", "1");
        assertEquals(List.of("即时发布"), listedTo(applicant, "即时发布"));

        data(admin, "/policy/delete", "id", policyId);
        assertNull(data(admin, "/policy/getInfo", "id", policyId));
    }

    /**
     * getPolicyNotice returns a status per case: 2 when the window closed yesterday, 4 when the
     * caller's user type is not in reportObj, and 1 when a company calls inside today's window.
     */
    @Test
    void noticeFollowsTheReportingWindowAndReportObjects() throws Exception {
        MockHttpSession admin = login("admin", "管理员", 3);
        String closed = (String) ((Map) data(admin, "/policy/add", "name", "已截止", "type", "0", "reportObj", "0",
                "beginDate", LocalDate.now().minusDays(9).toString(), "endDate", LocalDate.now().minusDays(1).toString(),
                "reportNum", "1")).get("id");
        String companiesOnly = (String) ((Map) data(admin, "/policy/add", "name", "仅企业", "type", "0",
                "reportObj", "1", "beginDate", TODAY, "endDate", TODAY, "reportNum", "1")).get("id");
        MockHttpSession applicant = login("u1", "张三", 0);

        assertEquals(2, ((Map) data(applicant, "/policy/getPolicyNotice", "policyId", closed)).get("status"));
        assertEquals(4, ((Map) data(applicant, "/policy/getPolicyNotice", "policyId", companiesOnly)).get("status"));
        assertEquals(1, ((Map) data(login("c1", "某公司", 1), "/policy/getPolicyNotice", "policyId", companiesOnly))
                .get("status"));
        // This user's userId is set to null on the session object right after login; the notice
        // call must still answer 4 for the companies-only policy.
        MockHttpSession portalUser = login("u10", "郑一", 0);
        ((StubLoginController.User) portalUser.getAttribute("user")).userId = null;
        assertEquals(4, ((Map) data(portalUser, "/policy/getPolicyNotice", "policyId", companiesOnly)).get("status"));
    }

    /**
     * Fields are listed by orderBy, and an update replaces the whole set: the renamed field keeps
     * its id, and the deleted one disappears from the list and from every review step's visible
     * fields.
     */
    @Test
    void reportFieldsAreListedInOrderAndReplaced() throws Exception {
        MockHttpSession admin = login("admin", "管理员", 3);
        String policyId = (String) ((Map) data(admin, "/policy/add", "name", "字段维护", "type", "0",
                "reportObj", "0", "beginDate", TODAY, "endDate", TODAY, "reportNum", "1")).get("id");
        // Sent with orderBy 1 before 0, so a sorted listing differs from insertion order.
        data(admin, "/report/add", "reportInfoList", json(List.of(
                Map.of("policyId", policyId, "name", "电话", "type", 0, "orderBy", 1),
                Map.of("policyId", policyId, "name", "姓名", "type", 0, "orderBy", 0))));
        List<Map<String, Object>> fields = fields(admin, policyId);
        assertEquals(List.of("姓名", "电话"), fields.stream().map(f -> f.get("name")).collect(Collectors.toList()));
        assertEquals(fields.get(0).get("reportId"), fields.get(0).get("id"));
        // Two steps, each allowed to see one field: the first step sees the name field, the second
        // the phone field.
        addAndSave(admin, policyId, step(policyId, "初审", "d1", fields.subList(0, 1)),
                step(policyId, "复审", "d2", fields.subList(1, 2)));
        MockHttpSession applicant = login("u7", "孙八", 0);
        String baseId = (String) ((Map) data(applicant, "/policyReport/add", "policyId", policyId,
                (String) fields.get(0).get("id"), "孙八", (String) fields.get(1).get("id"), "1")).get("id");
        // The first department rejects with isPass 1, which is why the applicant later sees status
        // 3.
        data(login("d1", "人社局", 2), "/policyReport/exec", "policyId", policyId, "baseId", baseId, "isPass", "1");

        // A mutable copy keeps the id and reportId of the first field while only its name changes.
        Map<String, Object> renamed = new java.util.HashMap<>(fields.get(0));
        renamed.put("name", "真实姓名");
        data(admin, "/report/updateByPolicyId", "policyId", policyId, "reportInfoList", json(List.of(renamed)),
                "deleteIds", (String) fields.get(1).get("id"));

        List<Map<String, Object>> current = fields(admin, policyId);
        assertEquals(List.of("真实姓名"), current.stream().map(f -> f.get("name")).collect(Collectors.toList()));
        assertEquals(fields.get(0).get("id"), current.get(0).get("id"));
        List<Map<String, Object>> steps = data(admin, "/processSetting/getListByPolicyId", "policyId", policyId);
        // The first step now shows the new name, and the second step has lost its only field.
        assertEquals(List.of("真实姓名"), visibleFields(steps.get(0)));
        assertEquals(List.of(), visibleFields(steps.get(1)));
        Map<String, Object> page = data(applicant, "/policyReport/getListByPolicyId", "policyId", policyId,
                "pageNum", "1", "pageSize", "10");
        assertEquals(3, ((List<Map>) page.get("data")).get(0).get("status"));
    }

    /**
     * Dictionary round trip; the exact map comparisons also check that a record carries only id
     * and name.
     */
    @Test
    void dictionaryFieldsAreKept() throws Exception {
        MockHttpSession admin = login("admin", "管理员", 3);
        String id = (String) ((Map) data(admin, "/dictionaryField/add", "name", "学历")).get("id");
        data(admin, "/dictionaryField/update", "id", id, "name", "最高学历");
        assertEquals(Map.of("id", id, "name", "最高学历"), data(admin, "/dictionaryField/getInfo", "id", id));
        assertTrue(((List<Map>) data(admin, "/dictionaryField/getList")).contains(Map.of("id", id, "name", "最高学历")));
        data(admin, "/dictionaryField/delete", "id", id);
        assertNull(data(admin, "/dictionaryField/getInfo", "id", id));
    }

    @Test
    void uploadsAreStoredOnTheFtpServerOrRefused() throws Exception {
        MockMultipartFile text = new MockMultipartFile("file", "说明.txt", "text/plain", "内容".getBytes(StandardCharsets.UTF_8));
        // Code 1 is success; data holds one entry per stored file with its public URL.
        Map<String, Object> stored = read(multipart("/processFile/uploads").file(text).param("type", "policy"));
        assertEquals(1, stored.get("code"));
        String url = (String) ((List<Map>) stored.get("data")).get(0).get("url");
        String prefix = "http://127.0.0.1:8080/files/policy/";
        assertTrue(url.startsWith(prefix) && url.endsWith(".txt"), url);
        // The part after the prefix is the new file name inside the policy folder of the local FTP
        // root, so the bytes can be read back.
        File saved = new File("target/test-data/ftp/policy/" + url.substring(prefix.length()));
        assertEquals("内容", Files.readString(saved.toPath()));

        // With maxSize 2 the same small file is refused with 5002.
        assertEquals(5002, read(multipart("/processFile/uploads").file(text).param("type", "policy")
                .param("maxSize", "2")).get("code"));
        MockMultipartFile program = new MockMultipartFile("file", "a.exe", "application/octet-stream", new byte[1]);
        assertEquals(5003, read(multipart("/processFile/uploads").file(program).param("type", "policy")).get("code"));
        assertEquals(5005, read(multipart("/processFile/uploads").file(text).param("type", "a/../..")).get("code"));
        assertEquals(5001, read(multipart("/processFile/uploads").param("type", "policy")).get("code"));
        // A name without a dot has no extension and is refused like a disallowed type.
        MockMultipartFile noDot = new MockMultipartFile("file", "README", "text/plain", new byte[1]);
        assertEquals(5003, read(multipart("/processFile/uploads").file(noDot).param("type", "policy")).get("code"));
    }

    /**
     * An FTP server that refuses the login gives 5004 and leaves no unusable client behind, so the
     * next upload against the usual server succeeds.
     */
    @Test
    void refusedFtpConnectionIsNotPooled() throws Exception {
        // The static pool is cleared next, so the refused upload has to open a new connection
        // instead of reusing one.
        MockMultipartFile text = new MockMultipartFile("file", "说明.txt", "text/plain", new byte[1]);
        ((List) ReflectionTestUtils.getField(ProcessFtpPool.class, "clientList")).clear();
        // Opens a listener on FTP port 21 of a second loopback address; binding a port below 1024
        // may need extra rights on Unix-like systems.
        try (ServerSocket refusing = new ServerSocket(21, 5, InetAddress.getByName("127.0.0.2"))) {
            new Thread(() -> {
                while (true) {
                    // Every connection gets a single 530 reply, the FTP code for a failed login,
                    // and is then closed.
                    try (Socket socket = refusing.accept()) {
                        socket.getOutputStream().write("530 Not allowed\r\n".getBytes(StandardCharsets.US_ASCII));
                    } catch (IOException e) {
                        // accept throws once the server socket closes at the end of the try, which
                        // ends this thread.
                        return;
                    }
                }
            }).start();
            // The upload below should reach the refusing listener through this bean's ip; the
            // finally block restores the address even if the assertion fails.
            ReflectionTestUtils.setField(processFtpConfig, "ip", "127.0.0.2");
            assertEquals(5004, read(multipart("/processFile/uploads").file(text).param("type", "policy")).get("code"));
        } finally {
            ReflectionTestUtils.setField(processFtpConfig, "ip", "127.0.0.1");
        }
        // Nothing from the refused attempt was pooled, so this upload reaches the usual server and
        // succeeds.
        assertEquals(1, read(multipart("/processFile/uploads").file(text).param("type", "policy")).get("code"));
    }

    private Map<String, String> types(MockHttpSession session) throws Exception {
        List<Map<String, String>> types = data(session, "/policyType/getList");
        return types.stream().collect(Collectors.toMap(type -> type.get("id"), type -> type.get("name")));
    }

    /**
     * 政策列表中 id 或名称为 key 的政策名称
     */
    private List<Object> listedTo(MockHttpSession session, String key) throws Exception {
        // The policy list comes in groups, each with its own list of items, which are flattened
        // before matching; an empty result means the policy is not shown.
        List<Map<String, Object>> groups = data(session, "/policy/getPolicyList");
        return groups.stream().flatMap(group -> ((List<Map<String, Object>>) group.get("list")).stream())
                .filter(item -> key.equals(item.get("policyId")) || key.equals(item.get("name"))).map(item -> item.get("name"))
                .collect(Collectors.toList());
    }

    /**
     * Reads the fields of the first authorConfigs entry only and returns their names in order.
     */
    private List<Object> visibleFields(Map<String, Object> step) {
        List<Map<String, Object>> configs = (List<Map<String, Object>>) step.get("authorConfigs");
        return ((List<Map<String, Object>>) configs.get(0).get("fields")).stream().map(f -> f.get("name"))
                .collect(Collectors.toList());
    }
}
