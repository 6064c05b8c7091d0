package com.zennerix.component.oncejob.storage;

import com.zennerix.component.oncejob.job.JobPersistentObject;

import java.util.List;

/**
 *  长期存储库接口，用于存储时间跨度较大且不执行预加载操作的任务
 *
 */
public interface LongTermJobRepository extends JobRepository {

    /** 查询长期任务
     * @param lastFireTimeMills 上次执行时间，需要精确控制在最小时间刻度以内
     * @param num 每次加载的数量
     * @return 一次性任务集合
     */
    List<JobPersistentObject> query(long lastFireTimeMills, int num);

}
