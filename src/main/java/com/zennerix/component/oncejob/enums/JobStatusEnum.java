/*
 * Lists job states, each with a fixed integer code from 0 (WAIT) to 3 (EXPIRED) that getCode
 * returns.
 */
package com.zennerix.component.oncejob.enums;

public enum JobStatusEnum {

    /**
     * 任务状态
     */
    WAIT(0), RUNNING(1), CLOSE(2), EXPIRED(3);

    private int code;

    JobStatusEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
