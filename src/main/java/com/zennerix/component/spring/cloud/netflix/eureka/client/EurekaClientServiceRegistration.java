/*
 * Drives the Eureka status of this instance across the application's life. It is set UP when the
 * application is ready and OUT_OF_SERVICE when the custom shutdown hook publishes ShutdownEvent.
 * Both listeners act only on events from the context passed in, and both reach Eureka through the
 * registration's client and info manager. On shutdown it then blocks for a configured number of
 * seconds, so the status change can reach the server before the context closes.
 */
package com.zennerix.component.spring.cloud.netflix.eureka.client;

import com.zennerix.component.spring.event.ShutdownEvent;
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
 * eureka client 上下线
 */
public class EurekaClientServiceRegistration {

    private final static Logger log = LoggerFactory.getLogger(EurekaClientServiceRegistration.class);

    private ApplicationContext context;
    private EurekaRegistration registration;
    private ApplicationInfoManager applicationInfoManager;
    private EurekaClientServiceRegistryProperties properties;

    public EurekaClientServiceRegistration(ApplicationContext context, EurekaRegistration registration,
            ApplicationInfoManager applicationInfoManager, EurekaClientServiceRegistryProperties properties) {
        this.context = context;
        this.registration = registration;
        this.applicationInfoManager = applicationInfoManager;
        this.properties = properties;
    }

    /**
     * 上线注册：在 ApplicationReady 之后执行
     * 本地状态置为 UP，并检查实例在 eureka 中的状态，
     * 若为 OUT_OF_SERVICE 则直接调用 eurekaClient.setStatus 通知 eureka 上线
     */
    @EventListener(ApplicationReadyEvent.class)
    public void onApplicationReady(ApplicationReadyEvent event) {
        // The identity check ignores ready events from any other context, such as a parent or
        // child context.
        if (event.getApplicationContext() == context) {
            log.info("on ApplicationReadyEvent，更新 eureka client 状态为 UP");
            InstanceInfo info = registration.getApplicationInfoManager().getInfo();
            // 本地状态置为 UP
            applicationInfoManager.setInstanceStatus(InstanceInfo.InstanceStatus.UP);
            // 比对 eureka 此刻状态
            Application application = registration.getEurekaClient()
                    .getApplication(info.getAppName());
            // 状态不一致，通知 eureka 上线
            if (Objects.nonNull(application)) {
                // A null application or instance means the client's registry does not list it, so
                // nothing beyond the local UP is done.
                InstanceInfo remoteInfo = application.getByInstanceId(info.getId());
                if (Objects.nonNull(remoteInfo) &&
                        Objects.equals(remoteInfo.getStatus(), InstanceInfo.InstanceStatus.OUT_OF_SERVICE)) {
                    // An explicit UP request is sent through the client only when Eureka still
                    // shows this instance as OUT_OF_SERVICE.
                    registration.getEurekaClient().setStatus(InstanceInfo.InstanceStatus.UP, info);
                }
            }
        }
    }

    /**
     * 在收到 shutdown hook 后下线，并等待一段时间
     * 确保在应用销毁之前发送下线请求
     */
    @Order(Ordered.HIGHEST_PRECEDENCE)
    @EventListener(ShutdownEvent.class)
    public void onApplicationEvent(ShutdownEvent event) {
        // Highest precedence runs this before other ShutdownEvent listeners. With Spring's default
        // synchronous event delivery, the sleep below also delays close() in the shutdown hook.
        if (event.getApplicationContext() == context) {
            log.info("on ShutdownEvent，更新 eureka client 状态为 OUT_OF_SERVICE");
            try {
                InstanceInfo info = registration.getApplicationInfoManager().getInfo();
                // The wait is the configured seconds times 1000 ms, so the default of 10 sleeps
                // 10000 ms and 0 does not wait.
                registration.getEurekaClient().setStatus(InstanceInfo.InstanceStatus.OUT_OF_SERVICE, info);
                // setStatus 后需要等待 eureka client 与服务端同步
                Thread.sleep(properties.getAfterOutOfServiceWaitTimeSecond() * 1000);
            } catch (InterruptedException e) {
                log.error("等待 eureka client 下线被中断");
                // Restores the interrupt flag so code further up the shutdown thread can still see
                // it.
                Thread.currentThread().interrupt();
            }
        }
    }
}
