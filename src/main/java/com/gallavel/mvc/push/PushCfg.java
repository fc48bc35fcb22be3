/*
 * Static registries shared by the push channel: payload classes by name, one resource per
 * logged-in user, the user behind each connection uuid, and handlers by msgType.
 */
package com.gallavel.mvc.push;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.atmosphere.cpr.AtmosphereResource;

public class PushCfg {
	public  static Map<String, Class<?>> cacheClassType=new ConcurrentHashMap<String, Class<?>>();
	public  static Map<String, AtmosphereResource> cacheSocket=new ConcurrentHashMap<String, AtmosphereResource>();
	public  static Map<String, String> cacheUuidUser=new ConcurrentHashMap<String, String>();	
	private static Map<Integer, IPushMsgHandler> handlerCache;
	
	/**
	 * Must run before getHandler or setHandler, which otherwise throw. Calling it again discards
	 * every registered handler.
	 */
	public static void createCache(){
		handlerCache=new HashMap<Integer, IPushMsgHandler>();
	}
	
	public static IPushMsgHandler getHandler(int msgType){
		return handlerCache.get(msgType);
	}
	
	public static void setHandler(int msgType,IPushMsgHandler handler){
		handlerCache.put(msgType, handler);
	}	
}
