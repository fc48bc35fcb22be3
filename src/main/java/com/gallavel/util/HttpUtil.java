/*
 * Reads servlet request parameters into query criteria, mapped beans and typed values, and streams
 * classpath resources and raw request bytes. getQueryCriteria turns parameters named
 * qry_<field>_<op> into where items using the operator table. getBean fills a new instance of a
 * mapped class through its columns' write methods, converting each string with getBindValue and
 * getBindValueOne. The scalar getters fall back to a default on absent input, while the array
 * getters return an empty array. jsAction and imgAction stream the resource named by the URL minus
 * its last suffix, and getRequestQuery returns either the encoded query string or the body bytes;
 * the operator table, filled once in the static block, is the only shared state.
 */
package com.gallavel.util;

import com.gallavel.db.dao.DalUtil;
import com.gallavel.db.dao.entity.Column;
import com.gallavel.db.dao.entity.TableMapper;
import com.gallavel.db.dao.query.QueryCriteria;
import com.gallavel.db.dao.query.QueryType;
import com.gallavel.db.dao.query.WhereItem;
import com.gallavel.mvc.comm.UploadBase;
import com.gallavel.support.jdk.ReflectUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 从request中取相应的参数
 */
public class HttpUtil {
	/**
	 * Maps the operator token, the third underscore-separated part of a query parameter name, to a
	 * QueryType; a token not listed here makes getQueryCriteria ignore the parameter.
	 */
	private static Map<String, QueryType> queryTypeMap = new HashMap<String, QueryType>();
	static {
		queryTypeMap.put("eq", QueryType.eq);
		queryTypeMap.put("ne", QueryType.ne);
		queryTypeMap.put("gt", QueryType.gt);
		queryTypeMap.put("lt", QueryType.lt);
		queryTypeMap.put("in", QueryType.in);
		queryTypeMap.put("like", QueryType.like);

	}

	/**
	 * 获取查询参数和分页参数
	 * 
	 * @param bParsePage是否分页
	 * @param fieldList查询字段逗号分隔
	 */
	public static QueryCriteria getQueryCriteria(HttpServletRequest req,
			boolean bParsePage, String fieldList) {
		// A null or empty field list yields null rather than an empty criteria, so callers must
		// handle null.
		if (fieldList == null || fieldList.equals(""))
			return null;
		// Items are not trimmed, so "name, age" looks for parameters starting with "qry_ age_".
		return getQueryCriteria(req, bParsePage, fieldList.split(","));
	}

	/**
	 * 获取查询参数和分页参数
	 * 
	 * @param bParsePage是否分页
	 * @param fieldList查询字段 字符数组
	 */
	public static QueryCriteria getQueryCriteria(HttpServletRequest req,
			boolean bParsePage, String[] fieldList) {
		QueryCriteria qc = new QueryCriteria();
		// When pageNo or pageSize is missing or unparsable, getInt falls back to page 1 and page
		// size 1.
		if (bParsePage)
			qc.setPagePara(getInt(req, "pageNo", 1),
					getInt(req, "pageSize", 1));
		@SuppressWarnings("unchecked")
		Enumeration<String> fieldNames = req.getParameterNames();
		while (fieldNames.hasMoreElements()) {
			String fieldName = fieldNames.nextElement();
			for (String field : fieldList) {
				// The trailing underscore in the prefix keeps field "age" from matching
				// "qry_ageMax_eq". Example: qry_name_like=abc with field "name" splits into qry,
				// name, like and adds WhereItem("name", like, "abc").
				if (fieldName.startsWith("qry_" + field + "_")) {
					// The split is on every underscore, so only a field part with no underscore
					// inside lands in array[1]; for qry_user_id_eq, array[2] is "id", which is not
					// an operator, and nothing is added.
					String[] array = fieldName.split("_");
					if (queryTypeMap.containsKey(array[2]))
						qc.addWhereItem(new WhereItem(array[1], queryTypeMap
								.get(array[2]), req.getParameter(fieldName)));
				}
			}
		}
		return qc;
	}

	/**
	 * 根据bean的注解 get bean
	 * 
	 * @param clazz
	 *            bean的class
	 * @param fields
	 *            string[] 字段名称只获取数组指定的字段,为null时获取所有
	 */
	public static <T> T getBean(HttpServletRequest req, Class<T> clazz,
			String[] fields) {
		System.out.println("进入getBean方法");
		return getBean(req, clazz, false, fields);
	}

	/**
	 * 根据bean的注解 get bean
	 * 
	 * @param clazz
	 *            bean的class
	 */
	public static <T> T getBean(HttpServletRequest req, Class<T> clazz) {
		return getBean(req, clazz, false, null);
	}

	/**
	 * 根据bean的注解 get bean
	 * 
	 * @param clazz
	 *            bean的class
	 * @param chkRequire
	 *            是否检查必须字段
	 */
	public static <T> T getBean(HttpServletRequest req, Class<T> clazz,
			boolean chkRequire) {
		return getBean(req, clazz, chkRequire, null);
	}

	/**
	 * 根据bean的注解 get bean
	 * 
	 * @param clazz
	 *            bean的class
	 * @param chkRequire
	 *            是否检查必须字段
	 * @param fields
	 *            字段名称只获取数组指定的字段,为null时获取所有
	 */
	public static <T> T getBean(HttpServletRequest req, Class<T> clazz,
			boolean chkRequire, String[] fields) {

		// The class's column metadata decides which parameters are read: each column's bean name
		// is used as the request parameter name.
		TableMapper tm = DalUtil.getTableMapper(clazz);
		Column[] cols = tm.getCols();
		T t = null;
		try {
			// Requires an accessible no-argument constructor; on failure the trace is printed and
			// null is returned.
			t = clazz.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			e.printStackTrace();
			return null;
		}
		// Counts the properties actually set, so a request with nothing bindable yields null
		// instead of an empty bean.
		int flag = 0;
		for (Column col : cols) {
			String beanName = col.getBeanName();
			// 只获取数组指定的字段
			if (fields != null) {
				// A column is skipped unless its bean name equals one of the listed fields
				// exactly.
				boolean notListed = true;
				for (int i = 0; i < fields.length; i++) {
					if (fields[i].equals(beanName))
						notListed = false;
				}
				if (notListed)
					continue;
			}
			// Only the first value of a repeated parameter is read; array properties come from one
			// comma-separated value instead.
			String beanValue = req.getParameter(beanName);
			if (beanValue != null) {
				Method m = col.getWriteMethod();
				// The setter's single parameter type selects the conversion; an unparsable number
				// throws NumberFormatException out of getBean.
				Class<?> beanClass = m.getParameterTypes()[0];
				Object objValue = getBindValue(beanValue, beanClass);
				// Null means a blank value, an unsupported type or a date that failed to parse;
				// under chkRequire a required column then discards the whole bean.
				if (objValue != null) {
					ReflectUtil.invokeMethod(m, t, objValue);
					flag++;
				} else {
					if (chkRequire && col.isRequired())
						return null;
				}
			} else {
				// A missing parameter is treated the same as a blank one: it fails the bean only
				// for a required column with chkRequire set.
				if (chkRequire && col.isRequired())
					return null;
			}

		}
		// Example: with only unknown parameters no setter runs, flag stays 0, and null is returned
		// even when chkRequire is false.
		return flag > 0 ? t : null;
	}

	/**
	 * 把字符串值转换成bind类型对应的值
	 * 
	 * @param value
	 *            待转换的字符串
	 * @param bindType
	 *            bind名称对应值的类型
	 */
	private static Object getBindValue(String value, Class<?> bindType) {
		// Blank or all-whitespace strings convert to null, so callers treat them as absent.
		if (value == null || value.trim().length() == 0)
			return null;
		if (bindType.isArray()) {
			List<Object> result = new ArrayList<Object>();
			Class<?> clazz = bindType.getComponentType();
			// Example: "1,,3" for a Long[] property yields "1", "", "3"; the empty item converts
			// to null and is skipped, leaving a two-element array.
			String[] values = value.split(",");
			for (String item : values) {
				Object oneValue = getBindValueOne(item, clazz);
				if (oneValue != null)
					result.add(oneValue);
			}
			// 数组的元素类型与属性一致，如String[]、Long[]
			Object array = Array.newInstance(clazz, result.size());
			for (int i = 0; i < result.size(); i++)
				Array.set(array, i, result.get(i));
			// If every item was blank or unsupported, null is returned rather than an empty array.
			return result.size() > 0 ? array : null;
		}
		return getBindValueOne(value, bindType);
	}

	/**
	 * 把单个字符串值转换成bind类型对应的值
	 * 
	 * @param value
	 *            待转换的字符串
	 * @param bindType
	 *            bind名称对应值的类型
	 */
	private static Object getBindValueOne(String value, Class<?> bindType) {
		if (value == null || value.trim().length() == 0)
			return null;

		// Dispatch is by class name: primitives report "int", "long" and so on, wrappers their
		// full names, and any type not listed, such as short, yields null.
		String typeName = bindType.getName();
		if (typeName.equals("java.lang.String"))
			return value;
		else if (typeName.equals("int"))
			return new Integer(value);
		else if (typeName.equals("long"))
			return new Long(value);
		else if (typeName.equals("boolean"))
			return new Boolean(value);
		else if (typeName.equals("float"))
			return new Float(value);
		else if (typeName.equals("double"))
			return new Double(value);
		else if (typeName.equals("java.math.BigDecimal")) {
			// The literal "NaN.00" becomes zero instead of reaching the BigDecimal constructor,
			// which would reject it.
			if ("NaN.00".equals(value)) {
				return new BigDecimal("0");
			}
			// Only this branch trims the value before parsing.
			return new BigDecimal(value.trim());
		} else if (typeName.equals("java.util.Date")) {

			// The value must include the time part; text that does not match is printed and
			// converted to null.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				return sdf.parse(value);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			return null;
		} else if (typeName.equals("java.lang.Integer"))
			return new Integer(value);
		else if (typeName.equals("java.lang.Long"))
			return new Long(value);
		else if (typeName.equals("java.lang.Boolean"))
			return new Boolean(value);
		else
			return null;
	}

	/**
	 * 解析form的post过来的二进制流
	 * 
	 * @param path
	 *            // 上传 getServletContext().getRealPath("/upload")
	 * @param savePath
	 *            // 上传的url 如:"/uploads"
	 */
	public static Map<?, ?> parseRequsetBin(HttpServletRequest req, String path,
			String savePath) {
		// Multipart parsing is left entirely to UploadBase.parse, which receives the disk path and
		// the URL prefix.
		return UploadBase.parse(req, path, savePath);
	}

	/**
	 * 解析post 或get 的请求参数
	 */
	public static Map<String, String> parseRequset(HttpServletRequest req) {
		// Only parameters present in the request become keys, each mapped to its first value.
		Map<String, String> para = new HashMap<String, String>();
		Enumeration<String> e = req.getParameterNames();
		while (e.hasMoreElements()) {
			String key = e.nextElement();
			para.put(key, req.getParameter(key));
		}

		return para;
	}

	/**
	 * 解析post 或get 的请求参数
	 * 
	 * @param args逗号分隔
	 */
	public static Map<String, String> parseRequset(HttpServletRequest req,
			String args) {
		// Names are not trimmed; each listed name maps to its parameter value.
		return parseRequset(req, args.split(","));
	}

	/**
	 * 解析post 或get 的请求参数
	 * 
	 * @param args
	 *            请求参数名列表
	 * @param split
	 *            分隔符
	 */
	public static Map<String, String> parseRequset(HttpServletRequest req,
			String args, String split) {
		// String.split treats split as a regular expression, so a separator such as "|" or "."
		// must be escaped.
		return parseRequset(req, args.split(split));
	}

	/**
	 * 解析post 或get 的请求参数
	 * 
	 * @param args
	 *            请求参数列表
	 */
	public static Map<String, String> parseRequset(HttpServletRequest req,
			String[] args) {
		// Unlike the no-argument form, every listed name becomes a key, with a null value when the
		// parameter is absent.
		Map<String, String> para = new HashMap<String, String>();
		for (String arg : args) {
			para.put(arg, req.getParameter(arg));
		}

		return para;
	}

	public static String getString(HttpServletRequest req, String key) {
		return getString(req, key, "");
	}

	public static String getString(HttpServletRequest req, String key,
			String defaultValue) {
		// The two-argument form passes "" as the default; handling of the absent value is left to
		// BaseUtil.StringNullFiter.
		return BaseUtil.StringNullFiter(req.getParameter(key), defaultValue);
	}

	public static int getInt(HttpServletRequest req, String key) {
		return getInt(req, key, 0);
	}

	public static int getInt(HttpServletRequest req, String key, int defaultValue) {
		// A parse failure prints the trace and returns the default; parseInt does not trim, so "
		// 12" also falls back.
		String v = req.getParameter(key);
		if (v == null)
			return defaultValue;
		try {
			return Integer.parseInt(v);
		} catch (Exception e) {
			e.printStackTrace();
			return defaultValue;
		}
	}

	public static long getLong(HttpServletRequest req, String key,
			long defaultValue) {
		// Same rules as getInt, with Long.parseLong.
		String v = req.getParameter(key);
		if (v == null)
			return defaultValue;
		try {
			return Long.parseLong(v);
		} catch (Exception e) {
			e.printStackTrace();
			return defaultValue;
		}
	}

	public static Date getDate(HttpServletRequest req, String key) {
		// A missing or unparsable value yields the current time rather than null.
		return getDate(req, key, "yyyy-MM-dd", new Date());
	}

	public static Date getDateTime(HttpServletRequest req, String key) {
		return getDate(req, key, "yyyy-MM-dd HH:mm:ss", new Date());
	}

	public static Date getDate(HttpServletRequest req, String key,
			String pattern, Date defaultDate) {
		// An absent parameter reaches praseDate as "" through getString's default; a null result
		// is replaced by defaultDate.
		Date d = BaseUtil.praseDate(getString(req, key), pattern);
		return d == null ? defaultDate : d;
	}

	public static int[] getIntArray(HttpServletRequest req, String key) {
		return getIntArray(req, key, ",");
	}

	public static int[] getIntArray(HttpServletRequest req, String key,
			String split) {
		String[] ss = getStringArray(req, key, split);
		// An absent or empty parameter gives an empty array, never null.
		if (ss.length == 0)
			return new int[0];
		int[] result = new int[ss.length];
		for (int i = 0; i < ss.length; i++)
			result[i] = Integer.parseInt(ss[i]);
		return result;
	}

	public static Long[] getLongArrayObject(HttpServletRequest req, String key) {
		return getLongArrayObject(req, key, ",");
	}

	public static Long[] getLongArrayObject(HttpServletRequest req, String key,
			String split) {
		String[] ss = getStringArray(req, key, split);
		if (ss.length == 0)
			return new Long[0];
		Long[] result = new Long[ss.length];
		// Same parsing rules as getIntArray, boxed into Long.
		for (int i = 0; i < ss.length; i++)
			result[i] = Long.parseLong(ss[i]);
		return result;
	}

	public static long[] getLongArray(HttpServletRequest req, String key) {
		return getLongArray(req, key, ",");
	}

	public static long[] getLongArray(HttpServletRequest req, String key,
			String split) {
		String[] ss = getStringArray(req, key, split);
		if (ss.length == 0)
			return new long[0];
		long[] result = new long[ss.length];
		// Same parsing rules as getIntArray, for long values.
		for (int i = 0; i < ss.length; i++)
			result[i] = Long.parseLong(ss[i]);
		return result;
	}

	public static String[] getStringArray(HttpServletRequest req, String key) {
		return getStringArray(req, key, ",");
	}

	public static String[] getStringArray(HttpServletRequest req, String key,
			String split) {
		// An absent parameter comes back as "", which returns an empty array below.
		String s = getString(req, key);
		if (s.length() == 0)
			return new String[0];
		// Only the whole string is trimmed before splitting, and split is a regular expression.
		return s.trim().split(split);
	}

	/**
	 * 以后缀名作为js返回
	 * 
	 * @param url
	 * @param request
	 * @param response
	 */
	public void jsAction(String url, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Example: url "/scripts/app.js.do" loads resource "/scripts/app.js" and uses "do" as the
		// suffix; a url with no dot makes substring throw.
		String fileUri = url.substring(0, url.lastIndexOf("."));
		// Following Class.getResourceAsStream, a path without a leading "/" resolves relative to
		// this class's package.
		InputStream input = getClass().getResourceAsStream(fileUri);
		if (input == null) {
			throw new Exception("找不到[" + fileUri + "]这个js文件");
		}
		// Lines are decoded with the platform default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(input));
		PrintWriter out = response.getWriter();
		response.setContentType("text/javascript;charset=UTF-8");
		String line = null;
		while ((line = reader.readLine()) != null) {
			// Replacement works line by line, so a call split across lines is left unchanged; both
			// quote styles are handled.
			if (line.indexOf("getV(\"hdfPath\")") != -1) {
				line = line.replace("getV(\"hdfPath\")", "\""
						+ request.getContextPath() + "\"");
			}
			if (line.indexOf("getV('hdfPath')") != -1) {
				line = line.replace("getV('hdfPath')", "'"
						+ request.getContextPath() + "'");
			}
			// Example: with url "/scripts/app.js.do", "${suffix}" becomes "do".
			if (line.indexOf("${suffix}") != -1) {
				line = line.replace("${suffix}",
						url.substring(url.lastIndexOf(".") + 1, url.length()));
			}
			// println writes the platform line separator, replacing the resource's own line
			// endings.
			out.println(line);
		}
		reader.close();
		out.close();
		out.flush();
		input.close();
	}

	/**
	 * 以后缀名作为Img返回
	 * 
	 * @param url
	 * @param response
	 */
	public void imgAction(String url, HttpServletResponse response)
			throws Exception {
		InputStream input = null;
		OutputStream output = null;
		try {
			// This uses the same path and suffix convention as jsAction. A missing resource is
			// printed here and passed to the caller.
			String fileUri = url.substring(0, url.lastIndexOf("."));
			input = this.getClass().getResourceAsStream(fileUri);
			if (input == null) {
				throw new Exception("找不到[" + fileUri + "]这个图片或flash");
			}
			// The bytes are copied unchanged in 1 KB chunks, and no content type is set here.
			output = response.getOutputStream();
			byte[] buffer = new byte[1024];
			int i = 0;
			while ((i = input.read(buffer)) != -1) {
				output.write(buffer, 0, i);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Close failures are only printed, so they cannot replace an exception rethrown from
			// the try block.
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 取request的特质post或get
	 * 
	 * @throws IOException
	 */
	public static byte[] getRequestQuery(HttpServletRequest request)
			throws IOException {
		// The comparison with "GET" is case-sensitive; every other method, HEAD included, reads
		// the body instead.
		String submitMethod = request.getMethod();
		String queryString = null;
		if (submitMethod.equals("GET")) {
			queryString = request.getQueryString();
			if (queryString == null) {
				return null;
			}
			// A GET with no query string returns null; otherwise the query string is encoded with
			// the request's character encoding, or UTF-8 when none is set.
			String charEncoding = request.getCharacterEncoding();
			if (charEncoding == null) {
				charEncoding = "UTF-8";
			}
			return queryString.getBytes(charEncoding);
		} else {
			return getRequestPostBytes(request);
		}

	}

	public static byte[] getRequestPostBytes(HttpServletRequest req)
			throws IOException {
		// An unknown length (-1) returns null without touching the body.
		int len = req.getContentLength();
		if (len < 0)
			return null;
		byte[] chunk = new byte[1024];
		// Starts at no more than 1 KB of capacity and grows as bytes are written.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(len,
				chunk.length));
		InputStream in = req.getInputStream();
		int i = 0, readlen = 0;
		// Reads at most len bytes: for len 2500 the reads ask for 1024, 1024 and 452. A stream
		// that ends early returns fewer bytes.
		while (i < len) {
			readlen = in.read(chunk, 0, Math.min(chunk.length, len - i));
			if (readlen == -1)
				break;
			buffer.write(chunk, 0, readlen);
			i += readlen;
		}

		return buffer.toByteArray();
	}

}
