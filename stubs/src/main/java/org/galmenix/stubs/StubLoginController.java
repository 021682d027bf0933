/*
 * Builds a User from the /login request parameters, stores it as session attribute user, and
 * returns it.
 */
package org.galmenix.stubs;

import javax.servlet.http.HttpSession;

import org.springframework.context.annotation.Profile;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 替身（stubs/，仅 stubs 配置下启用）：代替登录门户，把登录用户放入会话的 user 属性，不做任何校验。
 * 用法：/login?userId=…&name=…&type=…（type：0 个人，1 企业，2 部门，3 管理员）
 */
@RestController
@Profile("stubs")
public class StubLoginController {

    @RequestMapping("/login")
    public User login(HttpSession session, String userId, String name, int type) {
        User user = new User();
        user.userId = userId;
        user.id = userId;
        user.name = name;
        user.type = type;
        session.setAttribute("user", user);
        return user;
    }

    /**
     * 门户放入会话的用户对象，ProcessLoginUtil 通过反射读取这些公有字段
     */
    public static class User {
        public String userId;
        public String id;
        public String parentId;
        public String isMember;
        public int type;
        public String name;
    }
}
