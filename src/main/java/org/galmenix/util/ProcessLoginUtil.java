/*
 * Reads the current user, stored in the session attribute "user", by reflection on that object's
 * declared fields, so any class declaring the expected field names works. Each getter falls back
 * to an empty string or 0 when no user is stored, and also when a field is missing or not
 * accessible, after printing the stack trace.
 */
package org.galmenix.util;

import java.util.Objects;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 审核系统登录 工具类
 */
@Component
public class ProcessLoginUtil {
    /**
     * Spring injects a proxy for the current request's session, so this singleton reads each
     * caller's own session.
     */
    @Autowired
    private HttpSession httpSession;

    /**
     * 获取用户Id
     */
    public String getUserId() {
        String userId = "";
        Object userInfo = httpSession.getAttribute("user");
        try {
            if (userInfo == null)
                return userId;
            Object parentId = userInfo.getClass().getDeclaredField("parentId").get(userInfo);
            Object isMember = userInfo.getClass().getDeclaredField("isMember").get(userInfo);
            // A member account with a parentId other than "0" and isMember "0" resolves to the
            // parent: parentId "42" with isMember "0" returns "42"; equals against String literals
            // matches only String fields.
            if (CommonUtil.isNotEmpty(parentId) && !parentId.equals("0") && CommonUtil.isNotEmpty(isMember) && isMember.equals("0"))
                return parentId.toString();
            // A null userId field is read as empty, so the id field is used instead.
            userId = Objects.toString(userInfo.getClass().getDeclaredField("userId").get(userInfo), "");

            if (CommonUtil.isEmpty(userId)) {
                userId = userInfo.getClass().getDeclaredField("id").get(userInfo).toString();
            }
            return userId;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return userId;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return userId;
        }
    }

    public int getUserType() {
        int type = 0;
        Object userInfo = httpSession.getAttribute("user");
        try {
            if (userInfo != null) {
                // getInt reads the primitive field directly, so a missing user and a stored type
                // of 0 both yield 0.
                type = userInfo.getClass().getDeclaredField("type").getInt(userInfo);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return type;
    }

    public String getUserName() {
        String userName = "";
        Object userInfo = httpSession.getAttribute("user");
        try {
            if (userInfo != null) {
                userName = userInfo.getClass().getDeclaredField("name").get(userInfo).toString();
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return userName;
    }
}
