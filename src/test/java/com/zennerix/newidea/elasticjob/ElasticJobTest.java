/*
 * Checks the ElasticJob component in two ways. Inside the shared test container, it polls the
 * static counters that the demo jobs fill while the scheduler fires them. Outside the container,
 * it gives a configuration a mocked context whose job map holds a valid demo job and a mock. This
 * shows the startup check rejecting a missing cron, then a missing description, and finally
 * letting the mock through once mock mode is switched on.
 */
package com.zennerix.newidea.elasticjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.zennerix.component.elasticjob.config.ComponentElasticJobConfiguration;
import com.zennerix.component.elasticjob.config.ComponentElasticJobProperties;
import com.zennerix.component.elasticjob.job.ISimplifyElasticJob;
import com.zennerix.newidea.BaseTestService;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.context.ApplicationContext;

public class ElasticJobTest extends BaseTestService {

    @Test
    public void jobsRunByCronWithTheirShards() throws InterruptedException {
        // Polls up to 100 times at 100 ms, so at most about ten seconds. It stops early once the
        // simple job has run twice and the sharding job has recorded two items; the asserts below
        // run either way.
        for (int i = 0; i < 100 && (DemoSimpleJob.RUNS.get() < 2 || DemoShardingJob.ITEMS.size() < 2); i++) {
            Thread.sleep(100);
        }
        assertTrue(DemoSimpleJob.RUNS.get() >= 2);
        // Items must appear in order: "a" first, then "b".
        assertEquals("a", DemoShardingJob.ITEMS.get(0));
        assertEquals("b", DemoShardingJob.ITEMS.get(1));
    }

    @Test
    public void refusesJobWithoutCronOrDescriptionBeforeSchedulingUnlessMock() throws Exception {
        ISimplifyElasticJob job = mock(ISimplifyElasticJob.class);
        ApplicationContext context = mock(ApplicationContext.class);
        // LinkedHashMap keeps insertion order, so the valid demo job is met before the mock.
        Map<String, ISimplifyElasticJob> jobs = new LinkedHashMap<>();
        jobs.put("valid", new DemoSimpleJob());
        jobs.put("job", job);
        when(context.getBeansOfType(ISimplifyElasticJob.class)).thenReturn(jobs);
        ComponentElasticJobProperties properties = new ComponentElasticJobProperties();
        ComponentElasticJobConfiguration configuration = new ComponentElasticJobConfiguration(context, null, properties);
        // A fresh mock returns null for cron(), so the first run must fail with a message that
        // mentions CRON.
        assertRefused(configuration, "CRON");
        when(job.cron()).thenReturn("0/2 * * * * ?");
        // Now a cron is set, but description() still returns null on the mock, so the failure must
        // name the description instead.
        assertRefused(configuration, "description");
        properties.setEnableMock(true);
        // With mock mode on, the same mock no longer throws; the test passes when run returns
        // normally.
        configuration.run(null);
    }

    /**
     * Fails if run returns. Only an IllegalArgumentException whose message contains the given text
     * is accepted, and the message is shown when it does not.
     */
    private static void assertRefused(ComponentElasticJobConfiguration configuration, String message) throws Exception {
        try {
            configuration.run(null);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }
}
