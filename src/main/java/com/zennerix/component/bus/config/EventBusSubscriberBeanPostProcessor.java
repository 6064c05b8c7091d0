/*
 * Finds subscriber beans as each finishes initialization, holds them until startup completes, then
 * registers them all with the shared event bus. A bean qualifies if it implements
 * IEventBusSubscriber or has any method, inherited ones included, annotated with
 * EventBusSubscriber or Subscribe. Setting the pending list to null after startup switches later
 * beans to immediate registration.
 */
package com.zennerix.component.bus.config;

import com.zennerix.component.bus.annotations.EventBusSubscriber;
import com.zennerix.component.bus.event.IEventBusSubscriber;
import com.zennerix.component.bus.guava.Subscribe;
import com.google.common.collect.Lists;

import java.lang.reflect.Method;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.ReflectionUtils;

public class EventBusSubscriberBeanPostProcessor implements
        BeanPostProcessor, Ordered, ApplicationRunner {

    /**
     * Pending subscribers; null means run has already completed.
     */
    private List<Object> subscriberList = Lists.newArrayList();

    @Override
    public int getOrder() {
        // Runs after other ordered post-processors, so it sees the bean they returned.
        return Ordered.LOWEST_PRECEDENCE;
    }

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {

        if (bean instanceof IEventBusSubscriber) {
            addSubscriber(bean);
            return bean;
        }

        // Includes superclass methods; the loop returns on the first match, so a bean is added
        // only once.
        Method[] declaredMethods = ReflectionUtils.getAllDeclaredMethods(bean.getClass());

        for (Method declaredMethod : declaredMethods) {

            EventBusSubscriber annotation = AnnotationUtils.findAnnotation(declaredMethod, EventBusSubscriber.class);

            if (annotation != null || AnnotationUtils.findAnnotation(declaredMethod, Subscribe.class) != null) {
                // 含有订阅方法的bean，启动完成后注册到事件总线
                addSubscriber(bean);
                return bean;
            }

        }

        return bean;
    }

    @Override
    public void run(ApplicationArguments args) throws Exception {
        for (Object subscriber : subscriberList) {
            ComponentEventBus.eventBus().register(subscriber);
        }
        subscriberList = null;
    }

    /**
     * 启动完成前收集订阅者；启动完成后才创建的 bean（懒加载、原型）直接注册到事件总线
     */
    private void addSubscriber(Object bean) {
        if (subscriberList == null) {
            ComponentEventBus.eventBus().register(bean);
        } else {
            subscriberList.add(bean);
        }
    }

}
