/*
 * A HashMap, usually built from a query row, whose typed getters return a value only when it
 * already has that exact class; no conversion is done. Otherwise each getter returns a fixed
 * default. For example, getInteger on a stored Long gives null and getInt gives 0.
 */
package com.gallavel.util;

import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NamedMap extends HashMap {
	private static final long serialVersionUID = -3637106640271199225L;

	public NamedMap() {
		super();
	}

	public NamedMap(Map map) {
		super(map);
	}

	/**
	 * 返回String的值
	 */
	public String getString(Object key) {
		Object o = get(key);
		// Any non-string value, numbers included, gives "".
		return (o instanceof String) ? o.toString() : "";
	}

	/**
	 * Strings are returned as they are and a Clob is read in full. Any other value, or a missing
	 * one, gives "".
	 */
	public String getClobString(Object key) {
		Object o = get(key);
		if (o instanceof String) {
			return o.toString();
		} else if (o instanceof Clob) {
			Clob clob = (Clob) o;
			try {
				// Clob positions start at 1, so this reads from the first character for the whole
				// length.
				return clob != null ? clob.getSubString(1, (int) clob
						.length()) : "";
			} catch (SQLException e) {
				e.printStackTrace();
				// 读取失败返回null，与空文本区分
				return null;
			}
		}
		return "";
	}

	/**
	 * 返回Integer的值
	 */
	public Integer getInteger(Object key) {
		Object o = get(key);
		return (o instanceof Integer) ? (Integer) o : null;
	}

	/**
	 * 返回int的值
	 */
	public int getInt(Object key) {
		Integer t = getInteger(key);
		return (t == null) ? 0 : t.intValue();
	}

	/**
	 * 返回Long的值
	 */
	public Long getLong(Object key) {
		Object o = get(key);
		return (o instanceof Long) ? (Long) o : null;
	}

	/**
	 * 返回long的值
	 */
	public long getlong(Object key) {
		Long t = getLong(key);
		return (t == null) ? 0L : t.longValue();
	}

	/**
	 * 返回Double的值
	 */
	public Double getDouble(Object key) {
		Object o = get(key);
		return (o instanceof Double) ? (Double) o : null;
	}

	/**
	 * 返回double的值
	 */
	public double getdouble(Object key) {
		Double t = getDouble(key);
		return (t == null) ? 0.0D : t.doubleValue();
	}

	/**
	 * 返回BigDecimal的值
	 */
	public BigDecimal getBigDecimal(Object key) {
		Object o = get(key);
		return (o instanceof BigDecimal) ? (BigDecimal) o : null;
	}

	public int getBigDecimalIntValue(Object key) {
		BigDecimal bd = getBigDecimal(key);
		// BigDecimal.intValue drops the fraction, so 12.9 gives 12.
		return bd == null ? 0 : bd.intValue();
	}

	/**
	 * 返回Float的值
	 */
	public Float getFloat(Object key) {
		Object o = get(key);
		return (o instanceof Float) ? (Float) o : null;
	}

	/**
	 * 返回float的值
	 */
	public float getfloat(Object key) {
		Float t = getFloat(key);
		return (t == null) ? 0.0F : t.floatValue();
	}

	/**
	 * 返回Date的值
	 */
	public Date getDate(Object key) {
		Object o = get(key);
		return (o instanceof Date) ? (Date) o : null;
	}

	/**
	 * 返回Date的value，以指定格式返回String
	 */
	public String getDate(Object key, String fmt) {
		Date date = getDate(key);
		if (date == null) {
			return null;
		}
		// A null format falls back to year-month-day separated by dashes.
		if (fmt == null) {
			fmt = "yyyy-MM-dd";
		}
		// A new formatter is built on every call because SimpleDateFormat keeps mutable state.
		SimpleDateFormat df = new SimpleDateFormat(fmt);
		return df.format(date);
	}

	/**
	 * 返回Date的value，以指定格式返回String
	 */
	public String getDate(Object key, String fmt, String nullString) {
		String strDate = getDate(key, fmt);
		// Substitutes nullString, or "" when that is null, for a missing date.
		if (strDate == null || strDate.equals("")) {
			strDate = (nullString != null) ? nullString : "";
		}
		return strDate;
	}
	public static void main(String[] args) {
		Map map=new HashMap();
		map.put("date1", new Date());
		NamedMap nm=new NamedMap(map);
		// Prints only the current year and month, since the "yyyy-MM" pattern keeps just those
		// fields.
		System.out.println(nm.getDate("date1", "yyyy-MM"));
	}
}
