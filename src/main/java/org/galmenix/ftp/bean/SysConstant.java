/*
 * Holds upload limits and the allowed file extensions as static values, and exposes FTP and URL
 * settings that Spring injects from the http.pic.url, ftp.ip, ftp.login.name, ftp.login.pwd and
 * back.url.start properties through getters.
 */
package org.galmenix.ftp.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class SysConstant {
    //文件上传大小
    public static int FILESIZE=24*1024*1024;
    //图片大小不超过10M
    public static int IMGSIZE=10*1024*1024;
    //文件允许的格式
    public static  List<String>IMG_ALLOW_TYPES=new ArrayList<>();
    static {
        // Each entry includes its leading dot, because callers compare it with a suffix taken from
        // the last dot of a file name, such as ".pdf".
        String[] allowTypes={".png",".jpg",".jpeg",".bmp"
                ,".pdf",".doc",".docx",".xls",".xlsx",".txt"
                ,".avi",".rmvb",".rm",".flv",".mp4",".3gp"};
        IMG_ALLOW_TYPES.addAll(Arrays.asList(allowTypes));
    }
    /**
     * Unlike the static values above, these instance fields are filled only on the Spring-managed
     * bean, so they must be read through an injected instance.
     */
    @Value("${http.pic.url}")
    private String httpPicUrl;
    @Value("${ftp.ip}")
    private String ftpIp;
    @Value("${ftp.login.name}")
    private String ftpLoginName;
    @Value("${ftp.login.pwd}")
    private String ftpLoginPwd;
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
