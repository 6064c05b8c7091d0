/*
 * Routes remote events to subscriber beans by the class name of their payload. At startup, run()
 * collects every IRemoteSubscriber bean, resolves its first generic type, and files both the
 * subscriber and that class under the type's fully qualified name. When a RemoteEvent arrives, its
 * transfer object is read either as a LinkedHashMap holding className and jsonValue entries or as
 * a TransferMedia. consume() then looks up the subscriber, parses the JSON into the registered
 * class and hands the result over.
 */
package com.zennerix.component.bus.listener;

import com.zennerix.component.bus.event.RemoteEvent;
import com.zennerix.component.bus.event.TransferMedia;
import com.zennerix.component.bus.subscriber.IRemoteSubscriber;
import com.zennerix.newidea.component.JSON;
import com.zennerix.newidea.component.tools.ReflectionUtils;
import com.google.common.collect.Maps;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

/**
 * <p>Title:远程事件监听器</p>
 *
 *
 */
@Component
public class RemoteEventListener implements ApplicationListener<RemoteEvent>, ApplicationRunner, ApplicationContextAware {
    private static final Logger log = LoggerFactory.getLogger(RemoteEventListener.class);

    private ApplicationContext applicationContext;
    /**
     * Both maps share the same fully qualified class-name key, so a subscriber and its value class
     * are always added or missing together.
     */
    private Map<String, IRemoteSubscriber> remoteSubscriberMap;
    private Map<String, Class<?>> subscriberClassMap;

    @Override
    public void onApplicationEvent(RemoteEvent event) {
        // The guard skips serializing the whole event to JSON when debug logging is off.
        if (log.isDebugEnabled()) {
            log.debug("接受到远程事件，事件对象为：{}", JSON.toJSONString(event));
        }

        Object transferObject = event.getTransferObject();
        if (null == transferObject) {
            log.warn("接收到的远程事件，没有传递值，不予处理");
            return;
        }

        // Unlike the TransferMedia branch, this path does not consult isSkipCurrentService.
        if (transferObject instanceof LinkedHashMap) {
            LinkedHashMap dataMap = (LinkedHashMap) transferObject;
            // Both entries are cast to String, so a non-string value throws ClassCastException.
            String transferClassName = (String) dataMap.get("className");
            String jsonValue = (String) dataMap.get("jsonValue");
            consume(transferClassName, jsonValue);
        } else if (transferObject instanceof TransferMedia) {
            // 判断是否是当前服务调用的
            if (event.isSkipCurrentService()) {
                if (log.isDebugEnabled()) {
                    log.debug("当前实例不执行，跳过：{}", event.getOriginService());
                }
                return;
            }
            TransferMedia media = (TransferMedia) transferObject;
            consume(media.getClassName(), media.getJsonValue());
        } else {
            log.info("接收的对象类型无法处理，类型为：{}", transferObject.getClass().getName());
        }
    }

    private void consume(String className, String jsonValue) {
        IRemoteSubscriber subscriber = remoteSubscriberMap.get(className);
        if (null == subscriber) {
            log.info("[{}]没有对应的订阅者，不进行处理", className);
            return;
        }

        // The class looked up here is the one whose getName() produced the key, so a subscriber of
        // IRemoteSubscriber<OrderValue> under key "x.OrderValue" receives an OrderValue.
        subscriber.consume(JSON.parseObject(jsonValue, subscriberClassMap.get(className)));
    }

    @Override
    public void run(ApplicationArguments args) {
        Map<String, IRemoteSubscriber> subscriberMap = this.applicationContext.getBeansOfType(IRemoteSubscriber.class);
        // Fresh maps replace the ones from the constructor, so events handled before this point
        // find no subscriber and are only logged.
        remoteSubscriberMap = Maps.newHashMap();
        subscriberClassMap = Maps.newHashMap();
        for (IRemoteSubscriber subscriber : subscriberMap.values()) {
            // A subscriber whose class declares no generic argument yields null here and is
            // skipped.
            Class<?> subscriberValueClass = ReflectionUtils.getFirstGenericType(subscriber.getClass());
            if (null == subscriberValueClass) {
                log.error("声明的[{}]没有指定泛型，无法匹配订阅数据", subscriber.getClass().getSimpleName());
                continue;
            }
            // If two subscribers share a value type, the later put overwrites the earlier, leaving
            // one subscriber per type.
            remoteSubscriberMap.put(subscriberValueClass.getName(), subscriber);
            subscriberClassMap.put(subscriberValueClass.getName(), subscriberValueClass);
        }
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    /**
     * 以空映射创建，启动完成后由 run() 填充
     */
    public RemoteEventListener() {
        this(null, Maps.newHashMap(), Maps.newHashMap());
    }

    public RemoteEventListener(ApplicationContext applicationContext, Map<String, IRemoteSubscriber> remoteSubscriberMap, Map<String, Class<?>> subscriberClassMap) {
        this.applicationContext = applicationContext;
        this.remoteSubscriberMap = remoteSubscriberMap;
        this.subscriberClassMap = subscriberClassMap;
    }
}
