/*
 * Resolves the first type argument that a class binds on a generic interface or superclass. The
 * walk starts from the user class (getUserClass strips a CGLIB subclass) and goes up the
 * hierarchy. At each level the interfaces are tried before the superclass, and the first concrete
 * argument found is returned.
 */
package com.zennerix.newidea.component.tools;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.springframework.util.ClassUtils;

/**
 * 反射工具
 */
public final class ReflectionUtils {

    private ReflectionUtils() {
    }

    /**
     * 取类所实现的泛型接口或泛型父类的第一个类型参数（代理类取其原始类），没有时返回 null
     */
    public static Class<?> getFirstGenericType(Class<?> clazz) {
        // The walk stops before Object; null is returned if no level supplies a usable argument.
        for (Class<?> current = ClassUtils.getUserClass(clazz); current != null && current != Object.class;
             current = current.getSuperclass()) {
            // Only the interfaces declared directly on this level are inspected; interfaces those
            // interfaces extend are not.
            for (Type type : current.getGenericInterfaces()) {
                Class<?> found = firstArgument(type);
                if (found != null) {
                    return found;
                }
            }
            Class<?> found = firstArgument(current.getGenericSuperclass());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Class<?> firstArgument(Type type) {
        if (type instanceof ParameterizedType) {
            // A type variable or wildcard yields null, so the search continues. For class A
            // implements Handler<List<String>>, the raw List.class is returned.
            Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (argument instanceof Class) {
                return (Class<?>) argument;
            }
            if (argument instanceof ParameterizedType) {
                return (Class<?>) ((ParameterizedType) argument).getRawType();
            }
        }
        return null;
    }
}
