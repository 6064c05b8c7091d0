package com.zennerix.newidea.oncejob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennerix.component.oncejob.dispatcher.OnceJobDispatcher;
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
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 一次性任务的测试与演示回调：记下每个参数的执行时间；
 * GET /once-job/push?delayMills=&param=[&miss=REMAIN] 推送任务并返回ID，GET /once-job/cancel?jobId= 取消
 */
@RestController
public class OnceJobProbe implements IOnceJobCallback<String> {

    private static final Logger log = LoggerFactory.getLogger(OnceJobProbe.class);

    public static final Map<String, List<Long>> RUNS = new ConcurrentHashMap<>();

    private final OnceJobDispatcher dispatcher;

    public OnceJobProbe(OnceJobDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public boolean execute(String param) {
        log.info("一次性任务回调执行，参数：{}", param);
        RUNS.computeIfAbsent(param, k -> new CopyOnWriteArrayList<>()).add(System.currentTimeMillis());
        return true;
    }

    @GetMapping("/once-job/push")
    public String push(long delayMills, String param, @RequestParam(defaultValue = "NONE") MissFireStrategy miss) {
        return dispatcher.push(def(delayMills, param, miss));
    }

    @GetMapping("/once-job/cancel")
    public void cancel(String jobId) {
        dispatcher.cancel(jobId);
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
        assertEquals(1, runs.size());
        assertTrue(Math.abs(runs.get(0) - fireMills) <= 1000);
    }
}
