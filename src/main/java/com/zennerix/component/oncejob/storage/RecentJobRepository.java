package com.zennerix.component.oncejob.storage;

import com.zennerix.component.oncejob.job.JobPersistentObject;

import java.util.List;

/**
 * 临近仓库，将近一段时间内（几分钟）执行的任务保存在临近仓库，以加快加载速度，降低数据库压力
 *
 */
public interface RecentJobRepository extends JobRepository{


    /** 加载需要执行的一次性任务
     * @param lastFireTimeMills 最后一次发生时
     * @param num 每次加载的数量
     * @return 一次性任务集合
     */
    List<JobPersistentObject> load(long lastFireTimeMills, int num);

    /**
     * 将一次性任务集合全部放入缓存
     * @param jobs 一次性任务集合
     */
    void pushAll(List<JobPersistentObject> jobs);

}
