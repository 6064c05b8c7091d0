/*
 * Runs a Eureka server on port 8761 with self-preservation and the read-only response cache turned
 * off, although Eureka enables both by default.
 */
package stubs.eureka;

import com.baomidou.mybatisplus.autoconfigure.MybatisPlusAutoConfiguration;

import org.apache.shardingsphere.elasticjob.lite.spring.boot.job.ElasticJobLiteAutoConfiguration;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.amqp.RabbitAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.cloud.netflix.eureka.server.EnableEurekaServer;

/**
 * 替身：本机的 Eureka 服务端（localhost:8761），取代开发环境所用的注册中心。
 * 使用 spring-cloud-starter-netflix-eureka-server，由 stubs/start 与 .ci/run 以单独进程启动，类路径中不含本程序的代码。
 */
@EnableEurekaServer
@SpringBootApplication(exclude = {DataSourceAutoConfiguration.class, MybatisPlusAutoConfiguration.class,
        ElasticJobLiteAutoConfiguration.class, RabbitAutoConfiguration.class},
        excludeName = {"stubs.order.OrderServiceStub", "stubs.order.TakeOutOrderCommissionServiceStub"})
public class EurekaServerStub {

    public static void main(String[] args) {
        new SpringApplicationBuilder(EurekaServerStub.class)
                .properties("server.port=8761",
                        "spring.application.name=eureka-server",
                        "spring.cloud.bus.enabled=false",
                        "eureka.client.register-with-eureka=false",
                        "eureka.client.fetch-registry=false",
                        "eureka.server.enable-self-preservation=false",
                        "eureka.server.use-read-only-response-cache=false")
                .run(args);
    }
}
