/*
 * Checks what extending BaseTestController provides: exactly the dev profile active, a context
 * containing the TestApplication bean, and a MockMvc that gets 200 from the actuator health
 * endpoint.
 */
package com.zennerix.newidea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.test.annotation.DirtiesContext;

/**
 * 测试支持：继承 BaseTestController 即得到 TestApplication 的 dev 容器与 MockMvc
 * （带 MockMvc 的容器与其他测试的容器不同，用完即关闭，以免两个容器同时消费消息、执行定时任务）
 */
@DirtiesContext
public class TestSupportTest extends BaseTestController {

    @Autowired
    private Environment environment;

    @Test
    public void contextIsTestApplicationWithDevProfile() throws Exception {
        // assertArrayEquals also fails if any other profile is active alongside dev.
        assertArrayEquals(new String[]{"dev"}, environment.getActiveProfiles());
        assertNotNull(webApplicationContext.getBean(TestApplication.class));
        // A health status that Spring Boot maps to 503, such as DOWN, would fail this check.
        mockMvc.perform(get("/actuator/health")).andExpect(status().isOk());
    }
}
