package com.zennerix.component.httpclient.config;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 基于Apache HttpClient的连接池及请求参数配置。
 */
@Configuration
@ConditionalOnMissingBean(HttpClientConnectionManager.class)
@EnableConfigurationProperties(HttpClientProperties.class)
@AutoConfigureAfter(name = "org.springframework.cloud.openfeign.FeignAutoConfiguration")
public class HttpClientConfiguration {

    /**
     * Builds a pooled Apache HttpClient whose pool size and timeouts come from the bound
     * HttpClientProperties. The whole class is skipped when a HttpClientConnectionManager bean
     * already exists, and it is ordered after the Feign auto-configuration, which is named by
     * string. httpClient joins the private pool manager with the settings from requestConfig, and
     * each of those two beans backs off if a bean of its type is already defined.
     */
    private static final Logger log = LoggerFactory.getLogger(HttpClientConfiguration.class);

    private HttpClientProperties httpClientProperties;

    /**
     * Spring passes in the properties registered through EnableConfigurationProperties, and both
     * bean methods read them when they run.
     */
    public HttpClientConfiguration(HttpClientProperties httpClientProperties) {
        this.httpClientProperties = httpClientProperties;
    }

    /**
     * HttpClient连接的连接管理器
     *
     * @return HttpClientConnectionManager
     */
    private HttpClientConnectionManager httpClientConnectionManager() {
        // The pool is not registered as a bean, so it can be reached only through the client built
        // in httpClient.
        PoolingHttpClientConnectionManager poolingHttpClientConnectionManager = new PoolingHttpClientConnectionManager();
        poolingHttpClientConnectionManager.setMaxTotal(httpClientProperties.getMaxTotal());
        // The per-route limit is fixed at 50 rather than read from the properties, and the pool
        // total still caps it, so with maxTotal 20 a single host gets at most 20 connections.
        poolingHttpClientConnectionManager.setDefaultMaxPerRoute(50);
        return poolingHttpClientConnectionManager;
    }

    /**
     * 设置请求的连接参数
     *
     * @return RequestConfig
     */
    @Bean
    @ConditionalOnMissingBean(RequestConfig.class)
    public RequestConfig requestConfig() {
        log.info("使用了component.net中配置的http连接参数");
        // RequestConfig timeouts are in milliseconds, where 0 means no timeout and a negative
        // value keeps the system default.
        return RequestConfig.custom()
                // 建立连接的超时时间
                .setConnectTimeout(httpClientProperties.getConnectionTimeout())
                // 从连接池获取链接的超时时间
                .setConnectionRequestTimeout(httpClientProperties.getWaitTimeout())
                // 读取数据的超时时间
                .setSocketTimeout(httpClientProperties.getReadTimeout()).build();
    }

    /**
     * 创建使用连接池和默认请求参数的HttpClient
     *
     * @return CloseableHttpClient
     */
    @Bean
    @ConditionalOnMissingBean(CloseableHttpClient.class)
    public CloseableHttpClient httpClient() {
        // The client owns the pool manager passed in here, so closing the client also shuts the
        // pool down.
        return HttpClients.custom()
                .setConnectionManager(httpClientConnectionManager())
                .setDefaultRequestConfig(requestConfig())
                .build();
    }

}
