/*
 * Checks delivery of RemoteEvent to BusProbe.PingRemote. An event published locally with
 * skipCurrentService true must not arrive, while one with false must. A Spring Cloud Bus message
 * sent through RabbitMQ with a different origin must arrive even though its skip flag is set.
 */
package com.zennerix.newidea.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zennerix.component.bus.event.RemoteEvent;
import com.zennerix.newidea.BaseTestService;
import com.zennerix.newidea.component.JSON;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.springframework.amqp.core.MessageBuilder;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;

public class RemoteEventTest extends BaseTestService {

    @Autowired
    private ApplicationContext context;

    @Autowired
    private RabbitTemplate rabbitTemplate;

    @Value("${spring.cloud.bus.id}")
    private String busId;

    @Test
    public void publishedHereReachesSubscriberUnlessSkipCurrentService() {
        BusProbe.GOT.clear();
        // Published first, so if skipping did not happen, "remote skip" would be the first entry
        // polled.
        context.publishEvent(new RemoteEvent(this, busId, BusProbe.media("skip"), true));
        context.publishEvent(new RemoteEvent(this, busId, BusProbe.media("a"), false));
        // Polled without waiting, so local delivery must have completed inside publishEvent.
        assertEquals("remote a", BusProbe.GOT.poll().split(" @")[0]);
        // Nothing else may be queued, which confirms the skipped event never arrived.
        assertNull(BusProbe.GOT.poll());
    }

    /** 其他实例经总线发来的远程事件（传递值成了 LinkedHashMap；跳过标记只管发出的实例） */
    @Test
    public void eventFromAnotherInstanceOverBusReachesSubscriber() throws Exception {
        BusProbe.GOT.clear();
        // originService differs from this instance's busId, so the skip flag does not apply here;
        // the destination ** addresses every instance.
        String json = "{\"type\":\"RemoteEvent\",\"originService\":\"other:1:x\",\"destinationService\":\"**\","
                + "\"skipCurrentService\":true,\"transferObject\":" + JSON.toJSONString(BusProbe.media("b")) + "}";
        rabbitTemplate.send("springCloudBus", "#",
                MessageBuilder.withBody(json.getBytes("UTF-8")).setContentType("application/json").build());
        // Waits up to 10 seconds because this path goes through the broker.
        assertEquals("remote b", BusProbe.GOT.poll(10, TimeUnit.SECONDS).split(" @")[0]);
    }
}
