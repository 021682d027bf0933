/*
 * Pairs an FTPClient with an in-use flag so FtpPool can hand each connection to one caller at a
 * time and later mark it free.
 */
package org.galmenix.ftp.service;

import org.apache.commons.net.ftp.FTPClient;

/**
 * 包装FTPClient，增加isUsing属性，表明一个ftp客户端是否正在使用
 */
class Client {

    private boolean isUsing = false;

    private FTPClient ftpClient;

    public Client() {
        this.isUsing = false;
    }

    public boolean isUsing() {
        return isUsing;
    }

    public void setUsing(boolean using) {
        isUsing = using;
    }

    public FTPClient getFtpClient() {
        return ftpClient;
    }

    public void setFtpClient(FTPClient ftpClient) {
        this.ftpClient = ftpClient;
    }

}
