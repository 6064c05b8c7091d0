package com.zennerix.component.auto.registry.spring.cloud;

import com.zennerix.component.graceful.shutdown.event.ShutdownEvent;
import com.netflix.appinfo.ApplicationInfoManager;
import com.netflix.appinfo.InstanceInfo;
import com.netflix.discovery.shared.Application;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.cloud.netflix.eureka.serviceregistry.EurekaRegistration;
import org.springframework.context.ApplicationContext;
import org.springframework.context.event.EventListener;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

/**
 * eureka client 服务注册服务，
 * 主要作用当前应用上线、下线时能更新服务注册中心状态
 */
public class EurekaClientServiceRegistration{

    private static final Logger log = LoggerFactory.getLogger(EurekaClientServiceRegistration.class);

    private ApplicationContext context;
    private EurekaRegistration registration;
    private ApplicationInfoManager applicationInfoManager;
    private EurekaClientServiceRegistryProperties properties;

    public EurekaClientServiceRegistration(ApplicationContext context, EurekaRegistration registration,
                                           ApplicationInfoManager applicationInfoManager,
                                           EurekaClientServiceRegistryProperties properties) {
        this.context = context;
        this.registration = registration;
        this.applicationInfoManager = applicationInfoManager;
        this.properties = properties;
    }

    @EventListener(ApplicationReadyEvent.class)
    public void onApplicationReady(ApplicationReadyEvent event) {
        if (event.getApplicationContext() == context) {
            log.info("on ApplicationReadyEvent，更新 eureka client 状态为 UP");

            InstanceInfo info = registration.getApplicationInfoManager().getInfo();
            applicationInfoManager.setInstanceStatus(InstanceInfo.InstanceStatus.UP);

            Application application = registration.getEurekaClient().getApplication(info.getAppName());
            if (Objects.nonNull(application)) {
                InstanceInfo remoteInfo = application.getByInstanceId(info.getId());
                if (Objects.nonNull(remoteInfo)
                        && Objects.equals(remoteInfo.getStatus(), InstanceInfo.InstanceStatus.OUT_OF_SERVICE)) {
                    registration.getEurekaClient().setStatus(InstanceInfo.InstanceStatus.UP, info);
                }
            }
        }
    }
    
    @Order(Ordered.HIGHEST_PRECEDENCE)
    @EventListener(ShutdownEvent.class)
    public void onApplicationEvent(ShutdownEvent event) throws InterruptedException {
        if (event.getApplicationContext() == context) {
            log.info("on ShutdownEvent，更新 eureka client 状态为 OUT_OF_SERVICE");

            try {
                InstanceInfo info = registration.getApplicationInfoManager().getInfo();
                registration.getEurekaClient().setStatus(InstanceInfo.InstanceStatus.OUT_OF_SERVICE, info);

                // 睡眠配置的秒数后继续执行，等待注册中心感知到下线
                Thread.sleep(properties.getAfterOutOfServiceWaitTimeSecond() * 1000L);
            } catch (InterruptedException e) {
                log.error("等待 eureka client 下线被中断:{}", e.getMessage(), e);
                throw e;
            }
        }
    }
}
