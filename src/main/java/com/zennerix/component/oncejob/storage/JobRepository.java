package com.zennerix.component.oncejob.storage;

import com.zennerix.component.oncejob.job.JobPersistentObject;
import com.zennerix.component.oncejob.job.OnceJobDefinition;

import java.util.List;

/**
 * 一次性任务存储库通用接口
 *
 */
public interface JobRepository {


    /**
     * 保存一次性任务
     *
     * @param job 一次性任务实体
     * @return 任务ID
     */
    String saveJob(OnceJobDefinition job);

    /**
     * 移除一次性任务
     *
     * @param jobId 任务ID
     * @return true=移除成功 / false=任务不存在
     */
    boolean removeJob(String jobId);



    /** 清理脏数据
     * @return 脏数据
     */
    List<JobPersistentObject> clearDirty();

}
