/*
 * Registers two infrastructure bean definitions in the Spring registry when a configuration
 * imports this registrar: MockDubboServiceProcessor under a generated name and
 * MockDubboReferenceBeanProcessor under a fixed name.
 */
package com.zennerix.component.dubbo.spring;

import com.alibaba.spring.util.BeanRegistrar;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionReaderUtils;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.type.AnnotationMetadata;

public class DubboServiceScanRegistrar implements ImportBeanDefinitionRegistrar {
    @Override
    public void registerBeanDefinitions(AnnotationMetadata importingClassMetadata, BeanDefinitionRegistry registry) {
        BeanDefinitionBuilder builder = BeanDefinitionBuilder.rootBeanDefinition(MockDubboServiceProcessor.class);
        // Infrastructure role marks the definition as internal framework support rather than an
        // application bean.
        builder.setRole(BeanDefinition.ROLE_INFRASTRUCTURE);
        AbstractBeanDefinition beanDefinition = builder.getBeanDefinition();
        // The bean name is generated from the definition itself, so no caller needs to know it.
        BeanDefinitionReaderUtils.registerWithGeneratedName(beanDefinition, registry);
        // The helper registers the class under this fixed name and also gives it the
        // infrastructure role.
        BeanRegistrar.registerInfrastructureBean(registry, "mockDubboReferenceBeanProcessor", MockDubboReferenceBeanProcessor.class);
    }

}
