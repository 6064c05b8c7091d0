/*
 * Exposes the application context through static getters once Spring has called
 * setApplicationContext on this component. The field is static, so the last context set is the one
 * used.
 */
package com.zennerix.newidea.component.tools;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 持有 Spring 容器，供非 Spring 管理的类取得 bean
 */
@Component
public class SpringContextHolder implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        SpringContextHolder.applicationContext = context;
    }

    public static <T> T getBean(Class<T> requiredType) {
        // Before this component is initialized, applicationContext is null and both getters throw
        // NullPointerException.
        return applicationContext.getBean(requiredType);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getBean(String name) {
        // The cast is unchecked: a wrong target type fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) applicationContext.getBean(name);
    }
}
