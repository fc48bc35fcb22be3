/*
 * Pairs numeric response codes with Chinese message text. Each code constant has a same-named _MSG
 * string; 0 is success and 99 the catch-all unknown.
 */
package com.gallavel.mvc;

/**
 * 通用常量类
 * 
 */
public class MvcConst {

	/**
	 * Codes 0 to 9 run consecutively, then 99. Each code's message is the field with the same name
	 * plus _MSG.
	 */
	public static int RESPCODE_OK = 0;
	public static int RESPCODE_TOKEN_ERR = 1;
	public static int RESPCODE_TOKEN_EXP = 2;
	public static int RESPCODE_NO_PRIVILEGE = 3;
	public static int RESPCODE_CFG_ERR = 4;
	public static int RESPCODE_REG_EXIST = 5;
	public static int RESPCODE_PARA_ERR = 6;
	public static int RESPCODE_DATA_EXIST = 7;
	public static int RESPCODE_DATA_NOT_EXIST = 8;
	public static int RESPCODE_FILE_UP_ERR = 9;
	public static int RESPCODE_UNKNOW = 99;

	/**
	 * The messages follow a different order from the codes (CFG_ERR before NO_PRIVILEGE), so pair
	 * them by name, not by position.
	 */
	public static String RESPCODE_OK_MSG = "成功";
	public static String RESPCODE_TOKEN_ERR_MSG = "验证不正确或TOKEN异常";
	public static String RESPCODE_TOKEN_EXP_MSG = "token过期";
	public static String RESPCODE_CFG_ERR_MSG = "系统配置错误";
	public static String RESPCODE_NO_PRIVILEGE_MSG = "没有权限";
	public static String RESPCODE_REG_EXIST_MSG = "用户已经注册";
	public static String RESPCODE_PARA_ERR_MSG = "参数错误";
	public static String RESPCODE_DATA_EXIST_MSG = "数据已经存在";
	public static String RESPCODE_DATA_NOT_EXIST_MSG = "数据不存在";
	public static String RESPCODE_FILE_UP_ERR_MSG = "文件上传失败";
	public static String RESPCODE_UNKNOW_MSG = "未知错误";

}
