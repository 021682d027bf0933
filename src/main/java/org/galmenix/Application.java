/*
 * Starts the Spring Boot application, registers MyBatis mapper interfaces and filtered utility
 * classes, and wires an Activiti process engine into the same context. The engine configuration
 * takes the application's DataSource and PlatformTransactionManager. The factory bean builds the
 * engine from that configuration, and the four service beans each ask that one engine for a
 * service. As a result, the workflow tables live in the business database and engine calls can
 * join Spring-managed transactions.
 */
package org.galmenix;

import javax.sql.DataSource;

import org.activiti.engine.HistoryService;
import org.activiti.engine.ProcessEngine;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.impl.history.HistoryLevel;
import org.activiti.spring.ProcessEngineFactoryBean;
import org.activiti.spring.SpringProcessEngineConfiguration;
import org.apache.ibatis.annotations.Mapper;
import org.galmenix.util.CustomTypeFilter;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.ComponentScans;
import org.springframework.context.annotation.FilterType;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * 政策申报与审核服务的启动类
 */
@SpringBootApplication
@MapperScan(basePackages = "org.galmenix.handle.mapper", annotationClass = Mapper.class)
// 工具包中未加注解的类（如 ContextUtils）由 CustomTypeFilter 选出注册
@ComponentScans(@ComponentScan(basePackages = "org.galmenix.util", useDefaultFilters = false,
        includeFilters = @ComponentScan.Filter(type = FilterType.CUSTOM, classes = CustomTypeFilter.class)))
public class Application {

    public static void main(String[] args) {
        SpringApplication.run(Application.class, args);
    }

    /**
     * 工作流引擎：与业务共用数据源和事务管理器，保留审核历史（按候选人查询历史任务需要 audit 级别）
     */
    @Bean
    public SpringProcessEngineConfiguration processEngineConfiguration(DataSource dataSource,
            PlatformTransactionManager transactionManager) {
        SpringProcessEngineConfiguration configuration = new SpringProcessEngineConfiguration();
        configuration.setDataSource(dataSource);
        configuration.setTransactionManager(transactionManager);
        // The string "true" makes the engine create missing tables and update old ones at start-up
        // instead of failing on an empty database.
        configuration.setDatabaseSchemaUpdate("true");
        configuration.setHistoryLevel(HistoryLevel.AUDIT);
        // With the async executor off, no background thread polls for asynchronous jobs or due
        // timers.
        configuration.setAsyncExecutorActivate(false);
        return configuration;
    }

    @Bean
    public ProcessEngineFactoryBean processEngine(SpringProcessEngineConfiguration processEngineConfiguration) {
        // The factory bean is what turns the configuration into a ProcessEngine bean; the service
        // beans below receive that engine, not the factory.
        ProcessEngineFactoryBean factoryBean = new ProcessEngineFactoryBean();
        factoryBean.setProcessEngineConfiguration(processEngineConfiguration);
        return factoryBean;
    }

    // All four service beans come from the single engine, so they share its configuration and
    // connections.
    @Bean
    public RuntimeService runtimeService(ProcessEngine processEngine) {
        return processEngine.getRuntimeService();
    }

    @Bean
    public RepositoryService repositoryService(ProcessEngine processEngine) {
        return processEngine.getRepositoryService();
    }

    @Bean
    public TaskService taskService(ProcessEngine processEngine) {
        return processEngine.getTaskService();
    }

    @Bean
    public HistoryService historyService(ProcessEngine processEngine) {
        return processEngine.getHistoryService();
    }
}
