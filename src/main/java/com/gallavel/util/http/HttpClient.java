/*
 * Sends one HTTP request through HttpURLConnection and returns the status code and body text in an
 * HttpResult. The head map carries real headers plus two control keys, charset and gzip, and a
 * non-null session id is sent as a JSESSIONID cookie. Failures are logged rather than thrown, and
 * callers see them as response code 0.
 */
package com.gallavel.util.http;


import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.log4j.Logger;

public class HttpClient {
	private static final Logger logger = Logger.getLogger(HttpClient.class);

	public static HttpResult doHttp(String url, String method, String data,Map<String, String> head ,String sessionId) {
		HttpResult hr = new HttpResult();
		try {
			// Anything other than the exact, case-sensitive "POST" (null, "post", "PUT") becomes
			// GET, and for GET a non-empty data string is appended after "?".
			method = method == null || !method.equals("POST") ? "GET" : method;
			if (method.equals("GET") && data != null && data.length() > 0) {
				url+="?"+data;
			}
			// This charset is used in the default Content-type, to encode the POST body and to
			// decode the response.
			String charset = "UTF-8";
			if (head!=null && head.containsKey("charset")) {
				charset = head.get("charset").toString();
			}

			URL toUrl = new URL(url);
			HttpURLConnection urlConnection = (HttpURLConnection) toUrl.openConnection();
			urlConnection.setConnectTimeout(15000);
			urlConnection.setReadTimeout(15000);
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setRequestMethod(method);
			if (head!=null && head.containsKey("Content-type"))
				urlConnection.setRequestProperty("Content-type", head.get("Content-type").toString());
			else urlConnection.setRequestProperty("Content-type", "application/x-www-form-urlencoded;charset="+ charset);
			if (head!=null && head.containsKey("Accept"))
				urlConnection.setRequestProperty("Accept", head.get("Accept").toString());
			else urlConnection.setRequestProperty("Accept", "application/json");

			if (head!=null && head.containsKey("Authorization"))
				urlConnection.setRequestProperty("Authorization", head.get("Authorization").toString());
			// Only the presence of the gzip key matters, not its value; the body is unzipped below
			// only when the server's Content-Encoding contains gzip.
			if (head!=null && head.containsKey("gzip"))
				urlConnection.setRequestProperty("Accept-Encoding", "gzip");

			if (sessionId != null)
				urlConnection.setRequestProperty("Cookie", "JSESSIONID=" + sessionId);

			urlConnection.setAllowUserInteraction(false);
			urlConnection.connect();

			// A POST with null data sends no body.
			if (method.equals("POST") && data != null) {
				// Write the request body.
				DataOutputStream objOutStream = new DataOutputStream(urlConnection.getOutputStream());
				objOutStream.write(data.getBytes(charset));
				objOutStream.flush();
				objOutStream.close();
			}

			// Get the response.
			hr.setResponseCode(urlConnection.getResponseCode());
			logger.debug(String.format("HttpClient begin send(%s):%s", url, data));

			String encoding = urlConnection.getContentEncoding();
			InputStream in = null;
			if (encoding != null && encoding.contains("gzip")) {
				in = new GZIPInputStream(urlConnection.getInputStream());
			} else {
				in = urlConnection.getInputStream();
			}
			BufferedReader rd = new BufferedReader(new InputStreamReader(in, charset));
			String tmpLine = rd.readLine();
			StringBuffer tmp = new StringBuffer();
			// Lines are joined without their line breaks, so a multi-line body comes back as one
			// line.
			while (tmpLine != null) {
				tmp.append(tmpLine);
				tmpLine = rd.readLine();
			}
			String responseContent = tmp.toString();
			rd.close();
			in.close();
			logger.debug("HttpClient finish exec:" + responseContent);
			hr.setResult(responseContent);
			return hr;
		} catch (MalformedURLException e) {
			hr.setResponseCode(0);
			logger.error(e.getMessage(), e);
		} catch (IOException e) {
			hr.setResponseCode(0);
			logger.error(e.getMessage(), e);
		}
		return hr;
	}
}
