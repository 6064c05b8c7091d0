/*
 * Accepts one-off scheduled job definitions and cancels them by id, handing storage to the
 * injected JobRepository. push validates before it saves, so a missing definition, fire date or
 * callback throws IllegalArgumentException and never reaches the repository. cancel throws nothing
 * when removal fails and only logs it.
 */
package com.zennerix.component.oncejob.dispatcher;

import com.zennerix.component.oncejob.job.OnceJobDefinition;
import com.zennerix.component.oncejob.storage.JobRepository;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 不规则定时任务调度者
 *
 */
@Service
public class OnceJobDispatcher {
    private static final Logger log = LoggerFactory.getLogger(OnceJobDispatcher.class);
    private JobRepository jobRepository;

    /**
     * Returns the id produced by saveJob; callers need that id later for cancel.
     */
    public String push(OnceJobDefinition definition) {
        checkDefinition(definition);
        return jobRepository.saveJob(definition);
    }

    public void cancel(String jobId) {
        boolean removed = jobRepository.removeJob(jobId);
        // A false result is taken to mean the job already ran or never existed.
        if (!removed) {
            log.warn("任务[{}]已执行或不存在，取消失败", jobId);
        }
        // Runs for both outcomes, so a failed removal is logged twice when debug is enabled.
        if (log.isDebugEnabled()) {
            log.debug("任务[{}]已经删除，删除结果：{}", jobId, removed);
        }
    }

    /**
     * 检查参数
     */
    private void checkDefinition(OnceJobDefinition definition) {
        if (null == definition) {
            throw new IllegalArgumentException("参数OnceJobBuilder不能为空");
        }
        if (definition.getFireDate() == null) {
            throw new IllegalArgumentException("任务执行时间必须提供");
        }
        if (definition.getCallback() == null) {
            throw new IllegalArgumentException("任务回调对象必须提供");
        }
    }

    /**
     * This is the only constructor, so Spring injects the repository through it.
     */
    public OnceJobDispatcher(final JobRepository jobRepository) {
        this.jobRepository = jobRepository;
    }
}
