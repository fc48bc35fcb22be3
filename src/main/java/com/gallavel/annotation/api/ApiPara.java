package com.gallavel.annotation.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//参数声明
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiPara {

    //参数名称
    String name();

    //数据类型
    ApiConst.DataType dataType();

    //参数说明
    String comments();

    //是否必须
    boolean required() default true;

    //0 取第1个参数 自定义如：id[0]
    String vkey() default "";
}
