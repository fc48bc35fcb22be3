package com.gallavel.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.gallavel.FakeRequest;
import com.gallavel.privilege.PrivilegeUtil;
import com.gallavel.test.TestDataPrivilegeFilter;
import com.gallavel.util.JsonUtil;
import com.gallavel.util.LeyiCfg;
import com.gallavel.util.SecurityUtil;
import com.gallavel.validate.ValidateUtil;
import com.gallavel.web.app.TestService;
import com.gallavel.web.app.TestTasks;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class WebAppTest {
	static TestServer web;

	@BeforeClass
	public static void start() throws Exception {
		web = new TestServer().start();
	}

	@AfterClass
	public static void stop() throws Exception {
		web.server.stop();
		// the listener stops what it started
		assertTrue(TestTasks.events.toString(), TestTasks.events.containsAll(Arrays.asList("stopTask", "stop:9123")));
	}

	@Test
	public void dispatch() throws Exception {
		assertEquals("GET:1", web.send(web.get("/service/user/echo?x=1")).body());
		assertEquals("POST:2", web.send(web.get("/service/user/echo")
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("x=2"))).body());
		assertTrue(web.send(web.get("/service/user/list")).body().contains("test index"));
		HttpResponse<String> r = web.send(web.get("/service/nosuch/echo"));
		assertEquals(302, r.statusCode());
		assertTrue(r.headers().firstValue("Location").get().endsWith("/index.html"));
		r = web.send(web.get("/service/user/nomethod"));
		assertEquals(200, r.statusCode());
		assertEquals("", r.body());
	}

	@Test
	public void cors() throws Exception {
		HttpResponse<String> r = web.send(web.get("/service/user/echo").header("Origin", "http://a.example"));
		assertEquals("http://a.example", r.headers().firstValue("Access-Control-Allow-Origin").get());
		assertEquals("true", r.headers().firstValue("Access-Control-Allow-Credentials").get());
		assertFalse(r.headers().firstValue("Access-Control-Expose-Headers").isPresent());
		r = web.send(web.get("/service/user/echo"));
		assertEquals("*", r.headers().firstValue("Access-Control-Allow-Origin").get());
		// an origin the cors plugin does not list is not echoed, so a browser sends it no credentials
		r = web.send(web.get("/service/user/echo").header("Origin", "http://b.example"));
		assertEquals("*", r.headers().firstValue("Access-Control-Allow-Origin").get());
		r = web.send(web.get("/push/x").header("Origin", "http://a.example"));
		assertTrue(r.headers().firstValue("Access-Control-Expose-Headers").get().contains("X-Atmosphere-tracking-id"));
		assertTrue(r.headers().firstValue("Access-Control-Allow-Headers").get().contains("X-Atmosphere-Transport"));
		int calls = TestService.calls.get();
		r = web.send(web.get("/service/user/echo").method("OPTIONS", HttpRequest.BodyPublishers.noBody()));
		assertEquals(200, r.statusCode());
		assertEquals("", r.body());
		assertEquals(calls, TestService.calls.get());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void apiDoc() throws Exception {
		JsonNode doc = JsonUtil.toJSONObject(web.send(web.get("/service/api/doc")).body());
		assertEquals(0, doc.get("code").asInt());
		assertEquals("成功", doc.get("msg").asText());
		JsonNode api = doc.get("data").get("user").get(0);
		assertEquals("user/echo", api.get("name").asText());
		assertEquals("回显", api.get("comments").asText());
		assertEquals(1, api.get("@in_num").asInt());
		assertEquals("x", api.get("@@para_in_0").get("name").asText());
		assertEquals("STRING", api.get("@@para_in_0").get("dataType").asText());
		assertEquals("body", api.get("@@para_out_0").get("name").asText());
		assertEquals(1, doc.get("data").size());
		Map<String, Object> simpleApi = LeyiCfg.getPlugCfg("api", "simpleApi");
		simpleApi.put("deploy", "prod");
		try {
			assertEquals("", web.send(web.get("/service/api/doc")).body());
		} finally {
			simpleApi.put("deploy", "dev");
		}
	}

	@Test
	public void uploadRoundTrip() throws Exception {
		byte[] data = "上传的内容\n\u0000\u0001".getBytes(StandardCharsets.UTF_8);
		String boundary = "----gallavel";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\n"
				+ "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(data);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		String answer = web.send(web.get("/service/upload/upload?code=default")
				.header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()))).body();
		Matcher m = Pattern.compile("\\{code:\"1\",old:\"a.png\",size:\"" + data.length + "\",id:\"([-0-9a-f]+)\"\\}").matcher(answer);
		assertTrue(answer, m.matches());
		String id = m.group(1);

		HttpResponse<byte[]> file = web.client.send(web.get("/service/upload/download?code=default&id=" + id).build(),
				HttpResponse.BodyHandlers.ofByteArray());
		assertArrayEquals(data, file.body());
		assertEquals("attachment;filename=\"a.png\"", file.headers().firstValue("Content-Disposition").get());
		file = web.client.send(web.get("/service/upload/viewImg?id=" + id).build(), HttpResponse.BodyHandlers.ofByteArray());
		assertArrayEquals(data, file.body());
		assertEquals("image/*", file.headers().firstValue("Content-Type").get());

		assertEquals("{code:\"1\"}", web.send(web.get("/service/upload/chk?id=" + id)).body());
		assertEquals("{code:\"1\"}", web.send(web.get("/service/upload/del?id=" + id)).body());
		assertEquals("{code:\"0\"}", web.send(web.get("/service/upload/chk?id=" + id)).body());
		assertEquals("{code:\"0\"}", web.send(web.get("/service/upload/chk")).body());
	}

	@Test
	public void uploadAnswersForAnyNameAndRequest() throws Exception {
		String boundary = "----gallavel";
		String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"<b>x</b>.txt\"\r\n\r\nx\r\n--"
				+ boundary + "--\r\n";
		String answer = web.send(web.get("/service/upload/upload")
				.header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofString(body))).body();
		assertTrue(answer, answer.startsWith("{code:\"1\",old:\"\\u003cb\\u003ex\\u003c/b\\u003e.txt\","));
		assertEquals("{code:\"0\"}", web.send(web.get("/service/upload/upload")
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("a=1"))).body());
	}

	@Test
	public void loginIsReadFromTheSession() throws Exception {
		assertEquals(200, web.send(web.get("/service/user/secure?login=u")).statusCode());
		HttpResponse<String> r = web.send(web.get("/service/user/secure"));
		assertEquals(302, r.statusCode());
		assertTrue(r.headers().firstValue("Location").get().endsWith("/DispatchServlet?user/list"));
	}

	@Test
	public void dataPrivilegeSignsWithTheConfiguredKey() throws Exception {
		Map<String, String> para = new java.util.TreeMap<>(Map.of("b", "2", "a", "1", "ts", "9"));
		String sign = SecurityUtil.getMd5(URLEncoder.encode("a=1&b=2&key=k2&ts=9", "UTF-8"));
		para.put("sn", "x");
		para.put("sign", sign);
		Map<String, Object> cfg = LeyiCfg.getPlugCfg("privilege", "default");
		cfg.put("signKey", "k2");
		try {
			assertTrue(PrivilegeUtil.getPrivilegeDataFilter().filter(FakeRequest.of(para), null));
		} finally {
			cfg.put("signKey", "abc");
		}
		assertFalse(PrivilegeUtil.getPrivilegeDataFilter().filter(FakeRequest.of(para), null));
	}

	@Test
	public void systemLogDownload() throws Exception {
		byte[] log = Files.readAllBytes(Paths.get("target/testweb/CdatcSysLog.log"));
		HttpResponse<byte[]> file = web.client.send(web.get("/service/upload/download?code=log").build(),
				HttpResponse.BodyHandlers.ofByteArray());
		assertTrue(file.headers().firstValue("Content-Disposition").get().startsWith("attachment"));
		assertArrayEquals(log, Arrays.copyOf(file.body(), log.length));
	}

	@Test
	public void startupPlugins() throws Exception {
		for (int i = 0; i < 50 && !TestTasks.events.contains("run:hello"); i++)
			Thread.sleep(100);
		assertTrue(TestTasks.events.toString(), TestTasks.events.containsAll(
				Arrays.asList("run:hello", "startTask", "start:9123", "initResourcePrivilege")));
		assertEquals(1, TestTasks.events.stream().filter("startTask"::equals).count());
		assertTrue(PrivilegeUtil.getPrivilegeDataFilter() instanceof TestDataPrivilegeFilter);
		assertTrue(ValidateUtil.getInstance().validate("age", "30", "age").isResult());
		assertFalse(ValidateUtil.getInstance().validate("age", "300", "age").isResult());
		assertFalse(ValidateUtil.getInstance().validate("mail", "x@y", "mail").isResult());
	}
}
