/*
 * Runtime-retained method annotation that describes an API entry: its name and group, optional
 * comments, and its input and output parameters as ApiPara arrays.
 */
package com.gallavel.annotation.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解在需要自动注册的功能方法上
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Api {
    String name();  // api 名称
    String group(); // 分组

    String comments() default "";
    ApiPara[] in();
    ApiPara[] out();

}
