package com.zennerix.newidea.oncejob;

import static com.zennerix.component.oncejob.enums.MissFireStrategy.NONE;
import static com.zennerix.component.oncejob.enums.MissFireStrategy.REMAIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zennerix.component.oncejob.storage.JobRepository;
import com.zennerix.component.oncejob.utils.JobIdUtil;
import com.zennerix.newidea.BaseTestService;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 一次性任务，默认的MEMORY策略，经程序自身的容器
 */
public class OnceJobMemoryTest extends BaseTestService {

    @Autowired
    private OnceJobProbe probe;

    @Autowired
    private JobRepository jobRepository;

    @Test
    public void runsOnceWithParamCancelledNeverLongTermKept() throws Exception {
        String id = probe.push(2000, "m-run", NONE);
        probe.cancel(probe.push(2000, "m-cancel", NONE));
        String far = probe.push(40 * 60_000L, "m-far", NONE);
        Thread.sleep(3500);
        OnceJobProbe.assertRanOnce("m-run", JobIdUtil.getFireMills(id));
        assertNull(OnceJobProbe.RUNS.get("m-cancel"));
        assertTrue(jobRepository.removeJob(far));
    }

    @Test
    public void missedJobKeptUnderRemainDroppedUnderNone() throws Exception {
        probe.push(-3000, "m-remain", REMAIN);
        probe.push(-3000, "m-none", NONE);
        jobRepository.clearDirty();
        Thread.sleep(2500);
        assertEquals(1, OnceJobProbe.RUNS.get("m-remain").size());
        assertNull(OnceJobProbe.RUNS.get("m-none"));
    }
}
