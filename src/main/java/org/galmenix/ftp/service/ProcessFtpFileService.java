/*
 * Stores an input stream as a file on the FTP server. It takes a client from ProcessFtpPool, walks
 * from the root into savePath creating each missing level, and stores the file. In every case it
 * closes the stream and passes the client to removeClient.
 */
package org.galmenix.ftp.service;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTPClient;
import org.springframework.stereotype.Service;

/**
 * 通过FTP连接池保存文件
 */
@Service
public class ProcessFtpFileService {

    /**
     * 保存文件到FTP服务器
     * @param inputStream 文件内容
     * @param savePath    保存目录，不存在时逐级创建
     * @param name        保存的文件名
     * @param fileType    文件类型
     * @return 是否保存成功
     */
    public boolean saveFile(InputStream inputStream, String savePath, String name, String fileType) {
        FTPClient ftpClient = null;
        try {
            ftpClient = ProcessFtpPool.getClient();
            if (ftpClient == null)
                return false;
            // Starting at the root makes savePath absolute no matter where a previous use left the
            // client.
            ftpClient.changeWorkingDirectory("/");
            // Empty pieces from leading, trailing or doubled slashes are skipped, so "/policy/"
            // visits only "policy".
            for (String dir : savePath.split("/")) {
                if (dir.isEmpty())
                    continue;
                if (!ftpClient.changeWorkingDirectory(dir)) {
                    // The result of makeDirectory is not checked; the second change of directory
                    // decides whether the walk goes on.
                    ftpClient.makeDirectory(dir);
                    if (!ftpClient.changeWorkingDirectory(dir))
                        return false;
                }
            }
            return ftpClient.storeFile(name, inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (ftpClient != null)
                ProcessFtpPool.removeClient(ftpClient);
        }
    }
}
