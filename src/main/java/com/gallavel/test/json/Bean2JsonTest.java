/*
 * Serializes one Stu with a numeric id and a Chinese name through JsonUtil and prints the JSON.
 */
package com.gallavel.test.json;

import com.gallavel.util.JsonUtil;

public class Bean2JsonTest {

  public static void main(String[] args) {
    Stu stu = new Stu();
    stu.setId(123L);
    stu.setName("测试用户");
    System.out.println(JsonUtil.toJSON(stu));
  }

}
