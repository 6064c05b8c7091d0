package com.zennerix.component.dubbo.spring;

import java.lang.reflect.Method;

import org.springframework.cglib.proxy.MethodInterceptor;
import org.springframework.cglib.proxy.MethodProxy;

public class EmptyMethodInterceptor implements MethodInterceptor {
    // Every intercepted call does nothing and yields null
    @Override
    public Object intercept(Object o, Method method, Object[] objects, MethodProxy methodProxy) throws Throwable {
        method.getReturnType();
        return null;
    }
}
