/*
 * Helpers for upload file names: an extension check, the save directory and a fresh random name.
 */
package org.galmenix.util;

import java.util.List;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 文件类型（含点的后缀，如 ".png"）是否在允许的列表中
     */
    public static boolean allowType(String fileType, List<String> allowTypes) {
        // This is an exact, case-sensitive match, so ".PNG" fails against ".png".
        return allowTypes.contains(fileType);
    }

    /**
     * 文件在FTP根目录下的保存目录，以 / 开头和结尾
     */
    public static String getPath(String path) {
        // Appending a slash and then collapsing runs of slashes gives one trailing slash, e.g.
        // "policy//a" becomes "policy/a/".
        return (path + "/").replaceAll("/+", "/");
    }

    /**
     * 生成新的唯一文件名，保留文件类型
     */
    public static String getNewName(String fileType) {
        // fileType is appended as given, so it must already include its dot.
        return CommonUtil.getUUID() + fileType;
    }
}
