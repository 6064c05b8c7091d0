/*
 * Turns a job definition into its stored form: the fire date as epoch milliseconds, a job ID
 * generated from that time, the callback class name, the parameter as JSON and the miss-fire
 * strategy name.
 */
package com.zennerix.component.oncejob.converter;

import com.zennerix.component.oncejob.job.JobPersistentObject;
import com.zennerix.component.oncejob.job.OnceJobDefinition;
import com.zennerix.component.oncejob.utils.JobIdUtil;
import com.zennerix.newidea.component.JSON;

/**
 * 任务定义与持久化对象的转换
 *
 */
public final class JobConverter {

    /**
     * 将任务定义转换为持久化对象，并生成任务ID
     *
     * @param job 任务定义
     * @return 持久化对象
     */
    public static JobPersistentObject convert(OnceJobDefinition job) {
        // A null fire date, callback or miss-fire strategy causes a NullPointerException in this
        // method.
        long fireMills = job.getFireDate().getTime();
        JobPersistentObject persistentObject = new JobPersistentObject();
        // The ID is generated from the fire time; the memory long-term repository reads the fire
        // time back from the ID to find a job's zone on removal.
        persistentObject.setJobId(JobIdUtil.generate(fireMills));
        persistentObject.setFireDate(fireMills);
        persistentObject.setCallbackClassName(job.getCallback().getName());
        persistentObject.setParamJson(JSON.toJSONString(job.getParam()));
        persistentObject.setMissFireStrategy(job.getMissFireStrategy().name());
        return persistentObject;
    }

    private JobConverter() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
