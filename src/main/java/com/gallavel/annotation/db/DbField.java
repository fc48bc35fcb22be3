/*
 * Runtime field annotation giving an entity property's column name, empty by default, and whether
 * it is required, false by default.
 */
package com.gallavel.annotation.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据表字段信息选项
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface DbField {
    String name() default ""; // 字段名称，为空取实体类属性名
    boolean required() default false;
}
