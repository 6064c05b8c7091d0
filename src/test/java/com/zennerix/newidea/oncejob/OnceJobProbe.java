/*
 * Spring-managed once-job callback that records, for each param, the time of every run in the
 * static RUNS map. def builds a definition firing delayMills from now with this class as callback,
 * and a negative delay gives a past date. assertRanOnce checks that a param ran exactly once,
 * within one second of its fire time.
 */
package com.zennerix.newidea.oncejob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennerix.component.oncejob.enums.MissFireStrategy;
import com.zennerix.component.oncejob.job.IOnceJobCallback;
import com.zennerix.component.oncejob.job.OnceJobDefinition;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 一次性任务的测试回调：记下每个参数的执行时间
 */
@Component
public class OnceJobProbe implements IOnceJobCallback<String> {

    private static final Logger log = LoggerFactory.getLogger(OnceJobProbe.class);

    /**
     * Static and not cleared here, so entries outlive a single test; tests keep apart by using
     * distinct params.
     */
    public static final Map<String, List<Long>> RUNS = new ConcurrentHashMap<>();

    @Override
    public boolean execute(String param) {
        log.info("一次性任务回调执行，参数：{}", param);
        // computeIfAbsent creates each param's list atomically, so two first runs of one param at
        // once don't lose a timestamp.
        RUNS.computeIfAbsent(param, k -> new CopyOnWriteArrayList<>()).add(System.currentTimeMillis());
        return true;
    }

    public static OnceJobDefinition def(long delayMills, String param, MissFireStrategy miss) {
        OnceJobDefinition definition = new OnceJobDefinition();
        definition.setFireDate(new Date(System.currentTimeMillis() + delayMills));
        definition.setCallback(OnceJobProbe.class);
        definition.setParam(param);
        definition.setMissFireStrategy(miss);
        return definition;
    }

    public static void assertRanOnce(String param, long fireMills) {
        List<Long> runs = RUNS.get(param);
        // A param that never ran has no entry, so runs is null and the check fails with a
        // NullPointerException.
        assertEquals(1, runs.size());
        assertTrue(Math.abs(runs.get(0) - fireMills) <= 1000);
    }
}
