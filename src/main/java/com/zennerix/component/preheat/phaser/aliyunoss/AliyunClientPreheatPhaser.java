/*
 * Preheat task that lists buckets through the OSS service's client, so its first remote call
 * happens at startup; an exception here fails startup.
 */
package com.zennerix.component.preheat.phaser.aliyunoss;

import com.zennerix.newidea.component.core.PreheatPhaser;
import com.zennerix.newidea.component.oss.service.AliyunOSSService;

public class AliyunClientPreheatPhaser implements PreheatPhaser {

    private AliyunOSSService aliyunOSSService;

    @Override
    public void handle() {
        this.aliyunOSSService.getClient().listBuckets();
    }

    public AliyunClientPreheatPhaser(AliyunOSSService aliyunOSSService) {
        this.aliyunOSSService = aliyunOSSService;
    }
}
