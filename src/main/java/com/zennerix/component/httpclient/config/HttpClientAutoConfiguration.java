/*
 * Builds a pooled Apache HttpClient and its default request timeouts from the component.net
 * properties, and registers them only when the context holds no HttpClientConnectionManager bean,
 * after the OpenFeign auto-configuration. httpClient() calls both helper builders directly, so the
 * client gets this class's pool and timeouts.
 */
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
 * HttpClient配置
 */
@Configuration
@ConditionalOnMissingBean(HttpClientConnectionManager.class)
@EnableConfigurationProperties(HttpClientProperties.class)
@AutoConfigureAfter(name = "org.springframework.cloud.openfeign.FeignAutoConfiguration")
public class HttpClientAutoConfiguration {
    private static final Logger log = LoggerFactory.getLogger(HttpClientAutoConfiguration.class);

    private HttpClientProperties httpClientProperties;

    public HttpClientAutoConfiguration(HttpClientProperties httpClientProperties) {
        this.httpClientProperties = httpClientProperties;
    }


    /**
     * Not a bean, so the pool is reachable only through the client, and each call creates a new
     * one. The per-route cap is fixed at 50 while the total comes from maxTotal, so with the
     * default 500 it takes at least 10 distinct routes to fill the pool.
     */
    private HttpClientConnectionManager httpClientConnectionManager() {
        PoolingHttpClientConnectionManager poolingHttpClientConnectionManager =
                new PoolingHttpClientConnectionManager();
        poolingHttpClientConnectionManager.setMaxTotal(httpClientProperties.getMaxTotal());
        //单访问资源最大连接数
        poolingHttpClientConnectionManager.setDefaultMaxPerRoute(50);
        return poolingHttpClientConnectionManager;
    }


    /**
     * Maps connectionTimeout to the connect timeout, waitTimeout to the wait for a pooled
     * connection, and readTimeout to the socket timeout, all in milliseconds. It is skipped when
     * the application defines its own RequestConfig.
     */
    @Bean
    @ConditionalOnMissingBean(RequestConfig.class)
    public RequestConfig requestConfig() {
        log.debug("使用了component.net中配置的http连接参数");
        return RequestConfig.custom()
                .setConnectTimeout(httpClientProperties.getConnectionTimeout())
                .setConnectionRequestTimeout(httpClientProperties.getWaitTimeout())
                .setSocketTimeout(httpClientProperties.getReadTimeout())
                .build();
    }

    /**
     * Skipped when the application supplies its own CloseableHttpClient.
     */
    @Bean
    @ConditionalOnMissingBean(CloseableHttpClient.class)
    public CloseableHttpClient httpClient() {
        return HttpClients.custom()
                .setConnectionManager(httpClientConnectionManager())
                .setDefaultRequestConfig(requestConfig())
                .build();
    }
}
