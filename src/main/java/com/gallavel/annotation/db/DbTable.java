package com.gallavel.annotation.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 对应数据表
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface DbTable {
    //表名称
    String name();
    //主键字段名称
    String pk() default "id";
    //自增主键
    boolean autoPk() default true;
    //唯一索引,用于新增时
    UniqueKey[] uniqueKeys() default {};
}
