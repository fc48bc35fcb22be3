/*
 * Uses the PushCfg registries to list online users and send JSON to a user's current connection.
 */
package com.gallavel.mvc.push;

import com.gallavel.util.JsonUtil;

import java.util.Date;

import org.atmosphere.cpr.AtmosphereResource;

public class PushUtil{
	/**
	 * 返回在线的用户
	 * */
	public static String[] allOnlineUser(){
		// A user with several logged-in connections appears once per connection.
		return PushCfg.cacheUuidUser.values().toArray(new String[0]);
	}
	
	public static void pushMsg(PushMsg<?> msg,String userName){
		AtmosphereResource ar = PushCfg.cacheSocket.get(userName);
		if(ar!=null){
			// Unknown or logged-out users only produce a console line.
			ar.write(JsonUtil.toJSON(msg));	
		}else{
			System.out.println(new Date()+":Push error,ar is null or ar is not ready");
		}
		
	}	
}
