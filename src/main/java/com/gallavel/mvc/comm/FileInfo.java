/*
 * Plain holder for one uploaded file's details: an id string, the name it arrived with, where it
 * is stored, its extension and its size. All are set and read through accessors with no checks.
 */
package com.gallavel.mvc.comm;

/**
 * 上传文件信息
 */
public class FileInfo {
	private String uuid;
	private String oldName;
	private String savePath;
	private String ext;
	/**
	 * Size is a long, so lengths beyond Integer.MAX_VALUE bytes fit.
	 */
	private long size;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getOldName() {
		return oldName;
	}

	public void setOldName(String oldName) {
		this.oldName = oldName;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
