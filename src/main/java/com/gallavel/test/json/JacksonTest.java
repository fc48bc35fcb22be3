/*
 * Exercises Jackson output with a mapper that writes long values as JSON strings. A map, a Stu
 * bean holding a map, a map holding a Stu, and a list of such maps each go through getMapper and
 * are printed. main instead round-trips a small map through JsonUtil into a Stu.
 */
package com.gallavel.test.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.gallavel.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JacksonTest {

  /**
   * Builds a fresh mapper on each call. Registering LongSerializer for both long and Long covers
   * primitive fields as well as boxed values in maps, and dates print with the given pattern
   * instead of epoch numbers.
   */
  public ObjectMapper getMapper() {
    SimpleModule gssModule = new SimpleModule();
    gssModule.addSerializer(Long.TYPE, new LongSerializer());
    gssModule.addSerializer(Long.class, new LongSerializer());

    ObjectMapper mapper = new ObjectMapper();
    mapper.registerModule(gssModule);
    mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
    return mapper;
  }

  /**
   * Map测试
   *
   * @throws JsonProcessingException
   */
  public void mapTest() throws JsonProcessingException {
    Map<String, Object> map = new HashMap<>();
    map.put("OK", 123456l);
    map.put("OK1", 123456l);

    // Prints both values as strings, such as "OK":"123456"; key order follows the HashMap and may
    // vary.
    System.out.println(getMapper().writeValueAsString(map));
  }

  public void beanTest() throws JsonProcessingException {
    Map<String, Object> item = new HashMap<>();
    item.put("OK", 9999l);
    item.put("OK1", "测试");
    item.put("time", new Date());

    Stu stu = new Stu();
    stu.setId(1l);
    stu.setName("你好");
    stu.setExt(item);

    System.out.println(getMapper().writeValueAsString(stu));
  }

  public void mapBeanTest() throws JsonProcessingException {
    Map<String, Object> map = new HashMap<>();
    map.put("OK", 123456l);
    map.put("OK1", 123456l);

    Map<String, Object> item = new HashMap<>();
    item.put("OK", 9999l);
    item.put("OK1", "测试");

    Stu stu = new Stu();
    stu.setId(1l);
    stu.setName("你好");
    stu.setExt(item);

    map.put("stu", stu);

    System.out.println(getMapper().writeValueAsString(map));
  }

  public void mapArrayTest() throws JsonProcessingException {
    List array = new ArrayList<>();
    for (int i = 0; i < 10; i++) {
      Map<String, Object> map = new HashMap<>();
      map.put("OK", 123456l);
      map.put("OK1", 123456l);
      // i * 10000 + i is an int, not a long, so LongSerializer is not used and it stays a number:
      // i = 3 gives 30003.
      map.put("idx", i * 10000 + i);

      Map<String, Object> item = new HashMap<>();
      item.put("OK", 9999l);
      item.put("OK1", "测试");

      Stu stu = new Stu();
      stu.setId(1l);
      stu.setName("你好");
      stu.setExt(item);

      map.put("stu", stu);

      array.add(map);
    }

    System.out.println(getMapper().writeValueAsString(array));
  }

  public static void main(String[] args) throws JsonProcessingException {
    Map<String, Object> map = new HashMap<>();
    map.put("name", "OK");
    map.put("test", 123);
    String json = JsonUtil.toJSON(map);
    // Parses the JsonUtil text back into a Stu and prints its name field.
    Stu stu = JsonUtil.toJavaObject(json, Stu.class);
    System.out.println(stu.getName());
  }

}
