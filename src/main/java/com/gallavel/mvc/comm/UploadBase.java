/*
 * Static helpers behind the upload services. Each cfg entry, keyed by the request's code, gives a
 * root path, how to resolve it, a handler class and extra parameter names. getCode, getInterface,
 * getRootPath and getArgsMap read that configuration. saveToFile and parse store multipart files
 * under root/subPath with random UUID names. viewImg and download stream a stored file back
 * through dealDataAndClose.
 */
package com.gallavel.mvc.comm;

import com.gallavel.util.HttpUtil;
import com.gallavel.util.LeyiCfg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class UploadBase {
	/**
	 * Replaced by the static block. Each value is a map with path, pathType, filter and an
	 * optional args entry.
	 */
	public static Map cfg = new HashMap();
	/**
	 * One IUpload instance per handler class name, shared by every code that names that class.
	 */
	public static Map classCache = new ConcurrentHashMap();
	static {
		cfg = LeyiCfg.getPlugCfg("upload");
	}

	/**
	 * 保存上传文件到本地目录
	 * 
	 * @return 成功返回文件信息，失败返回null
	 * @throws Exception
	 */
	public static FileInfo saveToFile(HttpServletRequest req, String path, String savePath) throws Exception {
		// A non-multipart request returns null without its body being read.
		if (ServletFileUpload.isMultipartContent(req)) {
			// 创建文件项目工厂对象
			FileItemFactory factory = new DiskFileItemFactory();

			// 创建文件上传核心对象
			ServletFileUpload upload = new ServletFileUpload(factory);
			// 设置编码
			upload.setHeaderEncoding("UTF-8");
			// 开始解析数据
			try {
				// 判断上传文件的保存目录是否存在
				File file = new File(path + File.separator + savePath);
				// Missing parent directories are created too; a failed create surfaces when the
				// output file is opened, and the catch then returns null.
				if (!file.exists()) {
					file.mkdirs();

				}
				// One FileInfo is reused for every file part, so with several files it ends up
				// describing the last one, while each part is still written under its own UUID
				// name.
				FileInfo fm = new FileInfo();
				List items = upload.parseRequest(req);
				// 遍历
				Iterator iter = items.iterator();
				FileItem item = null;
				while (iter.hasNext()) {
					// 获取文件项目
					item = (FileItem) iter.next();

					// Form fields have no file name, so only file parts are saved.
					if (item.getName() == null) {
						// 跳转到下一个文件项目
						continue;
					}
					// The extension keeps its dot: "a.tar.gz" gives ".gz", and "README" gives "".
					int dot = item.getName().lastIndexOf(".");
					fm.setExt(dot >= 0 ? item.getName().substring(dot) : "");
					fm.setOldName(item.getName());
					fm.setUuid(UUID.randomUUID().toString());
					fm.setSize(item.getSize());
					// The relative path is sub + separator + uuid + ext, which chk, del and the
					// streaming methods later join to the root.
					fm.setSavePath(savePath + File.separator + fm.getUuid() + fm.getExt());

					// 保存文件数据
					InputStream is = item.getInputStream();
					FileOutputStream fos = new FileOutputStream(path + File.separator + fm.getSavePath());
					byte[] bytes = new byte[1024];
					int iLength = 0;
					while ((iLength = is.read(bytes)) != -1) {
						fos.write(bytes, 0, iLength);
					}
					// 刷新到磁盘
					fos.flush();
					// 关闭流
					if (fos != null) {
						fos.close();
					}
					if (is != null) {
						is.close();
					}
				}
				// With no file part present, an empty FileInfo comes back rather than null.
				return fm;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}

	public static void viewImg(String path, FileInfo fi, HttpServletResponse rep) {
		setImgHeader(rep);
		try {
			dealDataAndClose(path + File.separator + fi.getSavePath(), rep.getOutputStream());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void download(String path, FileInfo fi, HttpServletRequest req, HttpServletResponse rep) {
		// The Content-Disposition name is the original file name, while the bytes come from the
		// stored UUID path.
		setDownloadHeader(req, rep, fi.getOldName());
		try {
			dealDataAndClose(path + File.separator + fi.getSavePath(), rep.getOutputStream());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void dealDataAndClose(String filePath, OutputStream out) {
		try {
			File file = new File(filePath);
			// For a missing file nothing is written, so the client gets the headers already set
			// and an empty body.
			if (!file.exists()) {
				return;
			}
			dealDataAndClose(new FileInputStream(file), out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1, then flushes and closes both streams,
	 * including the caller's output stream.
	 */
	public static void dealDataAndClose(InputStream is, OutputStream out) {
		try {
			byte[] bytes = new byte[1024];
			int iLength = 0;
			while ((iLength = is.read(bytes)) != -1) {
				out.write(bytes, 0, iLength);
			}
			out.flush();
			if (out != null) {
				out.close();
			}
			if (is != null) {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void setImgHeader(HttpServletResponse rep) {
		rep.setContentType("image/*");
		rep.setHeader("Pragma", "No-cache");
		rep.setHeader("Cache-Control", "no-cache");
		rep.setDateHeader("Expires", 0);
	}

	public static void setDownloadHeader(HttpServletRequest req, HttpServletResponse rep, String fileName) {
		rep.setContentType("application/octet-stream;charset=UTF-8");
		try {
			// IE gets a URL-encoded name, where URLEncoder turns spaces into "+". Other browsers
			// get the UTF-8 bytes reread as ISO-8859-1, so the raw UTF-8 bytes go out in the
			// header.
			if (isIe(req)) {
				rep.setHeader("Content-Disposition",
						"attachment;filename=\"" + URLEncoder.encode(fileName, "UTF-8") + "\"");
			} else {
				rep.setHeader("Content-Disposition", "attachment;filename=\""
						+ new String(fileName.getBytes("UTF-8"), "ISO-8859-1") + "\"");
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		rep.setHeader("Pragma", "No-cache");
		rep.setDateHeader("Expires", 0);
	}

	public static boolean isIe(HttpServletRequest req) {
		String userAgent = req.getHeader("User-agent");
		// Requires "MSIE" after the first character of the agent string; a missing header counts
		// as not IE.
		if (userAgent != null && userAgent.indexOf("MSIE") > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 根据参数code获取upload配置类型
	 */
	public static String getCode(HttpServletRequest req) {
		return HttpUtil.getString(req, "code", "default");
	}

	/**
	 * 根据code获取root path
	 */
	public static String getRootPath(String code, ServletContext sc) {
		Map cfgOne = (Map) cfg.get(code);
		String path = cfgOne.get("path").toString();
		String pathType = cfgOne.get("pathType").toString();
		// pathType "1" means a web-app-relative path resolved with getRealPath; any other value is
		// used as given. A code with no entry, or an entry without path or pathType, throws
		// NullPointerException.
		return (pathType.equals("1") ? sc.getRealPath(path) : path);
	}

	/**
	 * 根据code获取上传前业务权限条件判断及保存子目录结构命名类
	 * 
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws ClassNotFoundException
	 */
	public static IUpload getInterface(String code)
			throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		Map cfgOne = (Map) cfg.get(code);
		String filterClassName = cfgOne.get("filter").toString();
		// The handler is created once through its public no-arg constructor, then reused.
		if (!classCache.containsKey(filterClassName)) {
			Class c = Class.forName(filterClassName);
			classCache.put(filterClassName, (IUpload) c.newInstance());
		}

		return (IUpload) classCache.get(filterClassName);
	}

	/**
	 * 根据code获取参数
	 */
	public static Map getArgsMap(HttpServletRequest req) {
		String code = getCode(req);
		Map cfgOne = (Map) cfg.get(code);
		// args is a comma-separated list of parameter names, e.g. "type,owner" gives {type: param
		// type, owner: param owner}, with absent parameters mapped to null. A missing or empty
		// list gives an empty map.
		String arg = cfgOne.get("args") == null ? null : cfgOne.get("args").toString();
		Map para = new HashMap();
		if (arg != null && !arg.equals("")) {
			String[] args = arg.split(",");

			for (int i = 0; i < args.length; i++) {
				para.put(args[i], req.getParameter(args[i]));
			}
			return para;
		} else {
			return para;
		}
	}

	/**
	 * 解析请求参数并保存上传文件到本地目录
	 * 
	 * @return 请求参数及文件信息Map
	 */
	public static Map parse(HttpServletRequest req, String path, String savePath) {
		// Works like saveToFile but also collects form fields and gives each file its own record.
		// Two files yield keys "_FileInfo1", "_FileInfo2" and "_FileInfoNum" = 2.
		Map map = new HashMap();

		if (ServletFileUpload.isMultipartContent(req)) {
			// 创建文件项目工厂对象
			FileItemFactory factory = new DiskFileItemFactory();

			// 创建文件上传核心对象
			ServletFileUpload upload = new ServletFileUpload(factory);
			// 设置编码
			upload.setHeaderEncoding("UTF-8");
			// 开始解析数据
			try {
				// 判断上传文件的保存目录是否存在
				File file = new File(path + File.separator + savePath);
				if (!file.exists()) {
					file.mkdirs();

				}
				FileInfo fm = null;
				List items = upload.parseRequest(req);
				// 遍历
				Iterator iter = items.iterator();
				FileItem item = null;
				int iFile = 0;
				while (iter.hasNext()) {
					// 获取文件项目
					item = (FileItem) iter.next();

					// A later field with the same name overwrites an earlier one in the map.
					if (item.isFormField()) {
						// 添加入参
						map.put(item.getFieldName(), item.getString());
						// 跳转到下一个文件项目
						continue;
					}

					if (item.getName() == null) {
						// 跳转到下一个文件项目
						continue;
					}

					// Unlike saveToFile, each file part gets a fresh FileInfo.
					fm = new FileInfo();
					int dot = item.getName().lastIndexOf(".");
					fm.setExt(dot >= 0 ? item.getName().substring(dot) : "");
					fm.setOldName(item.getName());
					fm.setUuid(UUID.randomUUID().toString());
					fm.setSize(item.getSize());
					fm.setSavePath(savePath + File.separator + fm.getUuid() + fm.getExt());

					// 保存文件数据
					InputStream is = item.getInputStream();
					FileOutputStream fos = new FileOutputStream(path + File.separator + fm.getSavePath());
					byte[] bytes = new byte[1024];
					int iLength = 0;
					while ((iLength = is.read(bytes)) != -1) {
						fos.write(bytes, 0, iLength);
					}
					// 刷新到磁盘
					fos.flush();
					// 关闭流
					if (fos != null) {
						fos.close();
					}
					if (is != null) {
						is.close();
					}
					iFile++;
					// 保存文件信息
					map.put("_FileInfo" + iFile, fm);
				}
				// 文件的总数
				map.put("_FileInfoNum", iFile);
				return map;
			} catch (Exception e) {
				// On failure the partly filled map is returned, possibly without "_FileInfoNum".
				e.printStackTrace();
			}
		} else {
			// Non-multipart requests go to HttpUtil.parseRequset, so no file keys appear.
			return HttpUtil.parseRequset(req);
		}
		return map;
	}
}
