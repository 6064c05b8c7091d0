/*
 * The first test checks, against the running context, that the Aliyun phaser bean exists and that
 * RecordingPreheat saw handle before notify. The other tests build a
 * PreheatApplicationReadyListener by hand and fire an ApplicationReadyEvent over a mocked
 * ConfigurableApplicationContext. That mock's environment sets only component.preheat.enabled. A
 * registration notify and the given phasers all append to one calls list, so the list shows which
 * steps ran, and in what order.
 */
package com.zennerix.newidea.preheat;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.zennerix.component.preheat.config.PreheatApplicationReadyListener;
import com.zennerix.component.preheat.phaser.aliyunoss.AliyunClientPreheatPhaser;
import com.zennerix.component.preheat.properties.PreheatConfigurationProperties;
import com.zennerix.newidea.BaseTestService;
import com.zennerix.newidea.component.core.PreheatPhaser;
import java.security.Permission;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.mock.env.MockEnvironment;

public class PreheatTest extends BaseTestService {
    @Autowired
    private ApplicationContext context;
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Mocked so that stop() can be verified and getEnvironment can be stubbed per test in ready.
     */
    private final ConfigurableApplicationContext app = mock(ConfigurableApplicationContext.class);

    @Test
    public void phasersRunBeforeRegistrationOnReady() {
        assertNotNull(context.getBean(AliyunClientPreheatPhaser.class));
        assertEquals(Arrays.asList("handle", "notify"), context.getBean(RecordingPreheat.class).calls);
    }

    @Test
    public void failedPhaserStopsTheAppWithoutRegistering() {
        SecurityManager old = System.getSecurityManager();
        // 拦下 System.exit，以免结束测试 JVM
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission lets the manager be installed and the old one restored;
            // only checkExit refuses.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            // The first phaser succeeds and the second throws, and the expected list holds only
            // ok, so the registration notify never ran.
            ready("true", () -> calls.add("ok"), () -> {
                throw new IllegalStateException("cold");
            });
            fail("should exit");
        } catch (SecurityException expected) {
            // Reaching this catch means an exit was attempted, and stop() must also have been
            // called on the mocked context.
            verify(app).stop();
        } finally {
            System.setSecurityManager(old);
        }
        assertEquals(Collections.singletonList("ok"), calls);
    }

    @Test
    public void disabledSkipsPhasersAndRegistration() {
        // With enabled set to false neither the phaser nor the notify adds anything.
        ready("false", () -> calls.add("ok"));
        assertTrue(calls.isEmpty());
    }

    private void ready(String enabled, PreheatPhaser... phasers) {
        when(app.getEnvironment()).thenReturn(new MockEnvironment().withProperty("component.preheat.enabled", enabled));
        // The notify lambda writes to the same calls list as the phasers, so one list records the
        // order of both.
        new PreheatApplicationReadyListener(Arrays.asList(phasers), Collections.singletonList(() -> calls.add("notify")),
                new PreheatConfigurationProperties()).onApplicationEvent(new ApplicationReadyEvent(new SpringApplication(), null, app));
    }
}
