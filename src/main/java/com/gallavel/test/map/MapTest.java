/*
 * Measures a track-shaped payload. test builds a map with a plate, two times, a count and 36000
 * four-string points, then prints its estimated heap size. It serializes the map with a default
 * ObjectMapper, times compress, and prints the JSON length and the zipped byte count.
 */
package com.gallavel.test.map;

import com.carrotsearch.sizeof.RamUsageEstimator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MapTest {

  public void test() {
    Map<String, Object> data = new HashMap<>();
    data.put("VNo", "川A12345");
    data.put("beginTime", new Date());
    data.put("endTime", new Date());
    data.put("total", 36000);

    List<String[]> points = new ArrayList<>();

    for (int i = 0; i < 36000; i++) {
      String[] point = new String[4];
      // Coordinates step by 0.001 and 0.0001 per point. At i = 1000, point[0] is about 106.123456,
      // and the double-to-string form may carry extra digits.
      point[0] = "" + (105.123456 + i * 0.001);
      point[1] = "" + (30.456789 + i * 0.0001);
      // Integer division: at i = 250, point[2] is 2 and point[3] is 0.
      point[2] = "" + (i/101);
      point[3] = "" + (i/300);

      points.add(point);
    }
    data.put("points", points);

    System.out.println("SizeOf:" + RamUsageEstimator.humanSizeOf(data));
    ObjectMapper mapper = new ObjectMapper();
    try {
      String json = mapper.writeValueAsString(data);
      System.out.println(json.length());
      long beginPoint = System.currentTimeMillis();
      byte[] cJson = compress(json);
      System.out.println("Time:" + (System.currentTimeMillis() - beginPoint));
      System.out.println(cJson.length);
    } catch (JsonProcessingException e) {
      e.printStackTrace();
    }

  }

  /**
   * Wraps the UTF-8 text in a zip with one entry named 0 and returns the whole archive. Null
   * input, or an IOException while writing, yields null.
   */
  public static final byte[] compress(String text) {
    if (text == null) {
      return null;
    }
    ByteArrayOutputStream out = null;
    ZipOutputStream zout = null;
    try {
      out = new ByteArrayOutputStream();
      zout = new ZipOutputStream(out);
      zout.putNextEntry(new ZipEntry("0"));
      // UTF-8, so the stored text is the same on every machine.
      zout.write(text.getBytes(StandardCharsets.UTF_8));
      zout.closeEntry();
      // finish writes the zip central directory before the bytes are read.
      zout.finish();
      return out.toByteArray();
    } catch (IOException e) {
    } finally {
      // Closing after toByteArray cannot change the returned bytes, and close errors are
      // swallowed.
      if (zout != null) {
        try {
          zout.close();
        } catch (IOException e) {
        }
      }
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
        }
      }
    }
    return null;
  }

  public static void main(String[] args) {
    MapTest mt = new MapTest();
    mt.test();
  }

}
