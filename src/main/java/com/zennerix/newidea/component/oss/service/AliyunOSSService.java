/*
 * Builds one Aliyun OSS client from the aliyun.oss endpoint and key properties when the service is
 * created, and exposes it for reuse.
 */
package com.zennerix.newidea.component.oss.service;

import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;

/**
 * 阿里云 OSS 服务：按配置 aliyun.oss（endpoint、access-key-id、access-key-secret）建立 OSS 客户端，
 * 配置了 aliyun.oss.endpoint 时才创建
 */
@Service
@ConditionalOnProperty(prefix = "aliyun.oss", name = "endpoint")
public class AliyunOSSService {

    private static final Logger log = LoggerFactory.getLogger(AliyunOSSService.class);

    private final OSS client;

    public AliyunOSSService(@Value("${aliyun.oss.endpoint}") String endpoint,
                            @Value("${aliyun.oss.access-key-id}") String accessKeyId,
                            @Value("${aliyun.oss.access-key-secret}") String accessKeySecret) {
        // None of the three placeholders has a default, so a missing key id or secret stops
        // startup once the endpoint is set.
        this.client = new OSSClientBuilder().build(endpoint, accessKeyId, accessKeySecret);
        // Only the endpoint is logged; the keys are kept out of the log.
        log.info("阿里云 OSS 客户端已创建，endpoint：{}", endpoint);
    }

    /**
     * @return OSS 客户端
     */
    public OSS getClient() {
        return client;
    }
}
