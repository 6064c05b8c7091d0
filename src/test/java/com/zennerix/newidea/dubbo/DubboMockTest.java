/*
 * Checks that classes with Dubbo service annotations, including the older Service annotation, are
 * plain beans, and that their remote references are injected objects whose calls return defaults.
 */
package com.zennerix.newidea.dubbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zennerix.newidea.BaseTestService;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

public class DubboMockTest extends BaseTestService {
    @Autowired
    private DemoDubboService service;
    @Autowired
    private ApplicationContext context;

    @Test
    public void servicesAreBeansAndReferencesDoNothing() {
        assertNotNull(context.getBean(OldDubboService.class));
        // null and 0 are the defaults for String and int, showing these calls do nothing.
        assertNull(service.remote.hello("x"));
        assertEquals(0, service.oldRemote.count());
    }
}
