/*
 * Answers only GET on the root path, with a ListBuckets-style XML listing of the root directory's
 * subdirectories; any other method or path gets 501 with no body, whereas the real OSS service
 * handles object and bucket requests and checks request signatures.
 */
package stubs.oss;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 替身：本机的阿里云 OSS 服务端，只应答 ListBuckets（GET /），把目录下的每个子目录当作一个 bucket 列出。
 * 基于 JDK 的 HttpServer，由 stubs/stand-ins 以单独进程启动。参数：端口、bucket 所在目录。
 */
public class OssServerStub {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        File root = new File(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            if (!"GET".equals(exchange.getRequestMethod()) || !"/".equals(exchange.getRequestURI().getPath())) {
                exchange.sendResponseHeaders(501, -1);
                exchange.close();
                return;
            }
            File[] dirs = root.listFiles(File::isDirectory);
            dirs = dirs == null ? new File[0] : dirs;
            Arrays.sort(dirs);
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ListAllMyBucketsResult>"
                    + "<Owner><ID>stub</ID><DisplayName>stub</DisplayName></Owner><Buckets>");
            for (File dir : dirs) {
                xml.append("<Bucket><Name>").append(dir.getName()).append("</Name><Location>oss-local</Location>")
                        .append("<CreationDate>").append(iso.format(new Date(dir.lastModified()))).append("</CreationDate>")
                        .append("<StorageClass>Standard</StorageClass></Bucket>");
            }
            xml.append("</Buckets></ListAllMyBucketsResult>");
            byte[] body = xml.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/xml");
            exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            System.out.println(new Date() + " ListBuckets -> " + Arrays.toString(Arrays.stream(dirs).map(File::getName).toArray()));
        });
        server.start();
        System.out.println("OSS stand-in listening on 127.0.0.1:" + port + ", buckets in " + root.getAbsolutePath());
    }
}
