package com.taobao.weex.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.google.gson.Gson;
import com.taobao.weex.bridge.JSCallback;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in for the Weex SDK (a JS engine and renderer, not served): how the bridge calls a native method with the page's arguments. Values arrive as JSON
 * would carry them; each is converted to the parameter's type (strings, numbers and booleans
 * directly, other types through a JSON round trip); a JSCallback is passed as it is.
 */
public class WXReflectionUtils {
  /** The first method with the annotation that matches, in the class or its superclasses, private ones included. */
  public static Method findMethod(Class<?> clazz, Class<? extends Annotation> annotation, Predicate<Method> match) {
    for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
      for (Method m : c.getDeclaredMethods()) {
        if (m.isAnnotationPresent(annotation) && match.test(m)) {
          m.setAccessible(true);
          return m;
        }
      }
    }
    return null;
  }

  /** Calls the method with the arguments converted; missing arguments are null. */
  public static Object invoke(Object target, Method method, Object... args) {
    Type[] types = method.getGenericParameterTypes();
    Object[] params = new Object[types.length];
    for (int i = 0; i < types.length; i++) {
      params[i] = parseArgument(types[i], args != null && i < args.length ? args[i] : null);
    }
    try {
      return method.invoke(target, params);
    } catch (InvocationTargetException e) {
      throw unwrap(e.getCause());
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  public static Object parseArgument(Type type, Object value) {
    Class<?> raw = type instanceof Class ? (Class<?>) type
        : type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : Object.class;
    if (value == null) {
      return raw.isPrimitive() ? Array.get(Array.newInstance(raw, 1), 0) : null;
    }
    if (value instanceof JSCallback || raw == Object.class) {
      return value;
    }
    if (raw == String.class) {
      return value instanceof String ? value : JSON.toJSONString(value);
    }
    if (raw.isPrimitive() || raw == Boolean.class || Number.class.isAssignableFrom(raw)) {
      return TypeUtils.cast(value, raw, ParserConfig.getGlobalInstance());
    }
    String json = value instanceof String ? (String) value : JSON.toJSONString(value);
    // A map arrives as the bridge's JSON object would (fastjson); lists and beans are built by Gson,
    // which also fills Kotlin classes.
    return Map.class.isAssignableFrom(raw) ? JSON.parseObject(json, type) : new Gson().fromJson(json, type);
  }

  public static RuntimeException unwrap(Throwable t) {
    if (t instanceof RuntimeException) {
      return (RuntimeException) t;
    }
    if (t instanceof Error) {
      throw (Error) t;
    }
    return new IllegalStateException(t);
  }
}
