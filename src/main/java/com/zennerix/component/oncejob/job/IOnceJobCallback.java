package com.zennerix.component.oncejob.job;

/**
 * 不规则定时任务回调
 *
 */
public interface IOnceJobCallback<T> {

    /**
     * 任务执行逻辑
     *
     * @param param 参数
     * @return 任务执行结果，true：成功，false：失败
     */
    boolean execute(T param);
}
