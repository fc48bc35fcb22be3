/*
 * Runtime annotation that pairs a field expression with a vkey, used as Validate.fields elements;
 * the existing comments give both formats.
 */
package com.gallavel.annotation.validate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ValidateField {
    // 多个字段,为key的流程顺序, 之间用:隔开(只适合空验证)
    String field();
    // 验证方法:非空校检(batchId)  数字验证(随机key:number)  唯一性验证(随机key:unique:表名:字段名:附加过滤条件)
    String vkey();
}
