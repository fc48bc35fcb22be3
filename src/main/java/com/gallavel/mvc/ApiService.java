/*
 * Builds a JSON catalogue of the service API. doc first checks the api plugin's simpleApi entry
 * and writes nothing unless its deploy value is dev. It then scans the comma-separated packages
 * named in that entry's class value through getClasses. Each DefaultService subclass that the
 * service config maps to a name has its @Api methods turned into maps of name, comments and
 * parameters. These are grouped by the annotation's group and written straight to the response as
 * code, msg and data.
 */
package com.gallavel.mvc;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.gallavel.annotation.api.Api;
import com.gallavel.annotation.api.ApiPara;
import com.gallavel.annotation.privilege.Privilege;
import com.gallavel.util.LeyiCfg;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class ApiService extends DefaultService {
	
	private final Logger logger = Logger.getLogger(getClass());
	
	/**
	 * Read once at class initialization. It maps keys like service.user to fully qualified class
	 * names and is searched in reverse below.
	 */
	private static Map services = LeyiCfg.getService();

	@Privilege(comments = "*")
	public String doc(HttpServletRequest req, HttpServletResponse rep, ServletContext sc) throws Exception  {
		
		//不使用doc文档
		Map apiMap = LeyiCfg.getPlugCfg("api");
		Iterator iteApi = apiMap.keySet().iterator();
		while (iteApi.hasNext()) {
			String apiKey = iteApi.next().toString();
			// If there is no simpleApi entry at all, this check never fires and the document is
			// built.
			if(apiKey.equals("simpleApi")){
				Map simpleApi = (Map) apiMap.get(apiKey);
				Object deploy = simpleApi.get("deploy");
				if(deploy == null || !deploy.toString().equals("dev")){
					return null;
				}
				break;
			}
		}
		
		Map<String, List<Map<String, Object>>> group = new HashMap<String, List<Map<String, Object>>>();
		String strClassPkg = "";
		Iterator ite = apiMap.keySet().iterator();
		while (ite.hasNext()) {
			String apiKey = ite.next().toString();
			// Without a class entry the package list stays the empty string.
			if(apiKey.equals("simpleApi")){
				Map simpleApi = (Map) apiMap.get(apiKey);
				if(simpleApi.containsKey("class")){
					strClassPkg = (String) simpleApi.get("class");
				}
				break;
			}
		}
		
		List<Class<?>> classes = null;
		try {
			classes = getClasses(strClassPkg.split(","));
			Class<?> serviceClass=null;
	        for (Class<?> c : classes) {
	        	// ApiService itself is excluded by name, so its own doc method is never listed.
	        	if (DefaultService.class.isAssignableFrom(c) && !c.getName().equals(this.getClass().getName())) {
	        		String serviceName = "";
	        		// This is a reverse lookup: an entry whose value equals the class name and
	        		// whose key starts with service. gives the rest of the key, so service.user
	        		// gives user. If several match, the last one iterated wins.
	        		Iterator<Map.Entry> srvIte = services.entrySet().iterator();
	        		while (srvIte.hasNext()) {  
	        			Map.Entry entry = srvIte.next();  
	        			if(c.getName().equals(entry.getValue())){
	        				String o = (String) entry.getKey();
	        				if (o.indexOf("service.") == 0) {
	        					serviceName = o.substring("service.".length());
	        				}
	        			}
	        		}  
	        		// Classes with no service mapping are left out even if they carry @Api.
	        		if(!serviceName.equals("")){
	        			serviceClass = ApiService.class.getClassLoader().loadClass(c.getName());
	        			// getMethods includes public inherited methods, so @Api methods of a
	        			// superclass appear under each registered subclass.
	        			for (Method m: serviceClass.getMethods()) {
	        				if(m.isAnnotationPresent(Api.class)) {
	        	    			Api apiItem = m.getAnnotation(Api.class);

	    	    				List<Map<String,Object>> apiList = group.containsKey(apiItem.group())?group.get(apiItem.group()):new ArrayList<Map<String,Object>>();
	    	    				Map<String,Object> apiOne = new HashMap<String,Object>();
	    	    				apiOne.put("name", serviceName + "/" + apiItem.name());
	    	    				apiOne.put("comments", apiItem.comments());
	    	    				
	    	    				// The counts tell a reader how many indexed entries follow: two
	    	    				// inputs give @@para_in_0 and @@para_in_1. Output entries carry no
	    	    				// required flag.
	    	    				apiOne.put("@in_num", apiItem.in().length);
	    	    				apiOne.put("@out_num", apiItem.out().length);
	    	    				for(int i=0;i<apiItem.in().length;i++) {
	    	    					ApiPara para = apiItem.in()[i];
	    	    					Map<String, Object> mapPara = new HashMap<String,Object>();
		    	    				mapPara.put("name", para.name());
		    	    				mapPara.put("dataType", para.dataType());
		    	    				mapPara.put("comments", para.comments());
		    	    				mapPara.put("required", para.required());
	    	    					apiOne.put("@@para_in_" + i, mapPara);
	    	    				}
	    	    				for(int i=0;i<apiItem.out().length;i++) {
	    	    					ApiPara para = apiItem.out()[i];
	    	    					Map<String, Object> mapPara = new HashMap<String,Object>();
		    	    				mapPara.put("name", para.name());
		    	    				mapPara.put("dataType", para.dataType());
		    	    				mapPara.put("comments", para.comments());
	    	    					apiOne.put("@@para_out_" + i, mapPara);
	    	    				}
	    	    				
	    	    				apiList.add(apiOne);
	    	    				group.put(apiItem.group(), apiList);
	    	    			}
	        				
	        			}
	        		}
	        	}
	        }

		} catch (Exception e) {
			logger.error("生成API出错",e);
			e.printStackTrace();
		}
		
		PrintWriter out = rep.getWriter();
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("code", 0);
		result.put("msg", "成功");
		result.put("data", group);
		ObjectMapper mapper = new ObjectMapper();
        out.write(mapper.writeValueAsString(result));
		out.flush();

		return null;
	}
	
	/**
	 * Each package name becomes a resource path, for example com.a.svc becomes com/a/svc. That
	 * path is resolved through the context class loader and read as a directory on disk.
	 */
	public static List<Class<?>> getClasses(String[] clazzPkgs) throws IOException, ClassNotFoundException {

		List<Class<?>> result = new ArrayList<Class<?>>();
		for(String pk: clazzPkgs){
			
			String path = pk.replace('.', '/');
			ClassLoader classloader = Thread.currentThread().getContextClassLoader();
			URL url = classloader.getResource(path);
	
			// 1.获取包的名字 并进行替换
			// 2.获得包下面的所有类
			List<Class<?>> classes = getClasses(new File(url.getFile()), pk);
			result.addAll(classes);
		}
		return result;
	}

	/**
	 * Walks the directory depth first, adding each subdirectory's name to the package name. A
	 * missing directory gives an empty list.
	 */
	private static List<Class<?>> getClasses(File dir, String pk) throws ClassNotFoundException {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		if (!dir.exists()) {
			return classes;
		}

		for (File f : dir.listFiles()) {
			// 遍历文件夹下的所有的文件 获取到每个文件的名字 并用.号 拼接
			if (f.isDirectory()) {
				classes.addAll(getClasses(f, pk + "." + f.getName()));
			}
			String name = f.getName();
			if (name.endsWith(".class")) {
				// Class.forName 加载（创建）对应的Class对象 并加入到classes中去
				Class<?> forName = Class.forName(pk + "." + name.substring(0, name.length() - 6));
				classes.add(forName);
			}
		}
		return classes;
	}
	
	public static void main(String[] args) throws Exception {
		ApiService ss = new ApiService();
		ss.doc(null,null,null);
	}

}
