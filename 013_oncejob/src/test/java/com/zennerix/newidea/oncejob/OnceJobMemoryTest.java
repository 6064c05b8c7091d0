package com.zennerix.newidea.oncejob;

import static com.zennerix.component.oncejob.enums.MissFireStrategy.NONE;
import static com.zennerix.component.oncejob.enums.MissFireStrategy.REMAIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zennerix.component.oncejob.dispatcher.OnceJobDispatcher;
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
    private OnceJobDispatcher dispatcher;

    @Autowired
    private JobRepository jobRepository;

    @Test
    public void runsOnceWithParamCancelledNeverLongTermKept() throws Exception {
        String id = dispatcher.push(OnceJobProbe.def(2000, "m-run", NONE));
        dispatcher.cancel(dispatcher.push(OnceJobProbe.def(2000, "m-cancel", NONE)));
        String far = dispatcher.push(OnceJobProbe.def(40 * 60_000L, "m-far", NONE));
        Thread.sleep(3500);
        OnceJobProbe.assertRanOnce("m-run", JobIdUtil.getFireMills(id));
        assertNull(OnceJobProbe.RUNS.get("m-cancel"));
        assertTrue(jobRepository.removeJob(far));
    }

    @Test
    public void missedJobKeptUnderRemainDroppedUnderNone() throws Exception {
        dispatcher.push(OnceJobProbe.def(-3000, "m-remain", REMAIN));
        dispatcher.push(OnceJobProbe.def(-3000, "m-none", NONE));
        jobRepository.clearDirty();
        Thread.sleep(2500);
        assertEquals(1, OnceJobProbe.RUNS.get("m-remain").size());
        assertNull(OnceJobProbe.RUNS.get("m-none"));
    }
}
