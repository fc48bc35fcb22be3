/*
 * Reads an XML configuration file with dom4j and loads its datasource, service and plugin sections
 * into one static cache map, which the static getters then read. An instance parses its file once,
 * on first use. init runs the loaders in a fixed order and then passes a "log" plugin's "log4j"
 * item to log4j. Every loader writes under its own key prefix, so all instances share, and can
 * overwrite, the same cache.
 */
package com.gallavel.util;

import com.gallavel.db.JdbcTemplateTrans;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class LeyiCfg {
	/**
	 * Shared by all instances. Keys are "datasource.driver", "datasource.ds", "service.all",
	 * "service.privilege", and "plugin." followed by a plugin code.
	 */
	public static Map cache=new HashMap();
	/**
	 * When true, init returns before loading anything.
	 */
	private static boolean bInit=false;
	private String cfgPath;
	private Document document=null;
	
	public LeyiCfg(String cfgPath) {
		this.cfgPath=cfgPath;
	}
	public void setCfgFile(String cfgPath) {
		this.cfgPath=cfgPath;
	}
	/**
	 * Reads cfgPath on the first call and caches the result. If reading fails, the error is
	 * printed, null is returned, and the next call tries the read again.
	 */
	private Document parse() {
		if(document==null) {
			SAXReader reader = new SAXReader();
			try {
				//禁止解析外部实体
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				e.printStackTrace();
			}
			try {
				document = reader.read(new File(cfgPath));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (DocumentException e) {
				e.printStackTrace();
			}
		}
		return document;
	}
	public void init() {
		if(bInit) {
			return;
		}
		if(cfgPath==null) {
			System.out.println("Cfg Error:找不到配置文件！");
			return;
		}
		// Plugins must be loaded before the log step below, because that step reads a plugin entry
		// from the cache.
		initDataSource();
		initMVC();
		initPlugin();
		// Null when no plugin has code "log"; then log4j keeps its own set-up.
		Map logCfg=getPlugCfg("log", "log4j");
		if(logCfg!=null&&logCfg.size()>0) {
			Properties p=new Properties();
			p.putAll(logCfg);
			PropertyConfigurator.configure(p);
		}
		System.out.println("Cfg初始化完成");
	}
	/**
	 * Driver texts are stored as a list in document order. Each ds element becomes a map of its
	 * attributes, keyed by its code. A cache key is written only when matching elements exist, so
	 * otherwise any earlier value stays.
	 */
	public void initDataSource() {
		Iterator iter=null;
		Element element=null;
		List list=parse().selectNodes("/gallavel/datasource/drivers/driver");
		
		if(list.size()>0) {
			List l=new ArrayList();
			iter=list.iterator();
			while(iter.hasNext()) {
				element=(Element)iter.next();
				l.add(element.getData());
			}
			cache.put("datasource.driver", l);
		}
		
		list=parse().selectNodes("/gallavel/datasource/ds");
		if(list.size()>0) {
			Map c=new HashMap();
			iter=list.iterator();
			while(iter.hasNext()){
				element=(Element) iter.next();
				Iterator iter0=element.attributeIterator();
				Map item=new HashMap();
				String itemCode=null;
				while(iter0.hasNext()){
					Attribute attribute=(Attribute)iter0.next();
					String attValue=attribute.getValue();
					String attName=attribute.getName();
					item.put(attName, attValue);
					if(attName.equals("code")) {
						itemCode=attValue;
					}
				}
				
				// A ds element without a code is stored under a null key. A later ds with the same
				// code replaces the earlier one.
				c.put(itemCode, item);
			}
			cache.put("datasource.ds", c);
		}
	}
	/**
	 * Every service element needs code and class attributes. Both maps are replaced each time,
	 * even when they are empty.
	 */
	public void initMVC() {
		Element element=null;
		Map serviceMap=new HashMap();
		Map<String,String> privilegeMap=new HashMap<String,String>();
		List list=parse().selectNodes("/gallavel/mvc/service");
		
		for(int i=0;i<list.size();i++) {
			element=(Element)list.get(i);
			String itemCode=element.attribute("code").getValue();
			
			// Class names and forward targets share one map. Example: service code="user"
			// class="a.B" with a forward code="list" holding "/list.jsp" gives
			// "service.user"→"a.B" and "service.user.list"→"/list.jsp".
			serviceMap.put("service."+itemCode, element.attribute("class").getValue());
			Attribute attr=element.attribute("privilege");
			privilegeMap.put("service."+itemCode, attr==null?"1":attr.getValue());
			List list0=element.selectNodes("forward");
			for(int j=0;j<list0.size();j++) {
				element=(Element)list0.get(j);
				serviceMap.put("service."+itemCode+"."+element.attribute("code").getValue(),element.getData());
			}
		}
		cache.put("service.all", serviceMap);
		cache.put("service.privilege", privilegeMap);
	}
	/**
	 * An items element without plugType uses the attribute style, and plugType "1" uses the param
	 * style. Items with any other plugType are skipped.
	 */
	public void initPlugin() {
		List list=parse().selectNodes("/gallavel/plugin/items");
		for(int i=0;i<list.size();i++) {
			Element element=(Element)list.get(i);
			String plugType=element.attributeValue("plugType");
			if(plugType==null){
				initPlugin(element,element.attributeValue("code"));
			}else if("1".equals(plugType)) {
				initPlugin1(element,element.attributeValue("code"));
			}
		}
	}
	
	/**
	 * The items element's own attributes are stored under "default". Each item child becomes a map
	 * of its attributes, keyed by its code.
	 */
	private void initPlugin(Element element,String plugCode) {
		Iterator iter=element.attributeIterator();
		Map plugCfg=new HashMap();
		Map pMap=new HashMap();//默认配置插件
		while(iter.hasNext()){
			Attribute attribute=(Attribute)iter.next();
			pMap.put(attribute.getName(), attribute.getValue());
		}
		plugCfg.put("default",pMap);
		
		// Children are matched by code across the whole document, so every items element with this
		// code contributes its children here.
		List list=parse().selectNodes("/gallavel/plugin/items[@code='"+plugCode+"']/item");
		iter=list.iterator();
		while(iter.hasNext()){
			element=(Element) iter.next();
			Iterator iter0=element.attributeIterator();
			Map item=new HashMap();
			String itemCode=null;
			while(iter0.hasNext()){
				Attribute attribute=(Attribute)iter0.next();
				String attValue=attribute.getValue();
				String attName=attribute.getName();
				item.put(attName, attValue);
				if(attName.equals("code")) {
					itemCode=attValue;
				}
			}
			//再判断默认配置插件中是否有该插件中缺少的参数
			iter0=pMap.keySet().iterator();
			while(iter0.hasNext()){
				Object key=iter0.next();
				if(item.containsKey(key)){
					Object value=item.get(key);
					// Example: items level="INFO" with item level="" gives the item level "INFO".
					// An item without a code also inherits the items code, but is stored under a
					// null key.
					if(value==null||value.toString().equals("")){
						item.put(key, pMap.get(key));
					}
				}else{
					item.put(key, pMap.get(key));
				}
			}
			plugCfg.put(itemCode, item);
		}
		cache.put("plugin."+plugCode, plugCfg);
	}
	@SuppressWarnings("unchecked")
	public void initPlugin1(Element element,String plugCode) {
		Map plugCfg=new HashMap();
		List list=element.selectNodes("item");
		for(int i=0;i<list.size();i++) {
			Element e=(Element)list.get(i);
			String itemCode=e.attribute("code").getValue();
			Map m=new HashMap();
			List list0=e.selectNodes("param");
			for(int j=0;j<list0.size();j++) {
				e=(Element)list0.get(j);
				m.put(e.attribute("name").getValue(), e.getData());
			}
			plugCfg.put(itemCode, m);
		}
		cache.put("plugin."+plugCode, plugCfg);
	}
	public static Map getPlugCfg(String plugCode) {
		return (Map) cache.get("plugin."+plugCode);
	}
	/**
	 * Empty or null itemCode returns the items element's own attributes; null if the plugin code
	 * was never loaded.
	 */
	public static Map getPlugCfg(String plugCode,String itemCode) {
		Map plugCfg=(Map) cache.get("plugin."+plugCode);
		if(plugCfg==null) {
			return null;
		}
		if(itemCode==null||itemCode.equals("")) {
			return (Map)plugCfg.get("default");
		}else {
			return (Map)plugCfg.get(itemCode);
		}
	}
	public static Map getDsCfg() {
		return (Map)cache.get("datasource.ds");
	}
	/**
	 * Needs at least one ds to be loaded, or getDsCfg() returns null. Returns null for an unknown
	 * code.
	 */
	public static Map getDsCfg(String dsCode) {
		return (Map)getDsCfg().get(dsCode);
	}
	/**
	 * Both the ds code and the attribute must exist, otherwise a NullPointerException is thrown.
	 */
	public static String getDsCfgAtt(String dsCode,String attName) {
		return ((Map) getDsCfg().get(dsCode)).get(attName).toString();
	}
	public static List getDsDriver() {
		return (List)cache.get("datasource.driver");
	}
	public static Map getService() {
		return (Map)cache.get("service.all");
	}
	public static Map<String, String> getPriviege() {
		return (Map)cache.get("service.privilege");
	}
	public static void main(String[] args) {
		LeyiCfg cfg=new LeyiCfg("E:/Project/ATCRMS/cdatcUtil/WebContent/WEB-INF/cdatcCfg.xml");
		cfg.init();
		JdbcTemplateTrans jt=new JdbcTemplateTrans("mysqlRMSA");
		List list=jt.query("select * from upfiles");
		for(int i=0;i<list.size();i++) {
			new NamedMap((Map)list.get(i));
		}
		try {
			String s="s";
			Integer.parseInt(s);
		}catch(Exception e) {
			
		}
	}
}
