package com.zennerix.component.bus.event;

import lombok.Getter;
import org.springframework.cloud.bus.event.RemoteApplicationEvent;

/**
 * <p>Title:远程事件</p>
 * 经 Spring Cloud Bus 发到程序的全部实例；本实例收到的传递值为 {@link TransferMedia}，
 * 其他实例收到的是其 JSON 转成的 LinkedHashMap
 */
@Getter
public class RemoteEvent extends RemoteApplicationEvent {

    /**
     * 传递值
     */
    private Object transferObject;

    /**
     * 当前实例是否跳过处理
     */
    private boolean skipCurrentService;

    /**
     * 供 JSON 反序列化
     */
    public RemoteEvent() {
    }

    /**
     * @param source             事件源
     * @param originService      发出事件的实例（总线 id，spring.cloud.bus.id）
     * @param transferObject     传递值
     * @param skipCurrentService 当前实例是否跳过处理
     */
    public RemoteEvent(Object source, String originService, TransferMedia transferObject, boolean skipCurrentService) {
        // Two-argument super constructor: originService becomes the origin, and no destination is
        // passed here.
        super(source, originService);
        this.transferObject = transferObject;
        // Only the sending instance's own listener reads this flag. Other instances get the
        // payload as a map, and that path ignores the flag.
        this.skipCurrentService = skipCurrentService;
    }
}
