/*
 * Holds DataType, the value kinds an ApiPara can declare.
 */
package com.gallavel.annotation.api;

public class ApiConst {
    public enum DataType{INT, STRING, DATETIME, DATE, TIME, BEAN, LIST}
}
