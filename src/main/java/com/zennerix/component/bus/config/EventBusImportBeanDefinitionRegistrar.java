/*
 * Registers the subscriber post-processor bean definition when a configuration imports this
 * registrar.
 */
package com.zennerix.component.bus.config;

import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.type.AnnotationMetadata;

/**
 * 注册 {@link EventBusSubscriberBeanPostProcessor}：收集订阅者 bean，启动完成后注册到事件总线
 */
public class EventBusImportBeanDefinitionRegistrar implements ImportBeanDefinitionRegistrar {

    /**
     * The processor's fully qualified class name serves as the bean name, so a definition
     * registered earlier under that name is found.
     */
    private static final String BEAN_NAME = EventBusSubscriberBeanPostProcessor.class.getName();

    @Override
    public void registerBeanDefinitions(AnnotationMetadata importingClassMetadata, BeanDefinitionRegistry registry) {
        // Checking first means importing the registrar from several places yields one definition
        // instead of a second registration under the same name.
        if (!registry.containsBeanDefinition(BEAN_NAME)) {
            registry.registerBeanDefinition(BEAN_NAME, new RootBeanDefinition(EventBusSubscriberBeanPostProcessor.class));
        }
    }
}
