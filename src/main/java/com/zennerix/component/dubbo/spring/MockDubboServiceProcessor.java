/*
 * Runs while bean definitions are still being registered. It scans the Spring Boot
 * auto-configuration packages for classes carrying either Dubbo service annotation and registers
 * them as ordinary bean definitions. The environment and resource loader arrive through the Aware
 * callbacks, which Spring calls before this post-processing, and are passed to the scanner.
 */
package com.zennerix.component.dubbo.spring;

import org.apache.dubbo.config.annotation.DubboService;
import org.apache.dubbo.config.annotation.Service;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.boot.autoconfigure.AutoConfigurationPackages;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.ResourceLoaderAware;
import org.springframework.context.annotation.ClassPathBeanDefinitionScanner;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ResourceLoader;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.util.StringUtils;

/**
 * 测试用：把应用包下标注了 {@link DubboService}（或旧的 {@link Service}）的类注册为普通的 Spring Bean，
 * 不向 Dubbo 注册中心暴露服务。
 */
public class MockDubboServiceProcessor implements BeanDefinitionRegistryPostProcessor, EnvironmentAware, ResourceLoaderAware {
    private static final Logger log = LoggerFactory.getLogger(MockDubboServiceProcessor.class);

    private Environment environment;
    private ResourceLoader resourceLoader;

    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
        // The cast relies on the registry also being a BeanFactory, as DefaultListableBeanFactory
        // is; AutoConfigurationPackages needs a BeanFactory.
        BeanFactory beanFactory = (BeanFactory) registry;
        // Packages exist only once @AutoConfigurationPackage, for example through
        // @SpringBootApplication, has recorded them; otherwise nothing is scanned.
        if (!AutoConfigurationPackages.has(beanFactory)) {
            log.warn("未找到应用的包，不扫描Dubbo服务");
            return;
        }
        String[] packages = StringUtils.toStringArray(AutoConfigurationPackages.get(beanFactory));
        // false turns off the default filters, so only the two include filters below select
        // classes, and plain @Component classes are not registered a second time.
        ClassPathBeanDefinitionScanner scanner = new ClassPathBeanDefinitionScanner(registry, false, environment, resourceLoader);
        scanner.addIncludeFilter(new AnnotationTypeFilter(DubboService.class));
        scanner.addIncludeFilter(new AnnotationTypeFilter(Service.class));
        // scan returns the number of newly registered bean definitions, named by the scanner's
        // default bean name generator.
        int count = scanner.scan(packages);
        log.info("在{}中扫描到[{}]个Dubbo服务，注册为普通Bean", String.join(",", packages), count);
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
    }

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    @Override
    public void setResourceLoader(ResourceLoader resourceLoader) {
        this.resourceLoader = resourceLoader;
    }
}
