/*
 * Keeps a static list of logged-in FTP connections, each wrapped with an in-use flag. getClient
 * fills the list through init when it is empty, then hands out the first idle connection that is
 * still connected and available, and otherwise logs in a fresh connection. removeClient clears the
 * in-use flag so a connection can be handed out again. getClient and removeClient synchronize on
 * the list itself, and init looks up the configuration bean from the Spring context.
 */
package org.galmenix.ftp.service;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.galmenix.ftp.bean.ProcessFtpConfig;
import org.galmenix.util.CommonUtil;
import org.galmenix.util.ContextUtils;

/**
 * 维护FTPClient的连接池
 */
public class ProcessFtpPool {

    // FTP连接配置
    private static ProcessFtpConfig processFtpConfig;
    /**
     * Also serves as the lock object for getClient and removeClient.
     */
    static List<ProcessClient> clientList = new ArrayList();

    /**
     * 初始化客户端
     */
    public static void init() {
        // The config is fetched by bean name here, so init must run before ftpLogin can connect.
        // getClient ensures this by calling init whenever the list is empty.
        processFtpConfig = (ProcessFtpConfig) ContextUtils.getBean("processFtpConfig");
        // Pools a single connection; raising the loop bound would create more up front.
        for (int i = 0; i < 1; i++) {
            try {
                ProcessClient tmpClient = new ProcessClient();
                // ftpLogin returns null on a negative reply, and then nothing is pooled.
                FTPClient tmpFtpClient = ftpLogin();
                tmpClient.setFtpClient(tmpFtpClient);
                if (tmpFtpClient != null) {
                    clientList.add(tmpClient);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * init runs inside the lock, so two first callers cannot fill the list at the same time.
     */
    public static FTPClient getClient() throws IOException {
        synchronized (clientList) {
            if (CommonUtil.isEmpty(clientList)) {
                init();
            }
            for (ProcessClient client : clientList) {
                // Busy connections are skipped, and so are dropped ones, which stay in the list.
                if (client.isUsing()) continue;
                if (client.getFtpClient().isConnected() && client.getFtpClient().isAvailable()) {
                    // 设置状态为使用中
                    client.setUsing(true);
                    return client.getFtpClient();
                }
            }
            // When every pooled connection is busy or dropped, a new login is made and returned to
            // the caller.
            FTPClient tmpFtpClient = ftpLogin();
            ProcessClient tmpClient = new ProcessClient();
            tmpClient.setFtpClient(tmpFtpClient);
            tmpClient.setUsing(true);
            return tmpFtpClient;
        }
    }

    /**
     * Releases by identity: the wrapper holding this exact FTPClient is marked free. The same pass
     * also frees any pooled connection that is no longer connected or available, so such entries
     * do not stay marked busy.
     */
    public static void removeClient(FTPClient client) {
        synchronized (clientList) {
            for (ProcessClient c: clientList) {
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
     * FTP服务器登录
     */
    private static FTPClient ftpLogin() throws IOException {
        // connect is given only a host, so the FTP default port is used. A non-positive greeting
        // reply disconnects and returns null.
        FTPClient ftpClient = new FTPClient();
        ftpClient.connect(processFtpConfig.getIp());
        int reply = ftpClient.getReplyCode();
        if (!FTPReply.isPositiveCompletion(reply)) {
            ftpClient.disconnect();
            return null;
        }
        ftpClient.login(processFtpConfig.getUserName(), processFtpConfig.getPwd());
        // 设置上传文件的类型为二进制文件
        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
        // 不需要输入端口，直接输入这个就可以进入被动模式
        ftpClient.enterLocalPassiveMode();
        return ftpClient;
    }
}
