/*
 * Keeps a static, lazily filled list of logged-in FTP connections. getClient, synchronized on that
 * list, reuses an idle connection that is still connected and available, or else logs in a new
 * one. Callers give a connection back through removeClient, which only clears its in-use flag and
 * leaves the connection open. Login settings come from the ftpConfig bean that init loads, so init
 * must run before ftpLogin; getClient calls init whenever the list is empty.
 */
package org.galmenix.ftp.service;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.galmenix.ftp.bean.FtpConfig;
import org.galmenix.util.CommonUtil;
import org.galmenix.util.ContextUtils;

public class FtpPool {

    private static FtpConfig ftpConfig;

    static List<Client> clientList = new ArrayList<>();

    /**
     * 初始化时，连接1个ftp客户端
     */
    public static void init() {
        ftpConfig = (FtpConfig) ContextUtils.getBean("ftpConfig");
        for (int i = 0; i < 1; i++) {
            try {
                Client tmpClient = new Client();
                FTPClient tmpFtpClient = ftpLogin();
                tmpClient.setFtpClient(tmpFtpClient);
                // A failed login, whether null or an exception, adds nothing and leaves the list
                // empty, so the next getClient call runs init again.
                if (tmpFtpClient != null) {
                    clientList.add(tmpClient);
                }
            } catch (Exception e) {
                //登陆异常的话，无处理
            }
        }
    }

    /**
     * 从客户端列表中，获取一个可用客户端，如果都在使用中，则新建一个ftp客户端，并加入到clientList中并返回
     */
    public static FTPClient getClient() throws IOException {
        synchronized (clientList) {
            if (CommonUtil.isEmpty(clientList)) {
                init();
            }

            for (Client client : clientList) {
                if (!client.isUsing()
                        && client.getFtpClient().isConnected()
                        && client.getFtpClient().isAvailable()) {
                    client.setUsing(true);
                    return client.getFtpClient();
                }
            }

            //如果都不可用，新建一个ftp
            FTPClient tmpFtpClient = ftpLogin();
            Client tmpClient = new Client();
            tmpClient.setFtpClient(tmpFtpClient);
            tmpClient.setUsing(true);
            if (tmpFtpClient != null) {
                clientList.add(tmpClient);
            }
            return tmpFtpClient;
        }
    }

    /**
     * 将该ftp客户端以及所有已断开或不可用的客户端标记为未使用状态
     */
    public static void removeClient(FTPClient client) {
        synchronized (clientList) {
            for (Client c : clientList) {
                // Broken connections are freed as well. getClient still passes over them because
                // it rechecks isConnected and isAvailable.
                if (!c.getFtpClient().isConnected() || !c.getFtpClient().isAvailable()) {
                    c.setUsing(false);
                }
                if (c.getFtpClient() == client) {
                    c.setUsing(false);
                }
            }
        }
    }

    /**
     * 新建FTP客户端，传入登陆参数，返回FTP客户端
     * @return ftpClient 连接失败时返回空
     */
    private static FTPClient ftpLogin() throws IOException {

        FTPClient ftpClient = new FTPClient();
        ftpClient.connect(ftpConfig.getIp());

        int reply = ftpClient.getReplyCode();
        //查看连接是否成功
        if (!FTPReply.isPositiveCompletion(reply)) {
            ftpClient.disconnect();//断开连接
            return null;
        }

        ftpClient.login(ftpConfig.getUserName(), ftpConfig.getPwd());//登录
        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);// 设置传输文件的类型[二进制文件]

        ftpClient.enterLocalPassiveMode();//设置为被动模式

        return ftpClient;
    }
}
