/*
 * Prepares every request under the context for cross-origin JSON calls. Both sides are set to
 * UTF-8, the response defaults to JSON, and CORS headers are added, with extra allowed and exposed
 * headers for paths under the /push prefix. OPTIONS preflights end here with status 200, and other
 * requests continue down the chain. The validate helper reads the @Api annotation of a service
 * method, caches the request field names and validation keys it declares, and passes them to
 * ValidateUtil.
 */
package com.gallavel.mvc;

import com.gallavel.annotation.api.Api;
import com.gallavel.annotation.api.ApiPara;
import com.gallavel.util.LeyiCfg;
import com.gallavel.validate.ValidateResult;
import com.gallavel.validate.ValidateUtil;
import com.gallavel.validate.servlet.ServletValidateItem;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebFilter(urlPatterns = "/*")
public class ApiFilter implements Filter {
	
	/**
	 * Static, so all filter instances share it. Keys join service and method with a dot: {"user",
	 * "login"} becomes user.login. It is written only inside the synchronized block in validate.
	 */
	private static Map<String, ServletValidateItem> validateCache = new ConcurrentHashMap<String, ServletValidateItem>();

    public void destroy() {
    }

    public void init(FilterConfig filterConfig) throws ServletException {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        // The request encoding has to be set before any parameter or body is read, or it has no
        // effect on decoding.
        httpRequest.setCharacterEncoding("UTF-8");
        httpResponse.setCharacterEncoding("UTF-8");
        httpResponse.setContentType("application/json;charset=UTF-8");
        
        String path = httpRequest.getRequestURI();
        String ctPath = httpRequest.getContextPath();
        String origin = httpRequest.getHeader("Origin");
        if(origin == null){
        	httpResponse.addHeader("Access-Control-Allow-Origin", "*");
        }else{
	        // 只回显cors插件允许的来源；其它来源与没有Origin时一样用*，浏览器不会带凭证读取应答
	        httpResponse.addHeader("Access-Control-Allow-Origin", allowOrigin(origin) ? origin : "*");
	        
			// This is a prefix match, so with context path /app both /app/push and /app/push/chat
			// get the exposed headers.
			if(path.startsWith(ctPath + "/push")){
				httpResponse.addHeader("Access-Control-Expose-Headers", "X-Cache-Date, X-Atmosphere-tracking-id");
			}
        }
        httpResponse.addHeader("Access-Control-Allow-Methods","GET,POST,PUT,OPTIONS,DELETE");
        httpResponse.addHeader("Access-Control-Allow-Credentials", "true");
        
		if(path.startsWith(ctPath + "/push")){
			httpResponse.addHeader("Access-Control-Allow-Headers", "Origin, x-requested-with, Content-Type, Accept,X-Cookie,Authorization,X-Atmosphere-Framework,X-Cache-Date, X-Atmosphere-tracking-id, X-Atmosphere-Transport");
			httpResponse.addHeader("Access-Control-Max-Age", "-1");
		}else{
			httpResponse.addHeader("Access-Control-Allow-Headers", "Origin, x-requested-with, Content-Type, Accept,X-Cookie,Authorization");
		}
        
        // This is an exact, case-sensitive match on the method name. The preflight gets only the
        // headers set above and never reaches the chain.
        if(httpRequest.getMethod().equals("OPTIONS")) {
        	//满足跨域需要
        	httpResponse.setStatus(HttpServletResponse.SC_OK);
        	return;
        }

        chain.doFilter(request, response);
    }
    
	/**
	 * 来源是否列在cors插件某一项的origin中
	 */
	private static boolean allowOrigin(String origin) {
		// Each value of the cors plugin map is itself a map whose origin entry holds one allowed
		// origin. A missing plugin means no Origin is echoed.
		Map<?, ?> cors = LeyiCfg.getPlugCfg("cors");
		if (cors == null) return false;
		for (Object item : cors.values()) {
			if (origin.equals(((Map<?, ?>) item).get("origin"))) return true;
		}
		return false;
	}

	private ValidateResult validate(String[] serviceMethod, HttpServletRequest httpRequest) {
		ServletValidateItem svi = validateCache.get(serviceMethod[0] + "." + serviceMethod[1]);
		if(svi == null){
			synchronized (validateCache) {
				if(validateCache.get(serviceMethod[0] + "." + serviceMethod[1]) == null){
					Map<?, ?> serviceMap = LeyiCfg.getService();
					if (serviceMap == null) {
						return null;
					}
					// The service config maps service.<name> to a class name. An unknown service
					// returns null and caches nothing.
					Object oServiceName = serviceMap.get("service." + serviceMethod[0]);
					if (oServiceName == null) {
						return null;
					}

					try {
						// The method is found only by this exact three-parameter signature. An
						// overload with other parameters is not found and ends in the catch below.
						Method method = ApiService.class.getClassLoader().loadClass(oServiceName.toString())
								.getMethod(serviceMethod[1],
										new Class[] {HttpServletRequest.class, HttpServletResponse.class, ServletContext.class });
						
						//原始数据要和验证数据对齐
						Api apiItem = method.getAnnotation(Api.class);
						if (apiItem != null) {
		    				ApiPara[] paras = apiItem.in();
		    				String[] reqKeys = new String[paras.length];
		    				String[] validateKeys = new String[paras.length];
		    				// Both arrays keep the annotation's order, so with in = {a, vkey x},
		    				// {b, vkey y}, field a is checked by x and field b by y.
		    				for(int i = 0;i<paras.length;i++) {
		    					reqKeys[i] = paras[i].name();
		    					validateKeys[i] = paras[i].vkey();
		    					// Only the last parameter is tested. An empty vkey there returns a
		    					// failed result and caches nothing, so the next call repeats the
		    					// lookup. With three parameters, only index 2 can trigger this.
		    					if(validateKeys[i].equals("") && i >= paras.length-1) {
		    						ValidateResult vr = new ValidateResult();
		    						vr.setResult(false);
		    						return vr;
		    					}
		    				}
		    				svi = new ServletValidateItem();
		    				svi.setReqKeys(reqKeys);
		    				svi.setValidateKeys(validateKeys);
		    				// Only methods carrying @Api are cached. For others svi stays null and
		    				// the method returns null.
		    				validateCache.put(serviceMethod[0] + "." + serviceMethod[1], svi);
		    			} 
					} catch (SecurityException | ClassNotFoundException | NoSuchMethodException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if(svi == null) return null;
		return ValidateUtil.getInstance().requestValidate(httpRequest, svi.getReqKeys(),
				svi.getValidateKeys());
	}

}
