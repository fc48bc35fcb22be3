/*
 * Serves file upload, download, image view, existence check and delete as service methods reached
 * through DefaultService. Each method reads the request's code, gets that code's IUpload handler
 * and argument map from UploadBase, and proceeds only if the handler's filter accepts the request.
 * The handler supplies the sub-directory and stores or looks up FileInfo records by id. UploadBase
 * resolves the root directory and does the disk and stream work. Every method returns null so the
 * dispatcher does not forward; upload, chk and del write a small status text themselves.
 */
package com.gallavel.mvc;

import com.gallavel.mvc.comm.FileInfo;
import com.gallavel.mvc.comm.IUpload;
import com.gallavel.mvc.comm.UploadBase;

import java.io.File;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DefaultUploadService extends DefaultService {

	/**
	 * Replies code "1" with the original name, size and id. It replies code "0" when the filter
	 * rejects, no file was saved, or setFileInfo returns a negative value.
	 */
	public String upload(HttpServletRequest req, HttpServletResponse rep, ServletContext sc) throws Exception {
		String code = UploadBase.getCode(req);
		IUpload iu = UploadBase.getInterface(code);
		Map args = UploadBase.getArgsMap(req);
		if (iu.filter(req, args)) {
			String path = UploadBase.getRootPath(code, sc);
			String savePath = iu.getSubPath(args);
			// The file lands at root/subPath/uuid+ext, and the FileInfo keeps the part below root
			// as its save path.
			FileInfo fm = UploadBase.saveToFile(req, path, savePath);
			// 不是上传请求或保存失败时没有文件信息
			if (fm != null && iu.setFileInfo(fm) >= 0) {
				// 原文件名按JS字符串转义，其中的标记字符不会被浏览器当作HTML
				String old = fm.getOldName().replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\u003c")
						.replace(">", "\\u003e").replace("&", "\\u0026");
				// Escaping the original name keeps quotes and backslashes from ending the quoted
				// value.
				rep.getWriter().write("{code:\"1\",old:\"" + old + "\",size:\"" + fm.getSize() + "\",id:\""
						+ fm.getUuid() + "\"}");
			} else {
				rep.getWriter().write("{code:\"0\"}");
			}
		} else {
			rep.getWriter().write("{code:\"0\"}");
		}
		rep.flushBuffer();
		return null;
	}

	public String download(HttpServletRequest req, HttpServletResponse rep, ServletContext sc) throws Exception {
		String code = UploadBase.getCode(req);
		IUpload iu = UploadBase.getInterface(code);
		if (iu.filter(req, UploadBase.getArgsMap(req))) {
			String path = UploadBase.getRootPath(code, sc);
			// The id parameter selects the record; what it resolves to depends on the handler.
			FileInfo fi = iu.getFileInfo(req.getParameter("id"));
			// When the filter rejects, nothing is written and the response body stays empty.
			UploadBase.download(path, fi, req, rep);
		}
		return null;
	}

	public String viewImg(HttpServletRequest req, HttpServletResponse rep, ServletContext sc) throws Exception {
		String code = UploadBase.getCode(req);
		IUpload iu = UploadBase.getInterface(code);
		if (iu.filter(req, UploadBase.getArgsMap(req))) {
			String path = UploadBase.getRootPath(code, sc);
			FileInfo fi = iu.getFileInfo(req.getParameter("id"));
			UploadBase.viewImg(path, fi, rep);
		}
		return null;
	}

	public String chk(HttpServletRequest req, HttpServletResponse rep, ServletContext sc) throws Exception {
		String code = UploadBase.getCode(req);
		IUpload iu = UploadBase.getInterface(code);
		if (iu.filter(req, UploadBase.getArgsMap(req))) {
			String path = UploadBase.getRootPath(code, sc);
			FileInfo fi = iu.getFileInfo(req.getParameter("id"));
			// 已删除的文件没有文件信息
			if (fi != null && new File(path + File.separator + fi.getSavePath()).exists()) {
				rep.getWriter().write("{code:\"1\"}");
			} else {
				rep.getWriter().write("{code:\"0\"}");
			}
		}
		// When the filter rejects, no status text is written before this flush.
		rep.flushBuffer();
		return null;
	}

	public String del(HttpServletRequest req, HttpServletResponse rep, ServletContext sc) throws Exception {
		try {
			String code = UploadBase.getCode(req);
			IUpload iu = UploadBase.getInterface(code);
			if (iu.filter(req, UploadBase.getArgsMap(req))) {
				String path = UploadBase.getRootPath(code, sc);
				FileInfo fi = iu.getFileInfo(req.getParameter("id"));
				// The disk file is removed only after the handler reports its record deleted (>=
				// 0); a file already gone is not treated as an error.
				if (iu.delFileInfo(fi.getUuid()) >= 0) {
					File file = new File(path + File.separator + fi.getSavePath());
					if (file.exists()) {
						file.delete();
					}
				}
			}
			// Code "1" is written whenever no exception occurred, also when the filter rejects or
			// delFileInfo returns a negative value.
			rep.getWriter().write("{code:\"1\"}");
		} catch (Exception e) {
			// Any exception, such as a code with no configuration entry, produces code "0".
			e.printStackTrace();
			rep.getWriter().write("{code:\"0\"}");
		}
		rep.flushBuffer();
		return null;
	}

}
