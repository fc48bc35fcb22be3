package com.gallavel.mvc.comm;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Per-code upload policy: access check, subdirectory, and record storage. Callers treat a negative
 * return from set/del as failure.
 */
public interface IUpload {
	/**
	 * 根据业务判断是否有权限上传\下载
	 */
	public boolean filter(HttpServletRequest req, Map args);

	/**
	 * 子路径设置（如分类 年月等）
	 */
	public String getSubPath(Map args);

	/**
	 * 利用fileid 获取文件信息
	 */
	public FileInfo getFileInfo(String uuid);

	/**
	 * 保存文件信息
	 * 
	 * @return 成功：0 失败：-1
	 */
	public int setFileInfo(FileInfo fi);

	/**
	 * 删除文件信息
	 * 
	 * @return 成功：0 失败：-1
	 */
	public int delFileInfo(String uuid);

}
