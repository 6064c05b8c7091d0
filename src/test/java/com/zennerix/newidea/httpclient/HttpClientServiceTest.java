/*
 * Drives HttpClientService against a local JDK HttpServer. The server echoes back the method,
 * query, Content-Type and body, always with status 500, so each assertion sees exactly what the
 * client sent and that the body comes back despite the error status. After the server stops, a
 * call must fail with UncheckedIOException. A second test loads only the auto-configuration in a
 * context runner to check that a component.net property reaches the RequestConfig bean.
 */
package com.zennerix.newidea.httpclient;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.zennerix.component.httpclient.config.HttpClientAutoConfiguration;
import com.zennerix.component.httpclient.service.HttpClientService;
import com.zennerix.newidea.BaseTestService;

import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.apache.commons.io.IOUtils;
import org.apache.http.client.config.RequestConfig;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

public class HttpClientServiceTest extends BaseTestService {
    @Autowired
    private HttpClientService httpClientService;

    @Test
    public void fiveCallsReachTheServerWithParametersAndBody() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A missing query or Content-Type header is concatenated as the text null, which gives
            // "GET null null " for a bare GET.
            byte[] echo = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            // Status 500 with the exact body length; the echoed text is still expected as the
            // result.
            exchange.sendResponseHeaders(500, echo.length);
            exchange.getResponseBody().write(echo);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
        try {
            assertEquals("GET null null ", httpClientService.doGet(url));
            // URI.getQuery returns the decoded query, so 中文 shows as is even though it is
            // percent-encoded on the wire.
            assertEquals("GET q=中文 null ", httpClientService.doGet(url, Collections.singletonMap("q", "中文")));
            // The form body is read raw, so it stays as UTF-8 percent-encoding.
            assertEquals("POST null application/x-www-form-urlencoded; charset=UTF-8 q=%E4%B8%AD%E6%96%87",
                    httpClientService.doPost(url, Collections.singletonMap("q", "中文")));
            assertEquals("POST null text/plain; charset=UTF-8 中文", httpClientService.doPost(url, "中文"));
            assertEquals("POST null application/json; charset=UTF-8 {\"q\":\"中\"}",
                    httpClientService.doPostJson(url, "{\"q\":\"中\"}"));
        } finally {
            server.stop(0);
        }
        try {
            // The server is stopped, so the connection fails and the service must surface it as
            // UncheckedIOException.
            httpClientService.doGet(url);
            throw new AssertionError("no server, no body");
        } catch (UncheckedIOException expected) {
        }
    }

    @Test
    public void settingsUnderComponentNetApply() {
        // Only HttpClientAutoConfiguration is loaded. read-timeout=1234 must appear as a socket
        // timeout of 1234.
        new ApplicationContextRunner().withUserConfiguration(HttpClientAutoConfiguration.class)
                .withPropertyValues("component.net.read-timeout=1234")
                .run(context -> assertEquals(1234, context.getBean(RequestConfig.class).getSocketTimeout()));
    }
}
