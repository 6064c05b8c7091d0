/*
 * Finds fields and setters marked with either Dubbo reference annotation. Instead of a remote
 * proxy, it supplies a CGLIB subclass of the injected type whose calls go to
 * EmptyMethodInterceptor.
 */
package com.zennerix.component.dubbo.spring;

import com.alibaba.spring.beans.factory.annotation.AbstractAnnotationBeanPostProcessor;

import org.apache.dubbo.config.annotation.DubboReference;
import org.apache.dubbo.config.annotation.Reference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.InjectionMetadata;
import org.springframework.cglib.proxy.Enhancer;
import org.springframework.core.annotation.AnnotationAttributes;

/**
 * 测试用：给标注了 {@link DubboReference}（或旧的 {@link Reference}）的字段注入一个 CGLIB 代理，
 * 代理的方法什么也不做，返回 null（基本类型为 0），无需 Dubbo 注册中心。
 */
public class MockDubboReferenceBeanProcessor extends AbstractAnnotationBeanPostProcessor {
    private static final Logger log = LoggerFactory.getLogger(MockDubboReferenceBeanProcessor.class);

    public MockDubboReferenceBeanProcessor() {
        // Passing both annotation types makes the base processor collect injection points for
        // each.
        super(DubboReference.class, Reference.class);
    }

    @Override
    protected Object doGetInjectedBean(AnnotationAttributes attributes, Object bean, String beanName, Class<?> injectedType,
                                       InjectionMetadata.InjectedElement injectedElement) throws Exception {
        log.debug("为[{}]注入空实现的Dubbo引用：{}", beanName, injectedType.getName());
        Enhancer enhancer = new Enhancer();
        // For an interface, Enhancer generates a class implementing it; a final class cannot be
        // subclassed this way.
        enhancer.setSuperclass(injectedType);
        // Uses the processor's class loader so the generated class can see the injected type.
        enhancer.setClassLoader(getClassLoader());
        enhancer.setCallback(new EmptyMethodInterceptor());
        return enhancer.create();
    }

    @Override
    protected String buildInjectedObjectCacheKey(AnnotationAttributes attributes, Object bean, String beanName,
                                                 Class<?> injectedType, InjectionMetadata.InjectedElement injectedElement) {
        // Keying the cache by type name alone means every injection point of one type receives the
        // same proxy, whatever its annotation attributes.
        return injectedType.getName();
    }
}
