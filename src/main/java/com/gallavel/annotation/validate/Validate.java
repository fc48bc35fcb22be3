/*
 * Runtime method annotation in which auto defaults to true and fields holds ValidateField entries,
 * empty by default.
 */
package com.gallavel.annotation.validate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Validate {
    boolean auto() default true;    // 使用插件自动校验方式
    ValidateField[] fields() default {}; // 验证字段
}
