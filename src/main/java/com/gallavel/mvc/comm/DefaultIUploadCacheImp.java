/*
 * An in-memory IUpload handler. Records sit in a static Hashtable keyed by uuid, shared by all
 * instances and gone when the class unloads. Every request passes the filter, and files are
 * grouped into year-month directories.
 */
package com.gallavel.mvc.comm;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class DefaultIUploadCacheImp implements IUpload {
	private static Map cache = new Hashtable();

	@Override
	public boolean filter(HttpServletRequest req, Map args) {
		System.out.println(args);
		return true;
	}

	@Override
	public FileInfo getFileInfo(String uuid) {
		// 没有id时没有文件信息
		return uuid == null ? null : (FileInfo) cache.get(uuid);
	}

	@Override
	public int setFileInfo(FileInfo fi) {
		cache.put(fi.getUuid(), fi);
		return 0;
	}

	@Override
	public String getSubPath(Map args) {
		Calendar cal = Calendar.getInstance();
		int month = cal.get(Calendar.MONTH) + 1;
		// Month 3 of year Y gives Y followed by "03"; months 10 to 12 need no padding.
		return String.valueOf(cal.get(Calendar.YEAR)) + (month > 9 ? month : ("0" + month));
	}

	@Override
	public int delFileInfo(String uuid) {
		cache.remove(uuid);
		return 0;
	}

}
