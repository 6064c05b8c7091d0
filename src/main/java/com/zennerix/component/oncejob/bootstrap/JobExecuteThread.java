/*
 * A dedicated loop thread that wakes at each whole second, takes the jobs JobHolder holds for that
 * second and submits each one to the executor. It runs until stopThread clears the flag and
 * interrupts it, or until it is interrupted while sleeping. Other exceptions are logged and the
 * loop goes on.
 */
package com.zennerix.component.oncejob.bootstrap;

import com.zennerix.component.oncejob.job.JobPersistentObject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 任务执行线程，每秒开始时取出本地队列中该秒的任务交给执行器
 *
 */
class JobExecuteThread extends Thread {

    private static final Logger log = LoggerFactory.getLogger(JobExecuteThread.class);

    private JobExecutor jobExecutor;

    private volatile boolean running = true;

    JobExecuteThread(JobExecutor jobExecutor) {
        super("once-job-execute");
        this.jobExecutor = jobExecutor;
    }

    @Override
    public void run() {
        while (running) {
            try {
                // 等到下一秒开始
                TimeUnit.MILLISECONDS.sleep(1000 - System.currentTimeMillis() % 1000);
                List<JobPersistentObject> jobs = JobHolder.getCurrentSecondExecuteJobs();
                // A null result means no jobs are due in this second.
                if (null != jobs) {
                    jobs.forEach(jobExecutor::submit);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag before leaving the loop.
                Thread.currentThread().interrupt();
                return;
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
    }

    /**
     * 停止线程与执行器
     */
    void stopThread() {
        // The flag is volatile so the loop sees the change, and interrupt wakes the sleep at once
        // instead of waiting for the next second.
        running = false;
        interrupt();
        jobExecutor.stop();
    }
}
