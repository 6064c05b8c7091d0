package com.zennerix.component.httpclient.service;

import java.util.Map;

/**
 * httpClient请求
 */
public interface HttpClientService {

    /**
     * get请求
     * @param url
     * @return
     */
    String doGet(String url);

    /**
     * get请求，带参数
     * @param url
     * @param param
     * @return
     */
    String doGet(String url, Map<String,String> param);


    /**
     * post请求，带Map参数
     * @param url
     * @param param
     * @return
     */
    String doPost(String url, Map<String,String> param);

    /**
     * post请求，带字符串参数
     * @param url
     * @param param
     * @return
     */
    String doPost(String url, String param);

    /**
     * post请求，带json参数
     * @param url
     * @param json
     * @return
     */
    String doPostJson(String url, String json);

}
