/*
 * An IUpload handler exposing one fixed log file. getFileInfo returns the same record for any id,
 * with a fixed display name and a save path relative to the root. Every request passes the filter,
 * and store and delete only report success.
 */
package com.gallavel.mvc.comm;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class LogDownload implements IUpload {

	@Override
	public int delFileInfo(String uuid) {
		return 0;
	}

	@Override
	public boolean filter(HttpServletRequest req, Map args) {
		return true;
	}

	@Override
	public FileInfo getFileInfo(String uuid) {
		FileInfo fi = new FileInfo();
		fi.setOldName("系统日志.log");
		fi.setSavePath("CdatcSysLog.log");
		return fi;
	}

	@Override
	public String getSubPath(Map args) {
		return null;
	}

	@Override
	public int setFileInfo(FileInfo fi) {
		return 0;
	}

}
