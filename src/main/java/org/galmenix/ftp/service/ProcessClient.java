/*
 * Pairs one FTPClient with an in-use flag, so that ProcessFtpPool can hand out a connection and
 * later mark it free; the flag starts false.
 */
package org.galmenix.ftp.service;

import org.apache.commons.net.ftp.FTPClient;

class ProcessClient {
    
    private boolean isUsing = false;

    private FTPClient ftpClient;

    public ProcessClient() {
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
