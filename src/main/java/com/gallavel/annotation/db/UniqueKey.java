/*
 * Runtime type annotation used as DbTable.uniqueKeys elements: a key string and a validate flag,
 * true by default.
 */
package com.gallavel.annotation.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface UniqueKey {
    boolean validate() default true;
    String uniqueKey() default "";
}
