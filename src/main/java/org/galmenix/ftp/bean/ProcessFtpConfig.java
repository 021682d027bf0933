/*
 * Holds the FTP server address and login credentials, injected from the ftp.ip, ftp.login.name and
 * ftp.login.pwd properties; it exposes getters only, so callers read these values but have no
 * setter to change them.
 */
package org.galmenix.ftp.bean;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * FTP连接配置，ProcessFtpPool 按名称 processFtpConfig 取得
 */
@Component("processFtpConfig")
public class ProcessFtpConfig {

    /**
     * ftp服务器IP地址
     */
    @Value("${ftp.ip}")
    private String ip;

    /**
     * 登录用户名
     */
    @Value("${ftp.login.name}")
    private String userName;

    /**
     * 登录密码
     */
    @Value("${ftp.login.pwd}")
    private String pwd;

    public String getIp() {
        return ip;
    }

    public String getUserName() {
        return userName;
    }

    public String getPwd() {
        return pwd;
    }
}
