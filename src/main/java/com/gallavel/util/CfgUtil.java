/*
 * Reads plugin settings from LeyiCfg.getPlugCfg and installs implementations by class name through
 * reflection. initValidate either installs one provider from the default entry and sets the mode
 * to "interface", or registers one rule per other entry under its code. initPrivilege installs an
 * executor from the default entry, runs initResourcePrivilege on it, then installs an optional
 * data filter. Reflection errors are printed, not thrown.
 */
package com.gallavel.util;

import com.gallavel.privilege.IPrivilegeDataFilter;
import com.gallavel.privilege.IPrivilegeExecutor;
import com.gallavel.privilege.PrivilegeUtil;
import com.gallavel.validate.IValidateProvider;
import com.gallavel.validate.IValidateRule;
import com.gallavel.validate.ValidateUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class CfgUtil {
	
	/**
	 * @description: 初始化验证部分
	 */
	@SuppressWarnings("unchecked")
	public static void initValidate() {
		if (LeyiCfg.getPlugCfg("validate") == null) {
			System.out.println("LeyiCore:Validate cfg not found");
			return;
		}

		// The validate config needs a "default" entry, since containsKey is called on it directly.
		if (LeyiCfg.getPlugCfg("validate", "default").containsKey("impl")) {
			String implClazz = LeyiCfg.getPlugCfg("validate", "default")
					.get("impl").toString();
			try {
				ValidateUtil.getInstance().setValidateProvider(
						(IValidateProvider) Class.forName(implClazz).newInstance());
				ValidateUtil.getInstance().setValidateMode("interface");
			} catch (InstantiationException | IllegalAccessException  | ClassNotFoundException e) {
				e.printStackTrace();
			}
			// With a default impl present, the per-item rule entries are not read.
			return;
		}

		Map<String, Map<String, String>> valiCfg = (Map<String, Map<String, String>>) LeyiCfg
				.getPlugCfg("validate");
		for (String key : valiCfg.keySet()) {
			if (key.equals("default"))
				continue;
			Map<String, String> valiItem = valiCfg.get(key);
			try {
				String itemCode = valiItem.get("code");
				String impl = valiItem.get("impl");
				String args = valiItem.get("args");
				Class<?> clazz = Class.forName(impl);
				if (args != null && !args.equals("")) {
					// Each argument's type is String, so the rule class needs a public constructor
					// with that many String parameters: "1,10" looks up (String, String). The
					// String[] is passed as the whole argument list.
					String[] argsIns = args.split(",");
					Class<?>[] argsType = new Class[argsIns.length];
					for (int i = 0; i < argsIns.length; i++) {
						argsType[i] = argsIns[i].getClass();
					}
					Constructor<?> constructor = clazz
							.getConstructor(argsType);
					ValidateUtil.getInstance().addValidateRules(itemCode,
							(IValidateRule) constructor.newInstance(argsIns));
				} else {
					// With no args the rule class needs a public no-argument constructor.
					ValidateUtil.getInstance().addValidateRules(itemCode,
							(IValidateRule) clazz.newInstance());
				}
			} catch (ClassNotFoundException | InstantiationException | IllegalArgumentException | IllegalAccessException | SecurityException | NoSuchMethodException | InvocationTargetException e) {
				// One failing item is logged and the loop moves on to the next key.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * @description: 初始化权限部分
	 */
	public static void initPrivilege() {
		if (LeyiCfg.getPlugCfg("privilege") == null) {
			System.out.println("privilege cfg not found");
			return;
		}

		// As with validate, the privilege config needs a "default" entry; without an impl key
		// there, nothing is installed.
		if (LeyiCfg.getPlugCfg("privilege", "default").containsKey("impl")) {
			final String implClazz = LeyiCfg.getPlugCfg("privilege", "default")
					.get("impl").toString();
			try {
				PrivilegeUtil.setPrivilegeExecutor((IPrivilegeExecutor) Class
						.forName(implClazz).newInstance());
				// initResourcePrivilege runs right after the executor is set, inside the same try.
				PrivilegeUtil.getPrivilegeExecutor().initResourcePrivilege();
			} catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
				e.printStackTrace();
			}

			// dataFilter is read whether or not the executor was created; when it is absent no
			// filter is set.
			Object oDataClazz = LeyiCfg.getPlugCfg("privilege", "default")
			.get("dataFilter");

			if (oDataClazz != null) {
				final String dataClazz = oDataClazz.toString();
				try {
					PrivilegeUtil
					.setPrivilegeDataFilter((IPrivilegeDataFilter) Class
							.forName(dataClazz).newInstance());
				} catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
