/*
 * Sends GET and POST requests through a shared pooled CloseableHttpClient and returns the response
 * body as UTF-8 text. Each public method builds an HttpGet or HttpPost. GET parameters go into the
 * query string, and POST data into a form, plain-text or JSON entity. The request then passes to
 * execute, which applies the shared RequestConfig and reads the body in a response handler.
 * Checked exceptions become unchecked: malformed URLs as IllegalArgumentException, I/O failures as
 * UncheckedIOException.
 */
package com.zennerix.component.httpclient.service.impl;

import com.zennerix.component.httpclient.service.HttpClientService;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 基于连接池 {@link CloseableHttpClient} 与 {@link RequestConfig} 的 httpClient请求
 */
@Service
public class HttpClientServiceImpl implements HttpClientService {
    private static final Logger log = LoggerFactory.getLogger(HttpClientServiceImpl.class);

    private final CloseableHttpClient httpClient;
    private final RequestConfig requestConfig;

    public HttpClientServiceImpl(CloseableHttpClient httpClient, RequestConfig requestConfig) {
        this.httpClient = httpClient;
        this.requestConfig = requestConfig;
    }

    @Override
    public String doGet(String url) {
        // A null map adds no query parameters.
        return doGet(url, null);
    }

    @Override
    public String doGet(String url, Map<String, String> param) {
        try {
            URIBuilder builder = new URIBuilder(url);
            if (param != null) {
                // addParameter appends, so parameters already in the URL are kept. For example,
                // a?x=1 with {x=2} becomes a?x=1&x=2.
                param.forEach(builder::addParameter);
            }
            return execute(new HttpGet(builder.build()));
        } catch (URISyntaxException e) {
            // Only URISyntaxException from parsing or building is translated, with the original
            // URL in the message.
            throw new IllegalArgumentException("请求地址不正确：" + url, e);
        }
    }

    @Override
    public String doPost(String url, Map<String, String> param) {
        // new HttpPost(String) itself throws IllegalArgumentException for a malformed URL.
        HttpPost httpPost = new HttpPost(url);
        if (param != null) {
            List<NameValuePair> pairs = new ArrayList<>();
            param.forEach((name, value) -> pairs.add(new BasicNameValuePair(name, value)));
            // Fields are URL-encoded as UTF-8 in map iteration order. For example, {a=1, b=x y}
            // becomes a=1&b=x+y.
            httpPost.setEntity(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8));
        }
        return execute(httpPost);
    }

    @Override
    public String doPost(String url, String param) {
        // The body is sent as text/plain; charset=UTF-8.
        return post(url, param, ContentType.create("text/plain", StandardCharsets.UTF_8));
    }

    @Override
    public String doPostJson(String url, String json) {
        // ContentType.APPLICATION_JSON carries UTF-8 as its charset.
        return post(url, json, ContentType.APPLICATION_JSON);
    }

    private String post(String url, String body, ContentType contentType) {
        HttpPost httpPost = new HttpPost(url);
        // A null body sends a POST with no entity.
        if (body != null) {
            httpPost.setEntity(new StringEntity(body, contentType));
        }
        return execute(httpPost);
    }

    /**
     * 执行请求，返回响应内容（UTF-8）
     */
    private String execute(HttpRequestBase request) {
        // A config set on the request takes precedence over the client's defaults, such as
        // timeouts.
        request.setConfig(requestConfig);
        log.debug("http请求：{} {}", request.getMethod(), request.getURI());
        try {
            // The handler form of execute consumes the entity and returns the connection to the
            // pool, so no response has to be closed here. The status code is not checked, so an
            // error response's body is returned like any other.
            return httpClient.execute(request, response -> {
                HttpEntity entity = response.getEntity();
                // A response without an entity, such as 204, yields null.
                return entity == null ? null : EntityUtils.toString(entity, StandardCharsets.UTF_8);
            });
        } catch (IOException e) {
            // IOExceptions from both the connection and the handler end up here, reported with the
            // request URI.
            throw new UncheckedIOException("http请求失败：" + request.getURI(), e);
        }
    }
}
