/*
 * Drives the container's OnceJobDispatcher and JobRepository with jobs built by OnceJobProbe.def,
 * sleeps past their fire times and then checks the static run records. These records show which
 * callbacks ran, how often and on which instance. The fourth test instead builds a
 * MemoryRecentJobRepositoryImpl by hand and races saves against loads. All timing rests on real
 * clock sleeps. OnceJobProbe.RUNS is static and shared, so each test uses its own param names.
 */
package com.zennerix.newidea.oncejob;

import static com.zennerix.component.oncejob.enums.MissFireStrategy.NONE;
import static com.zennerix.component.oncejob.enums.MissFireStrategy.REMAIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zennerix.component.oncejob.config.ComponentOnceJobConfigurationProperties;
import com.zennerix.component.oncejob.dispatcher.OnceJobDispatcher;
import com.zennerix.component.oncejob.job.IOnceJobCallback;
import com.zennerix.component.oncejob.job.JobPersistentObject;
import com.zennerix.component.oncejob.job.OnceJobDefinition;
import com.zennerix.component.oncejob.storage.JobRepository;
import com.zennerix.component.oncejob.storage.memory.MemoryRecentJobRepositoryImpl;
import com.zennerix.component.oncejob.utils.JobIdUtil;
import com.zennerix.newidea.BaseTestService;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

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
        // Due in 2 s; the 3.5 s sleep leaves 1.5 s for the timer to fire it.
        String id = dispatcher.push(OnceJobProbe.def(2000, "m-run", NONE));
        // The job is cancelled right after it is pushed, well before its fire time, so it must
        // never reach the callback.
        dispatcher.cancel(dispatcher.push(OnceJobProbe.def(2000, "m-cancel", NONE)));
        // Forty minutes ahead; removeJob returning true at the end shows the job is still stored,
        // and removing it leaves nothing to fire later.
        String far = dispatcher.push(OnceJobProbe.def(40 * 60_000L, "m-far", NONE));
        Thread.sleep(3500);
        // JobIdUtil.getFireMills reads the fire time back out of the id, and assertRanOnce allows
        // one second either way.
        OnceJobProbe.assertRanOnce("m-run", JobIdUtil.getFireMills(id));
        assertNull(OnceJobProbe.RUNS.get("m-cancel"));
        assertTrue(jobRepository.removeJob(far));
    }

    @Test
    public void missedJobKeptUnderRemainDroppedUnderNone() throws Exception {
        // A fire date 3 s in the past makes this a missed job; under REMAIN it is expected to run
        // once, and under NONE not at all.
        dispatcher.push(OnceJobProbe.def(-3000, "m-remain", REMAIN));
        dispatcher.push(OnceJobProbe.def(-3000, "m-none", NONE));
        jobRepository.clearDirty();
        Thread.sleep(2500);
        assertEquals(1, OnceJobProbe.RUNS.get("m-remain").size());
        assertNull(OnceJobProbe.RUNS.get("m-none"));
    }

    @Test
    public void jobsOfOneSecondShareOneCallbackInstance() throws Exception {
        // Worked example: at now = 12 345 ms, 12 345 / 1000 = 12, plus 2 is 14, so fire = 14 100
        // ms. That is 100 ms past a whole second and, for any now, between about 1.1 s and 2.1 s
        // ahead.
        long fire = (System.currentTimeMillis() / 1000 + 2) * 1000 + 100;
        for (int i = 0; i < 3; i++) {
            // The delay is recomputed for each push, so all three jobs carry the same absolute
            // fire date although time passes between pushes.
            OnceJobDefinition definition = OnceJobProbe.def(fire - System.currentTimeMillis(), "m-slow", NONE);
            // SlowCallback is not a Spring bean, and its constructor takes 300 ms.
            definition.setCallback(SlowCallback.class);
            dispatcher.push(definition);
        }
        Thread.sleep(fire - System.currentTimeMillis() + 1500);
        // Three runs, but the HashSet of instances has size one: SlowCallback does not override
        // equals, so identity decides, and all three jobs of that second used a single instance.
        assertEquals(3, SlowCallback.RUNS.size());
        assertEquals(1, new HashSet<>(SlowCallback.RUNS).size());
    }

    @Test
    public void jobSavedWhileItsFragmentLoadsIsNotLost() {
        // Built outside Spring with default properties, so only this test touches this repository.
        MemoryRecentJobRepositoryImpl recent = new MemoryRecentJobRepositoryImpl(new ComponentOnceJobConfigurationProperties());
        // All 200 000 jobs share this one fire date, an hour ahead, so every save and every
        // load(fire, 100) targets the same fire time.
        long fire = System.currentTimeMillis() + 60 * 60_000L;
        int count = 200_000;
        CompletableFuture<Void> saving = CompletableFuture.runAsync(() -> {
            for (int i = 0; i < count; i++) {
                JobPersistentObject job = new JobPersistentObject();
                job.setJobId("m-" + i);
                job.setFireDate(fire);
                // Each job is pushed in its own call, so saves interleave finely with the loads of
                // the main thread.
                recent.pushAll(Collections.singletonList(job));
            }
        });
        int loaded = 0;
        // Loads keep running while saving is in progress; a job lost between a save and a
        // concurrent load, or returned twice, makes the final sum differ from count.
        while (!saving.isDone()) {
            loaded += recent.load(fire, 100).size();
        }
        // One last load after saving has ended collects the jobs that arrived after the loop's
        // final load.
        assertEquals(count, loaded + recent.load(fire, 100).size());
    }

    /**
     * 不在容器中、创建较慢的回调：记下每次执行的实例
     */
    public static class SlowCallback implements IOnceJobCallback<String> {

        /**
         * Written from whichever thread runs the callback, hence a thread-safe list; it holds the
         * instance that ran each time.
         */
        static final List<Object> RUNS = new CopyOnWriteArrayList<>();

        public SlowCallback() throws InterruptedException {
            // A 300 ms constructor delay; even so, the test expects one instance for three jobs.
            Thread.sleep(300);
        }

        @Override
        public boolean execute(String param) {
            RUNS.add(this);
            return true;
        }
    }
}
