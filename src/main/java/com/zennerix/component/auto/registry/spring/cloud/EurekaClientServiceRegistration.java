/*
 * Drives the Eureka instance status over the application's life. On ApplicationReadyEvent it sets
 * the local status to UP, and if the registry copy seen through the Eureka client still reads
 * OUT_OF_SERVICE, it pushes UP again. On ShutdownEvent it sets OUT_OF_SERVICE, then blocks the
 * event thread for a configured number of seconds. Both listeners act only on events from the
 * context given to the constructor, so events published by any other context are ignored.
 */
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
 * 对{@link org.springframework.cloud.netflix.eureka.serviceregistry.EurekaServiceRegistry}方式的一个补充
 * 服务上下线，服务优雅关闭时，实例的状态管理
 */
public class EurekaClientServiceRegistration {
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

    /**
     * 当应用启动后，将应用实例状态改为UP
     */
    @EventListener(ApplicationReadyEvent.class)
    public void onApplicationReady(ApplicationReadyEvent event) {
        if (event.getApplicationContext() == context) {
            log.info("on ApplicationReadyEvent，更新 eureka client 状态为 UP");
            InstanceInfo info = registration.getApplicationInfoManager().getInfo();
            // The local status goes through the injected ApplicationInfoManager, while the
            // instance info and the Eureka client come from the registration.
            applicationInfoManager.setInstanceStatus(InstanceInfo.InstanceStatus.UP);
            Application application = registration.getEurekaClient().getApplication(info.getAppName());
            // A null application or a null instance leaves nothing to compare, so only the local
            // UP update stands.
            if (Objects.nonNull(application)) {
                InstanceInfo remoteInfo = application.getByInstanceId(info.getId());
                if (Objects.nonNull(remoteInfo) && Objects.equals(remoteInfo.getStatus(),
                        InstanceInfo.InstanceStatus.OUT_OF_SERVICE)) {
                    // 某些情况下，上面的方法失效，本地状态变为UP，远程为OUT_OF_SERVICE，需要重新设置
                    registration.getEurekaClient().setStatus(InstanceInfo.InstanceStatus.UP, info);
                }
            }
        }
    }

    /**
     * 当应用关闭前，将应用实例状态改为OUT_OF_SERVICE
     *
     * @param event ShutdownEvent
     */
    @Order(Ordered.HIGHEST_PRECEDENCE)
    @EventListener(ShutdownEvent.class)
    public void onApplicationEvent(ShutdownEvent event) {
        // Highest precedence runs this before other ShutdownEvent listeners, so the instance is
        // marked out of service before they act.
        if (event.getApplicationContext() == context) {
            log.info("on ShutdownEvent，更新 eureka client 状态为 OUT_OF_SERVICE");
            try {
                InstanceInfo info = registration.getApplicationInfoManager().getInfo();
                registration.getEurekaClient().setStatus(InstanceInfo.InstanceStatus.OUT_OF_SERVICE, info);
                // The seconds are multiplied by 1000L in long, so the default 30 gives 30000 ms.
                // Zero skips the wait, and a negative value makes Thread.sleep throw
                // IllegalArgumentException.
                Thread.sleep(properties.getAfterOutOfServiceWaitTimeSecond() * 1000L); // component.spring.cloud.service-registry.after-out-of-service-wait-time-second，变更状态后至少 x 秒内停止调用，秒数可自行尝试调整
            } catch (InterruptedException e) {
                log.error("等待 eureka client 下线被中断");
                // Restores the interrupt flag that the caught exception cleared, so code further
                // up the thread can still see the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }

}
