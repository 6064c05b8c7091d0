/*
 * Runs each queued one-time job on a bounded thread pool and keeps JobCounter in step with every
 * outcome. submit marks the job as running, then a pool task gets the callback through
 * getCallback, measures how far the start drifts from the fire time, applies the miss-fire
 * strategy, rebuilds the parameter with restoreParam and calls execute. Each exit from the pool
 * task, and a rejection by the pool, undoes the running-count increment made in submit. stop waits
 * a little in proportion to the running count, then shuts the pool down.
 */
package com.zennerix.component.oncejob.bootstrap;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.TimeInterval;

import com.zennerix.component.oncejob.config.ComponentOnceJobConfigurationProperties;
import com.zennerix.component.oncejob.counter.JobCounter;
import com.zennerix.component.oncejob.enums.MissFireStrategy;
import com.zennerix.component.oncejob.job.IOnceJobCallback;
import com.zennerix.component.oncejob.job.JobPersistentObject;
import com.zennerix.newidea.component.JSON;
import com.zennerix.newidea.component.thread.NamedThreadFactory;
import com.zennerix.newidea.component.tools.DateUtils;
import com.zennerix.newidea.component.tools.ReflectionUtils;
import com.google.common.collect.Maps;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 任务执行器
 *
 */
class JobExecutor {

    private static final Logger log = LoggerFactory.getLogger(JobExecutor.class);

    /**
     * Supplies the pool sizes and the slow-callback warning threshold.
     */
    private ComponentOnceJobConfigurationProperties properties;

    private ThreadPoolExecutor fastPoolExecutor;

    /**
     * Caches one callback instance per class name. It is a concurrent map because several pool
     * threads can resolve callbacks at the same time.
     */
    private Map<String, IOnceJobCallback> callbackMap;

    private ApplicationContext applicationContext;

    JobExecutor(ComponentOnceJobConfigurationProperties properties, ApplicationContext applicationContext) {
        this.properties = properties;
        this.applicationContext = applicationContext;
        // 保存下类名到回调类的对应关系，减少反射次数
        this.callbackMap = Maps.newConcurrentMap();
        init();
    }

    private void init() {
        ComponentOnceJobConfigurationProperties.ExecutorThreadPool threadPoolConfig = properties.getExecutorPool();
        // New tasks go to core threads first, then to the queue of queueSize. Extra threads up to
        // maxSize start only when that queue is full, and idle extra threads end after 60 seconds.
        // The rejection handler runs synchronously inside submit, and also for tasks submitted
        // after shutdown.
        fastPoolExecutor = new ThreadPoolExecutor(
                threadPoolConfig.getCoreSize(),
                threadPoolConfig.getMaxSize(),
                60,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<>(threadPoolConfig.getQueueSize()),
                new NamedThreadFactory("once-job-executor"),
                (r, executor) -> {
                    // 被拒绝的任务不会执行，记为失败并减少正在运行的任务数量
                    JobCounter.addFailedCount();
                    // Undoes the addRunningCount that submit made before handing the task to the
                    // pool.
                    JobCounter.removeRunningCount();
                    log.error("任务数量超过了线程池的配置，请注意调整，当前配置：core:{},max:{},queue:{}", threadPoolConfig.getCoreSize(),
                            threadPoolConfig.getMaxSize(), threadPoolConfig.getQueueSize());
                }
        );

    }

    /**
     * 提交快速处理任务（一般情况）
     *
     * @param jobInfo 任务信息
     */
    void submit(JobPersistentObject jobInfo) {
        // 注册任务状态为正在运行
        JobCounter.addRunningCount();
        // The Future returned by submit is discarded, so an exception leaving this lambda would
        // only be stored in it. That is why the body catches exceptions and counts the failures
        // itself.
        fastPoolExecutor.submit(() -> {
            IOnceJobCallback callback;
            try {
                // A class that cannot be loaded, a failed instantiation or a failed cast ends the
                // job here as a failure, without calling execute.
                callback = getCallback(jobInfo);
            } catch (Exception e) {
                JobCounter.addFailedCount();
                JobCounter.removeRunningCount();
                log.error(e.getMessage(), e);
                log.error("创建一次性任务回调类[{}]失败，请确定是否存在可用的空构造函数或注入到了spring context", jobInfo.getCallbackClassName());
                return;
            }

            try {
                // A negative value means the job started late. For example, fire time 5000 ms and
                // start at 6500 ms gives -1500; its absolute value exceeds 1000, so the job counts
                // as expired.
                long diffMills = jobInfo.getFireDate() - System.currentTimeMillis();
                if(log.isDebugEnabled()) {
                    log.debug("任务实际执行和设定时间相差：{}", diffMills);
                }

                // 一次性任务执行时间偏差超过1秒，算任务执行不正常
                if (Math.abs(diffMills) > 1000) {
                    // Because the absolute value is compared, a job starting more than a second
                    // early also counts as expired.
                    JobCounter.addExpiredCount();
                    // 打印告警日志
                    log.warn("任务[{}][{}]执行偏差时间超过了一秒钟,预计执行时间：[{}],实际执行时间：[{}]", jobInfo.getJobId(), callback.getClass().getName(),
                            DateUtils.formatDateTime(new Date(jobInfo.getFireDate())), DateUtils.formatDateTime(new Date()));
                    // Only strategy NONE drops the job. Any other value, including null, still
                    // runs it late.
                    if (MissFireStrategy.NONE.name().equals(jobInfo.getMissFireStrategy())) {
                        log.info("任务[{}]过期，不予执行", jobInfo.getJobId());
                        JobCounter.addFailedCount();
                        JobCounter.removeRunningCount();
                        return;
                    }
                }
                // The timer starts before restoreParam runs, so the measured time covers JSON
                // parsing as well as the callback.
                TimeInterval timer = DateUtil.timer();
                boolean result = callback.execute(restoreParam(jobInfo, callback));
                // Exceeding the threshold only logs a warning; the result is still counted
                // normally.
                if (timer.interval() > properties.getJobExpendWarningMills()) {
                    log.warn("任务回调[{}]执行超过了{}毫秒，请注意优化", jobInfo.getCallbackClassName(), properties.getJobExpendWarningMills());
                }
                // A false return is counted as a failure, like an exception, but nothing is
                // logged.
                if (result) {
                    if (log.isDebugEnabled()) {
                        log.debug("任务[{}]执行成功", jobInfo.getJobId());
                    }
                    JobCounter.addSuccessCount();
                } else {
                    JobCounter.addFailedCount();
                }
            } catch (Exception e) {
                // Exceptions from restoreParam or execute end up here. The catch does not return,
                // so the running count is still decremented below.
                JobCounter.addFailedCount();
                log.error(e.getMessage(), e);
            }
            // 减少正在运行的任务数量
            JobCounter.removeRunningCount();
            if(log.isDebugEnabled()) {
                log.debug("{}", JobCounter.state());
            }

        });

    }

    /**
     * 停止任务执行前的预处理
     */
    void stop() {
        // 等待剩余的任务执行完毕再关闭
        log.info("预备停止本地任务处理,待处理任务数量：{}", JobCounter.getRunningCount());
        try {
            // Waits 100 ms per running job; for example, 5 running jobs give 500 ms, and 0 gives
            // no wait. The count is read once, so jobs that finish during the wait do not shorten
            // it.
            TimeUnit.MILLISECONDS.sleep(JobCounter.getRunningCount() * 100);
        } catch (InterruptedException e) {
            // On interruption the wait ends early and shutdown still goes ahead.
            log.error(e.getMessage(), e);
        }

        // shutdown lets queued and running tasks finish but does not wait for them, so the count
        // checked next can still be above zero.
        fastPoolExecutor.shutdown();
        if (JobCounter.getRunningCount() > 0) {
            log.error("本地任务执行器关闭，剩余任务：{}", JobCounter.getRunningCount());
        } else {
            log.info("本地任务执行器关闭");
        }
    }

    /**
     * 从任务参数Json中恢复参数
     *
     * @param jobInfo 任务信息
     * @return 恢复后的参数对象
     */
    private Object restoreParam(JobPersistentObject jobInfo, IOnceJobCallback callback) {
        // ReflectionUtils.getFirstGenericType gives the class into which paramJson is parsed.
        Class<?> firstGenericType = ReflectionUtils.getFirstGenericType(callback.getClass());
        return JSON.parseObject(jobInfo.getParamJson(), firstGenericType);
    }

    /**
     * 从类名获取一个执行器的实例
     *
     * @param jobInfo 任务信息
     * @return 执行器
     * @throws ClassNotFoundException 找不到类之后的异常
     * @throws IllegalAccessException 非法访问异常
     * @throws InstantiationException 实例化异常
     */
    private IOnceJobCallback getCallback(JobPersistentObject jobInfo) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        String callbackClassName = jobInfo.getCallbackClassName();
        // After the first lookup, every later job with the same class name reuses the cached
        // instance.
        IOnceJobCallback callback = callbackMap.get(callbackClassName);
        if (callback == null) {
            Class<?> callbackClass = Class.forName(callbackClassName);
            // getBeansOfType also matches subclasses. When several beans match, the first value
            // the map yields is used.
            Map<String, ?> beansOfType = applicationContext.getBeansOfType(callbackClass);
            // 如果类在Spring Context中存在，就优先使用Context中的实例
            if (beansOfType.size() != 0) {
                Object callbackSpringBean = beansOfType.values().iterator().next();
                // A bean that does not implement IOnceJobCallback is ignored, and the code falls
                // back to reflective construction.
                if (callbackSpringBean instanceof IOnceJobCallback) {
                    callback = (IOnceJobCallback) callbackSpringBean;
                }
            }

            if (null == callback) {
                // Needs an accessible no-arg constructor. Its exceptions, or a ClassCastException,
                // propagate to the catch in submit.
                callback = (IOnceJobCallback) callbackClass.newInstance();
            }

            // 并发创建时只保留先放入的实例
            IOnceJobCallback existing = callbackMap.putIfAbsent(callbackClassName, callback);
            // If another thread cached an instance first, that instance wins, so all jobs of one
            // class name share a single instance.
            callback = null == existing ? callback : existing;
        }
        return callback;
    }

}
