package com.zennerix.newidea.httpclient;

import com.zennerix.component.httpclient.service.HttpClientService;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.core.env.Environment;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 演示：HttpClientService 的五个调用请求本程序自己的 echo 端点
 */
@RestController
@RequestMapping("/demo/http")
public class HttpClientDemoController {
    private final HttpClientService httpClientService;
    private final Environment environment;

    public HttpClientDemoController(HttpClientService httpClientService, Environment environment) {
        this.httpClientService = httpClientService;
        this.environment = environment;
    }

    @RequestMapping("/echo")
    public String echo(HttpServletRequest request, @RequestBody(required = false) String body) {
        return request.getMethod() + " " + request.getQueryString() + " " + request.getContentType() + " " + body;
    }

    @GetMapping("/call")
    public Map<String, String> call() {
        String url = "http://localhost:" + environment.getProperty("local.server.port") + "/demo/http/echo";
        Map<String, String> param = Collections.singletonMap("q", "中文");
        Map<String, String> result = new LinkedHashMap<>();
        result.put("doGet", httpClientService.doGet(url));
        result.put("doGetParam", httpClientService.doGet(url, param));
        result.put("doPostForm", httpClientService.doPost(url, param));
        result.put("doPostString", httpClientService.doPost(url, "中文"));
        result.put("doPostJson", httpClientService.doPostJson(url, "{\"q\":\"中\"}"));
        return result;
    }
}
