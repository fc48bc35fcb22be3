package com.gallavel.mvc;

import com.gallavel.mvc.push.IPushMsgHandler;
import com.gallavel.mvc.push.PushCfg;
import com.gallavel.net.ISocketServer;
import com.gallavel.task.ITask;
import com.gallavel.task.TheadTaskExceptionHandler;
import com.gallavel.util.CfgUtil;
import com.gallavel.util.LeyiCfg;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletException;
import javax.servlet.ServletRegistration;
import javax.servlet.annotation.WebListener;

import org.atmosphere.cpr.AtmosphereServlet;

@WebListener
public class DefaultContextListener implements ServletContextListener {
	
	/**
	 * This is instance state, so shutdown sees only what this same listener started. A later task
	 * with the same code replaces the earlier entry.
	 */
	private Map<String, Object> taskMapCache = new HashMap<String, Object>();

	public void contextDestroyed(ServletContextEvent sce) {
		System.out.println("开始停止Tomcat");
		Iterator<String> keyIte = taskMapCache.keySet().iterator();
		while(keyIte.hasNext()){
			Object taskInst = taskMapCache.get(keyIte.next());
			if(taskInst instanceof ITask){
				ITask task = (ITask)taskInst;
				task.stopTask();
				System.out.println(String.format("停止任务：%s", task.getClass().getName()));
			}else if(taskInst instanceof ISocketServer){
				ISocketServer socket = (ISocketServer)taskInst;
				socket.stop();
				System.out.println(String.format("停止Socket任务：%s", socket.getClass().getName()));
			}else if(taskInst instanceof Thread){
				Thread thread = (Thread)taskInst;
				thread.stop();
				System.out.println(String.format("停止Socket任务：%s", thread.getClass().getName()));
			}
		}
		System.out.println("停止Tomcat完成");
	}

	public void contextInitialized(ServletContextEvent sce) {
		System.out.println("开始启动Tomcat");
		//初始化配置
		LeyiCfg cdatcCfg = new LeyiCfg(sce.getServletContext().getRealPath("WEB-INF/LycatCfg.xml"));
	    cdatcCfg.init();
		System.out.println("配置初始化完成");
	    //初始化Task
	    Map<?, ?> taskMap = LeyiCfg.getPlugCfg("task");
	    // 没有task插件时也要继续初始化权限、验证与Push
	    if (taskMap == null) taskMap = new HashMap<String, Object>();
	    Iterator<?> iteTask = taskMap.keySet().iterator();
		while (iteTask.hasNext()) {
			String taskKey = iteTask.next().toString();
			Map<?, ?> taskItem = (Map<?, ?>) taskMap.get(taskKey);
			// Only the string 1 starts a task, and tasks without startonload are skipped.
			if(!taskItem.containsKey("startonload") 
					|| !taskItem.get("startonload").equals("1")) continue;
			// taskType 1 runs a Runnable on its own thread, ITask calls startTask, and 2 starts a
			// socket server on the configured port. Other values are ignored.
			if(taskItem.get("taskType").equals("1")){
				initThreadTask(taskItem);
			}else if(taskItem.get("taskType").equals("ITask")){
				initITask(taskItem);
			}else if(taskItem.get("taskType").equals("2")){
				initSocketTask(taskItem);
			}
		}
		
		//生成权限
		CfgUtil.initPrivilege();
		//初始化请求验证数据
		CfgUtil.initValidate();
		
		//初始化Push配置
		initPushCfg(sce.getServletContext());
		
		System.out.println("Task初始化完成");
	}
	
	private void initThreadTask(Map<?, ?> taskItem) {
		String impl = taskItem.get("impl").toString();
		try {
			// The impl class needs a public no-argument constructor. A class that is not a
			// Runnable fails the cast, which is not caught here.
			Runnable runnable = (Runnable) Class.forName(impl).newInstance();
			//处理初始化参数
			if(taskItem.get("initPara") != null){
				// An optional setInitPara(String) method receives initPara. If it is missing or
				// throws, the error is printed and the thread still starts.
				Class[] paras = { String.class };
		        try {
		        	Method m = runnable.getClass().getMethod("setInitPara", paras);
					try {
						m.invoke(runnable, taskItem.get("initPara").toString());
					} catch (IllegalArgumentException | InvocationTargetException e) {
						System.out.println(String.format("启动线程任务初始化异常：%s", e.getMessage()));
					}
				} catch (NoSuchMethodException | SecurityException e) {
					System.out.println(String.format("启动线程任务初始化异常：%s", e.getMessage()));
				}
			}
			
			// The thread is named after the task code, which also keys the cache.
			Thread rc = new Thread(runnable,taskItem.get("code").toString());
			rc.setUncaughtExceptionHandler(new TheadTaskExceptionHandler());
			rc.start();
			taskMapCache.put(taskItem.get("code").toString(),rc);
			System.out.println(String.format("启动线程任务完成：%s", impl));
		} catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
			System.out.println(String.format("启动线程任务异常：%s", impl));
			e.printStackTrace();
		}
	}
	
	private void initITask(Map<?, ?> taskItem) {
		String impl = taskItem.get("impl").toString();
		try {
			ITask task = (ITask) Class.forName(impl).newInstance();
			// startTask runs on the context's startup thread, and the task is recorded only after
			// it returns.
			task.startTask();
			taskMapCache.put(taskItem.get("code").toString(),task);
			System.out.println(String.format("启动ITask任务完成：%s", impl));
		} catch (InstantiationException e) {
			System.out.println(String.format("启动ITask任务异常：%s", impl));
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			System.out.println(String.format("启动ITask任务异常：%s", impl));
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			System.out.println(String.format("启动ITask任务异常：%s", impl));
			e.printStackTrace();
		}
	}
	
	private void initSocketTask(Map<?, ?> taskItem) {
		String impl = taskItem.get("impl").toString();
		try {
			ISocketServer socket = (ISocketServer) Class.forName(impl).newInstance();
			// A non-numeric port throws NumberFormatException, which none of the catches below
			// handle.
			socket.setPort(Integer.parseInt(taskItem.get("port").toString()));
			socket.start();
			taskMapCache.put(taskItem.get("code").toString(),socket);
			System.out.println(String.format("启动Socket任务完成：%s", impl));
		} catch (InstantiationException e) {
			System.out.println(String.format("启动Socket任务异常：%s", impl));
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			System.out.println(String.format("启动Socket任务异常：%s", impl));
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			System.out.println(String.format("启动Socket任务异常：%s", impl));
			e.printStackTrace();
		}
	}
	
	private void initPushCfg(ServletContext sc){
		Map<?, ?> pushMap = LeyiCfg.getPlugCfg("push");
	    // Without a push plugin, no handler cache is created and no push servlet is registered.
	    if (pushMap == null) return;
	    
	    PushCfg.createCache();
	    Iterator<?> itePush = pushMap.keySet().iterator();
		while (itePush.hasNext()) {
			String pushKey = itePush.next().toString();
			if(pushKey.equals("default")) continue;
			Map<?, ?> pushHandler = (Map<?, ?>) pushMap.get(pushKey);
			//处理权限
			Object oAuth = pushHandler.get("auth");
			// Any nonzero integer, for example 2, turns auth on, and a missing value leaves it
			// off.
			boolean auth = oAuth != null && Integer.parseInt(oAuth.toString()) != 0;
			//处理程序
			String handlerClazz = pushHandler.get("handler").toString();
			IPushMsgHandler handler = null;
			try {
				handler = (IPushMsgHandler) Class.forName(handlerClazz).newInstance();
			} catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
				e.printStackTrace();
				// 跳过不能加载的处理程序，其余照常初始化
				continue;
			}
			handler.setAuth(auth);
			handler.setDataClass(pushHandler.get("data").toString());
			Integer msgType = Integer.parseInt(pushHandler.get("msgType").toString());
			PushCfg.setHandler(msgType,handler);
		}
		
		try {
			// The servlet is registered even if every handler failed to load.
			initPushServlet(sc);
		} catch (ServletException e) {
			e.printStackTrace();
		}
	}
	
	private void initPushServlet(ServletContext servletContext) throws ServletException {
		ServletRegistration.Dynamic servlet = servletContext.addServlet("AtmosphereServlet", AtmosphereServlet.class);
		// WebSocket端点只映射/push本身；为0时Atmosphere不注册任何JSR356端点
		servlet.setInitParameter("org.atmosphere.cpr.jsr356.pathMappingLength", "1");
		// Atmosphere's transports rely on asynchronous request handling.
		servlet.setAsyncSupported(true);
		servlet.addMapping("/push/*");
		// Loads at startup rather than on the first /push request.
		servlet.setLoadOnStartup(1);
	}

}
