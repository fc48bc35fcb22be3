/*
 * Atmosphere handler at /push that keeps each client's GET connection suspended and receives JSON
 * messages over POST. msgType picks the path: 0 is a heartbeat, 1 logs in with a token, and any
 * other type goes to the handler PushCfg registers for it. Login records uuid-to-user and
 * user-to-resource entries in PushCfg, which PushUtil reads to push messages. onStateChange
 * removes those entries when a connection ends. Each handler's payload class is loaded by name
 * once and then cached.
 */
package com.gallavel.mvc.push;

import com.fasterxml.jackson.databind.JsonNode;
import com.gallavel.support.JwtHelper;
import com.gallavel.support.TokenUtil;
import com.gallavel.util.JsonUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.atmosphere.config.service.AtmosphereHandlerService;
import org.atmosphere.cpr.AtmosphereHandler;
import org.atmosphere.cpr.AtmosphereRequest;
import org.atmosphere.cpr.AtmosphereResource;
import org.atmosphere.cpr.AtmosphereResourceEvent;
import org.atmosphere.cpr.AtmosphereResourceFactory;
import org.atmosphere.interceptor.AtmosphereResourceLifecycleInterceptor;

@AtmosphereHandlerService(path = "/push",interceptors = { AtmosphereResourceLifecycleInterceptor.class })
public class DefaultSocketIoHandler implements AtmosphereHandler {
	

	// Injected by Atmosphere and used to look up suspended resources by uuid.
	@Inject
	public AtmosphereResourceFactory arf;
	
	@Override
	public void onRequest(AtmosphereResource r) throws IOException {
		
		AtmosphereRequest req = r.getRequest();

        if (req.getMethod().equalsIgnoreCase("GET")) {
          //一匹配到路径，就会挂起
        	r.suspend();
            System.out.println("onRequest:GET,"+req.getRequestURL());
        }else if(req.getMethod().equalsIgnoreCase("POST")){
        	// Only the first line of the body is read, so a message must be sent on one line.
        	String message = req.getReader().readLine();
        	if(message==null){
        		System.out.println(new Date()+"(onRequest):msg format error,message is null");
        		return;
        	}
        	JsonNode jsonMsg=JsonUtil.toJSONObject(message);
        	if(jsonMsg==null){
        		System.out.println(new Date()+"(onRequest):msg format error,msg="+message);
        		return;
        	}
        	JsonNode msgType=jsonMsg.get("msgType");
        	if(msgType==null){
        		System.out.println(new Date()+"(onRequest):msg format error,msgType error,msg="+message);
        		return;
        	}
        	// A non-numeric msgType reads as 0 and is handled as a heartbeat.
        	int iMsgType=msgType.asInt();
        	
        	if(iMsgType==0){
        		//心跳包
        		return;
        	}else if(iMsgType==1){
        		//登录消息包
        		String token=jsonMsg.get("data").get("token").asText();
        		// A claims code of 0 means the token is valid. The code is echoed back as
        		// {"msgType":1,"data":{"code":n}}. A missing data or token node raises a
        		// NullPointerException.
        		Map<String, Object> claims = JwtHelper.verifyToken(token);
        		int ir = (Integer)claims.get("code");
        		r.write("{\"msgType\":1,\"data\":{\"code\":"+ir+"}}");
        		if(ir!=0){
        			// 消息请求的r不持有连接，关闭按uuid找到的挂起连接
        			arf.find(r.uuid()).close();
        			return;
        		}           		
        		
        		String userName=TokenUtil.getUserNameFromToken(token);
        		// A second login by the same user replaces the earlier resource, so pushes go to
        		// the newest connection. The older uuid stays mapped until its connection ends.
        		PushCfg.cacheUuidUser.put(r.uuid(), userName);
        		PushCfg.cacheSocket.put(userName, r); 
        		return;
        		
        	}else{
        		// The sender is identified only by connection uuid, so it must have logged in
        		// through the same uuid.
        		String userName = PushCfg.cacheUuidUser.get(r.uuid());
        		if(userName==null){
        			System.out.println(new Date()+"(onRequest):user not login,msg="+message);
        			return;
        		}        		
        		
        		IPushMsgHandler handler=PushCfg.getHandler(iMsgType);
        		if(handler==null){
        			System.out.println(new Date()+"(onRequest):msg handler not found,msg="+message);
        			return;
        		}

        		try {
        			Class<?> clazz=PushCfg.cacheClassType.get(handler.getDataClass());
        			if(clazz==null){
        				clazz=Class.forName(handler.getDataClass());
        				PushCfg.cacheClassType.put(handler.getDataClass(), clazz);
        			}
        			
        			PushMsg msg=new PushMsg();
        			msg.setMsgType(iMsgType);
					// The data node is converted to the handler's configured class. The boolean
					// returned by handleMsg is not used.
					msg.setMsg(JsonUtil.jsonNodetoJava(jsonMsg.get("data"), clazz));
					
					handler.handleMsg(msg, userName);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}    		
        		
        	}
        	// Reached only for handler-dispatched types, including when the payload class could
        	// not be loaded.
        	System.out.println("onRequest:"+(message==null?"null":message));

    		// Puts this connection back for the user when the user's entry was removed, e.g. after
    		// another of the user's connections closed.
    		String userName = PushCfg.cacheUuidUser.get(r.uuid());
    		if(userName!=null && !PushCfg.cacheSocket.containsKey(userName)){
    			//如果map中已经有其他终端登录了，就不放入了
    			PushCfg.cacheSocket.put(userName, r); 
    		}
        
        } 
        

		

	}

	@Override
	public void onStateChange(AtmosphereResourceEvent event) throws IOException {
		System.out.println("onStateChange:");
		AtmosphereResource r = event.getResource();
		//WebSocket断开时资源仍是挂起状态，只标记为取消
		if(!r.isSuspended() || event.isCancelled()){
			 String userName=PushCfg.cacheUuidUser.get(r.uuid());
			 AtmosphereResource ar = userName==null ? null : PushCfg.cacheSocket.get(userName);
			 //同一用户在别的终端登录后，只删除本连接自己的登记
			 if(ar!=null && ar.uuid().equals(r.uuid())){
				 PushCfg.cacheSocket.remove(userName);
			 }
			 PushCfg.cacheUuidUser.remove(r.uuid());    
		}
	}


	@Override
	public void destroy() {
		System.out.println("destroy:");
	}
	
	private void notity(){
		Thread t=new Thread(new Runnable() {
			
			@Override
			public void run() {
				int i=0;
				// Loops while i stays non-negative, sleeping 10 seconds between rounds and putting
				// i into both code and data.
				while(i>=0){		
					for(String uuid:PushCfg.cacheSocket.keySet()){
						final AtmosphereResource ar = arf.find(uuid);
						if(ar!=null){
							Map<String, String>  result=new HashMap<String, String>();
							result.put("code", ""+i);
							result.put("data", "test"+i);				    
						    String json = JsonUtil.toJSON(result);			    
						    ar.write(json); 
						}						
					}
					i++;					
					try {
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
			}
		});
		t.start();
	}
	// Wraps one PushMsg inside another; the raw type lets the outer one be assigned as
	// PushMsg<PushMsg<String>>, and it prints 0.
	public static void main(String[] args) throws ClassNotFoundException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException {
		PushMsg<String>  data=new PushMsg<String>();
		data.setMsgType(1);
		data.setMsg("test");
		
		PushMsg m=new PushMsg();
		m.setMsgType(0);
		m.setMsg(data);
		PushMsg<PushMsg<String>> m1=m;
		System.out.println(m1.getMsgType());
		
		
	}

}
