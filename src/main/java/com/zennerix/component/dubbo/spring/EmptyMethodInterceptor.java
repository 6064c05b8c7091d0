/*
 * Gives CGLIB proxies a method interceptor that never calls through to the real method, so proxied
 * calls run no code.
 */
package com.zennerix.component.dubbo.spring;

import java.lang.reflect.Method;

import org.springframework.cglib.proxy.MethodInterceptor;
import org.springframework.cglib.proxy.MethodProxy;

public class EmptyMethodInterceptor implements MethodInterceptor {
    // 拦截到的调用什么也不做，返回 null
    @Override
    public Object intercept(Object o, Method method, Object[] objects, MethodProxy methodProxy) throws Throwable {
        // The method proxy is never invoked, so superclass code is skipped.
        return null;
    }
}
