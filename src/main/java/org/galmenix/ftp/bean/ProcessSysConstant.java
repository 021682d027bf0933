/*
 * Holds the upload limits and allowed file extensions as static values shared across the
 * application. As a Spring component, it also carries the HTTP image base URL, FTP host, FTP login
 * and callback URL, all injected from configuration properties. The upload controller reads
 * IMG_ALLOW_TYPES statically and reads the image URL through an injected instance.
 */
package org.galmenix.ftp.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ProcessSysConstant {

    /**
     * Sizes are in bytes, so 1024*1024*24 is 25,165,824 bytes.
     */
    public static int FILESIZE = 1024*1024*24;  // 文件上传大小，默认为24M
    public static int IMGSIZE = 1024*1024*10; // 图片大小，默认为10M
    public static List<String> IMG_ALLOW_TYPES = new ArrayList<>(); // 图片上传支持的格式

    static {
        // Besides image types, the list also holds document, spreadsheet and video extensions.
        // Each is lower-case with its leading dot, the same form the upload controller extracts,
        // such as ".png".
        String[] allowTypes = new String[] {
                ".png", ".jpg", ".jpeg", ".bmp",    // 图片类型
                ".pdf", ".doc", ".docx",    // 文档类型
                ".xls", ".xlsx", ".txt",    // 表格类型
                ".avi", ".rmvb", ".rm", ".flv", ".mp4", ".3gp"  // 视频类型
        };
        // Filled once when the class loads, before any upload reads it.
        IMG_ALLOW_TYPES.addAll(Arrays.asList(allowTypes));
    }


    /** http图片路径 */
    @Value("${http.pic.url}")
    private String httpPicUrl;

    /**
     * ftp服务器IP地址
     */
    @Value("${ftp.ip}")
    private String ftpIp;

    /**
     * 登录用户名
     */
    @Value("${ftp.login.name}")
    private String ftpLoginName;
    /**
     * 登录密码
     */
    @Value("${ftp.login.pwd}")
    private String ftpLoginPwd;

    /**
     * 项目回调地址
     */
    @Value("${back.url.start}")
    private String backUrlStart;

    public String getHttpPicUrl() {
        return httpPicUrl;
    }

    public String getFtpIp() {
        return ftpIp;
    }

    public String getFtpLoginName() {
        return ftpLoginName;
    }

    public String getFtpLoginPwd() {
        return ftpLoginPwd;
    }

    public String getBackUrlStart() {
        return backUrlStart;
    }
}
