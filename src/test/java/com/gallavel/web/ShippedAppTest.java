package com.gallavel.web;

import static org.junit.Assert.assertEquals;

import com.gallavel.util.JsonUtil;

import org.junit.Test;

/** The web app as it ships in src/main/webapp, with no task plugin. */
public class ShippedAppTest {
	@Test
	public void startsWithApiDocAndPush() throws Exception {
		// Deploys the shipped webapp, not the test one, and checks the api doc and push login
		// still work.
		TestServer web = new TestServer().start("src/main/webapp");
		try {
			assertEquals(0, JsonUtil.toJSONObject(web.send(web.get("/service/api/doc")).body()).get("code").asInt());
			assertEquals("{\"msgType\":1,\"data\":{\"code\":0}}", new PushTest.Client(web).login("admin"));
		} finally {
			web.server.stop();
		}
	}
}
