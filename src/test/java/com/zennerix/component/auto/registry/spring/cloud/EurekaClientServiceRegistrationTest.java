/*
 * Checks this instance's Eureka lifecycle. The configured initial status must be STARTING. The
 * registry must then report UP, and must report OUT_OF_SERVICE after a ShutdownEvent is published.
 * Statuses are read by polling the registry's JSON view of this instance, not local state. At the
 * end the client status is set back to UP.
 */
package com.zennerix.component.auto.registry.spring.cloud;

import static org.junit.Assert.assertEquals;

import com.netflix.appinfo.InstanceInfo;
import com.zennerix.component.graceful.shutdown.event.ShutdownEvent;
import com.zennerix.newidea.BaseTestService;
import com.zennerix.newidea.TestApplication;

import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cloud.netflix.eureka.EurekaInstanceConfigBean;
import org.springframework.cloud.netflix.eureka.serviceregistry.EurekaRegistration;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

/**
 * Eureka 实例状态：初始 STARTING，就绪后 UP，ShutdownEvent 后 OUT_OF_SERVICE（本机 Eureka 替身）
 */
@SpringBootTest(classes = TestApplication.class)
public class EurekaClientServiceRegistrationTest extends BaseTestService {

    @Autowired
    private ApplicationContext context;

    @Autowired
    private EurekaRegistration registration;

    @Autowired
    private EurekaInstanceConfigBean instanceConfig;

    @Test
    public void upWhenReadyThenOutOfServiceOnShutdownEvent() throws Exception {
        assertEquals(InstanceInfo.InstanceStatus.STARTING, instanceConfig.getInitialStatus());
        InstanceInfo info = registration.getApplicationInfoManager().getInfo();
        // The registry path is apps/{appName}/{instanceId}, built from this instance's own info.
        String url = "http://localhost:8761/eureka/apps/" + info.getAppName() + "/" + info.getId();
        // Waiting on the registry rather than the local info means the client must have pushed its
        // status there.
        assertEquals("UP", awaitStatus(url, "UP"));

        context.publishEvent(new ShutdownEvent(context));
        assertEquals("OUT_OF_SERVICE", awaitStatus(url, "OUT_OF_SERVICE"));
        // Puts the client status back to UP after the shutdown event has been checked.
        registration.getEurekaClient().setStatus(InstanceInfo.InstanceStatus.UP, info);
    }

    @SuppressWarnings("unchecked")
    private String awaitStatus(String url, String expected) throws InterruptedException {
        HttpHeaders headers = new HttpHeaders();
        headers.setAccept(java.util.Collections.singletonList(MediaType.APPLICATION_JSON));
        String status = null;
        for (int i = 0; i < 30 && !expected.equals(status); i++) {
            try {
                // The response is read as a raw Map shaped like {"instance": {"status": ...}},
                // hence the two nested lookups.
                Map<String, Map<String, Object>> body = new RestTemplate()
                        .exchange(url, HttpMethod.GET, new HttpEntity<>(headers), Map.class).getBody();
                status = String.valueOf(body.get("instance").get("status"));
            } catch (org.springframework.web.client.HttpClientErrorException notYetRegistered) {
                status = null;
            }
            if (!expected.equals(status)) {
                Thread.sleep(500);
            }
        }
        return status;
    }
}
