/*
 * Starts an in-process MongoDB server backed by an H2 file at the configured Mongo host and port,
 * and an FTP server on ftp.ip port 21 with one writable user rooted in a local folder; the
 * customizer changes no client setting but, by taking the MongoServer, makes it start first.
 */
package org.galmenix.stubs;

import java.io.File;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.mongo.MongoClientSettingsBuilderCustomizer;
import org.springframework.boot.autoconfigure.mongo.MongoProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.h2.H2Backend;

/**
 * 替身（stubs/，仅 stubs 配置下启用）：本机没有 MongoDB 服务器和 FTP 服务器，
 * 这里在配置的地址上启动 mongo-java-server（数据存于 H2 文件）和 Apache FtpServer（根目录为本地文件夹）。
 */
@Configuration
@Profile("stubs")
public class StubServers {

    /**
     * MongoDB 替身，数据保存在文件中，重启后与工作流数据一致
     */
    @Bean(destroyMethod = "shutdownNow")
    public MongoServer mongoServer(MongoProperties mongoProperties,
            @Value("${stubs.mongo.file:data/mongo.mv}") String file) {
        new File(file).getAbsoluteFile().getParentFile().mkdirs();
        MongoServer mongoServer = new MongoServer(new H2Backend(file));
        mongoServer.bind(mongoProperties.getHost(), mongoProperties.getPort());
        return mongoServer;
    }

    /**
     * 让 Mongo 客户端在替身启动之后才创建
     */
    @Bean
    public MongoClientSettingsBuilderCustomizer afterMongoServer(MongoServer mongoServer) {
        return builder -> { };
    }

    /**
     * FTP 替身：在 ftp.ip 的默认端口 21 上监听，一个可写的用户
     */
    @Bean(destroyMethod = "stop")
    public FtpServer ftpServer(@Value("${ftp.ip}") String ip, @Value("${ftp.login.name}") String userName,
            @Value("${ftp.login.pwd}") String pwd, @Value("${stubs.ftp.root:data/ftp}") String root) throws FtpException {
        File home = new File(root).getAbsoluteFile();
        home.mkdirs();
        BaseUser user = new BaseUser();
        user.setName(userName);
        user.setPassword(pwd);
        user.setHomeDirectory(home.getPath());
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
        userManager.save(user);

        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress(ip);
        listenerFactory.setPort(21);
        FtpServerFactory serverFactory = new FtpServerFactory();
        serverFactory.addListener("default", listenerFactory.createListener());
        serverFactory.setUserManager(userManager);
        FtpServer ftpServer = serverFactory.createServer();
        ftpServer.start();
        return ftpServer;
    }
}
