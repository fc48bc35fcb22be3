/*
 * Times JwtHelper. test creates count tokens for a fixed subject and optionally verifies each one.
 * verifyTest verifies a single token count times. main verifies an admin token 1000 times and
 * prints the elapsed milliseconds. A result whose code entry is not 0 is reported as a failed
 * check.
 */
package com.gallavel.test.support;

import com.gallavel.support.JwtHelper;

import java.util.Map;

public class JWTTest {

  public void test(int count, boolean bChk) {
    long begin = System.currentTimeMillis();
    for (int i = 0; i < count; i++) {
      String token = JwtHelper.createToken("13000000001");
      if (bChk) {
        Map result = JwtHelper.verifyToken(token);
        // The cast unboxes the code entry, so the result map must hold a non-null Integer there.
        if (((int) result.get("code")) != 0) {
          System.out.println(String.format("JWT测试失败:%s,code:%d", token, ((int) result.get("code"))));
        }
      }
      // i > 0 skips the first pass. With count = 2500, progress prints at i = 1000 and 2000, then
      // the total line follows the loop.
      if (i > 0 && i % 1000 == 0) {
        System.out.println(String.format("JWT测试times:%d,spend:%d", i, (System.currentTimeMillis() - begin)));
      }
    }
    System.out.println(String.format("JWT测试times:%d,spend:%d", count, (System.currentTimeMillis() - begin)));
  }

  public void verifyTest(int count) {
    long begin = System.currentTimeMillis();
    String token = JwtHelper.createToken("13000000001");
    for (int i = 0; i < count; i++) {
      Map result = JwtHelper.verifyToken(token);
      if (((int) result.get("code")) != 0) {
        System.out.println(String.format("JWT测试失败:%s,code:%d", token, ((int) result.get("code"))));
      }
      if (i > 0 && i % 1000 == 0) {
        System.out.println(String.format("JWT测试times:%d,spend:%d", i, (System.currentTimeMillis() - begin)));
      }
    }
    System.out.println(String.format("JWT测试times:%d,spend:%d", count, (System.currentTimeMillis() - begin)));
  }

  public static void main(String[] args) {
    String token = JwtHelper.createToken("admin");
    System.out.println(token);

    long begin = System.currentTimeMillis();
    Map<String , Object> result = null;
    for (int i = 0; i < 1000; i++) {
      result = JwtHelper.verifyToken(token);
      if (((int) result.get("code")) != 0) {
      }
    }
    System.out.println((System.currentTimeMillis() - begin));
  }
}
