/*
 * Loads a properties file from a filesystem path and looks up keys. init must run before readKey,
 * and a failed load is only printed, leaving an empty table whose lookups return null.
 */
package com.gallavel.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class IniUtil {
	private Properties iniCfg = null;
	private String path = null;

	public IniUtil(String path) {
		this.path = path;
	}

	public void init() {
		iniCfg = new Properties();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(path);
			iniCfg.load(fis);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public String readKey(String key) {
		return iniCfg.getProperty(key);
	}

}
