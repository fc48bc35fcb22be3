/*
 * Front servlet for every path under /service/. It maps "service.<name>" through the configuration
 * loaded in init to a class name, keeps one IService instance per class, and runs execute. A
 * returned key is looked up again, either as a full "service." key or as "service.<name>.<key>".
 * The request is forwarded only if the result is a configured value; otherwise it redirects to
 * /index.html. A null key means the service wrote its own response.
 */
package com.gallavel.mvc;

import com.gallavel.util.LeyiCfg;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 业务处理程序
 * 
 */
@WebServlet(urlPatterns = "/service/*")
public class DispatchServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private final Logger logger = Logger.getLogger(this.getClass());
	/**
	 * Configuration keys such as "service.<name>" and "service.<name>.<target>". init replaces the
	 * whole map, and getDispathURL reads whatever it last loaded.
	 */
	private static Map<String, String> serviceMap = new ConcurrentHashMap<String, String>();
	/**
	 * One instance per class name, reused across all requests and threads, so services must handle
	 * concurrent calls.
	 */
	private static Map<String, IService> serviceMapIns = new ConcurrentHashMap<String, IService>();

	@Override
	public void init() {
		serviceMap = LeyiCfg.getService();
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// GET takes exactly the POST path.
		doPost(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// Set before the service runs, so text it writes is UTF-8 unless it changes the type.
		response.setContentType("text/html;charset=UTF-8");
		String serviceName = MvcUtil.getServiceName(request);
		if (serviceName == null) {
			logger.error("GallaVel:Service is null");
			return;
		} else {
			logger.debug(String.format("MVC收到请求：%s", serviceName));
		}
		String serviceClassName = serviceMap.get("service." + serviceName);
		if (serviceClassName == null) {
			// An unknown service name redirects home instead of returning an error.
			response.sendRedirect(request.getContextPath() + "/index.html");
			return;
		}
		String targetName = null;
		try {
			IService service = null;
			if (serviceMapIns.containsKey(serviceClassName)) {
				service = serviceMapIns.get(serviceClassName);
			} else {
				Class<?> serviceClass = Class.forName(serviceClassName);
				service = (IService) serviceClass.newInstance();
				serviceMapIns.put(serviceClassName, service);
			}
			targetName = service.execute(request, response, this.getServletContext());
		} catch (Exception e) {
			// Failure to load, create or run the service is printed and treated like a null key.
			e.printStackTrace();
		}
		if (targetName == null) {
			response.flushBuffer();
			return;
		} else if (targetName.indexOf("service.") >= 0) {
			targetName = serviceMap.get(targetName);
		} else {
			targetName = serviceMap.get("service." + serviceName + "." + targetName);
		}

		// Only paths listed as configuration values are forwarded to; a key with no entry falls
		// through to the redirect.
		if (serviceMap.containsValue(targetName)) {
			request.getRequestDispatcher(targetName).forward(request, response);
		} else {
			response.sendRedirect(request.getContextPath() + "/index.html");
		}
	}

	/**
	 * 根据classname获取dispatch url
	 */
	public static String getDispathURL(String className) {
		// Reverse lookup that scans the keys one by one and returns the first whose value equals
		// className. Iteration order picks among duplicates; no match gives "".
		Iterator<String> keys = serviceMap.keySet().iterator();
		String key = null;

		while (keys.hasNext()) {
			key = keys.next();
			if (serviceMap.get(key) != null && serviceMap.get(key).equals(className)) {
				return key;
			}
		}
		return "";
	}
}
