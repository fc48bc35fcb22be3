/*
 * Fills a new instance of a mapped class by reflection and prints three of its values. getBean
 * takes the class's columns from DalUtil and keeps only those named in a sorted field array. For
 * each kept column it converts a value string to the setter's parameter type through getBindValue
 * and getBindValueOne, then invokes the setter. The value bound is always the literal "0", and the
 * request argument is not read, so main can pass null for it.
 */
package com.gallavel.test.util;

import com.gallavel.db.dao.DalUtil;
import com.gallavel.db.dao.entity.Column;
import com.gallavel.db.dao.entity.TableMapper;
import com.gallavel.support.jdk.ReflectUtil;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class HttpUtilTest {

	/**
	 * Returns null when the class cannot be instantiated, when a required column yields no value
	 * while chkRequire is set, or when no setter was called.
	 */
	public static <T> T getBean(HttpServletRequest req,Class<T> clazz, boolean chkRequire,String[] fields) {
		TableMapper tm = DalUtil.getTableMapper(clazz);
		Column[] cols = tm.getCols();

		T t;
		try {
			t = clazz.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			e.printStackTrace();
			return null;
		}

		Object objValue;
		String beanValue;
		int flag = 0;
		for (Column col : cols) {
			String beanName = col.getBeanName();
			if (fields != null) {
				// Arrays.binarySearch(ary, key)系统自带的二分法查找方法,当且仅当数组已经按照 自然顺序
				// 排序时才能使用此方法。

				int index = Arrays.binarySearch(fields, beanName);
				// A negative index means the column's bean name is not in fields, so the column is
				// skipped; a null fields array binds every column.
				if (index < 0)
					continue;
			}
			beanValue = "0";
			if (beanValue != null) {
				Method m = col.getWriteMethod();
				// The setter's parameter type picks the conversion: an int setter gets Integer 0
				// and a String setter gets "0".
				Class<?> beanClass = m.getParameterTypes()[0];
				objValue = getBindValue(beanValue, beanClass);
				if (objValue != null) {
					ReflectUtil.invokeMethod(m, t, objValue);
					++flag;
				} else if (chkRequire && col.isRequired())
					return null;
			} else if (chkRequire && col.isRequired())
				return null;
		}
		// flag counts successful setter calls, so a bean with nothing bound is reported as null.
		return flag > 0 ? t : null;
	}

	/**
	 * Blank input gives null. For array types each comma-separated part is converted alone and
	 * null parts are dropped: "1,,3" for Long[] becomes {1, 3}. If every part is dropped the
	 * result is null.
	 */
	private static Object getBindValue(String value, Class<?> bindType) {

		if (value == null)
			return null;
		if (value.trim().length() == 0)
			return null;
		// 如果bindType是数组形式
		if (bindType.isArray()) {
			List<Object> result = new ArrayList<Object>();
			Class<?> clazz = bindType.getComponentType();
			String[] values = value.split(",");
			for (String str : values) {
				Object oneValue = getBindValueOne(str, clazz);
				if (oneValue != null)
					result.add(oneValue);
			}
			if (result.size() > 0) {
				// 数组的元素类型与属性一致，如Long[]
				Object array = Array.newInstance(clazz, result.size());
				for (int i = 0; i < result.size(); i++)
					Array.set(array, i, result.get(i));
				return array;
			}
			return null;
		}
		return getBindValueOne(value, bindType);
	}

	private static Object getBindValueOne(String value, Class<?>
	bindType) {

		if (value == null)
			return null;
		if (value.trim().length() == 0)
			return null;
		// Types are matched by class name, and primitives report names like "int". Any unlisted
		// type returns null, so its setter is skipped. Numeric parsing is not trimmed, and bad
		// text throws NumberFormatException; only BigDecimal trims.
		String typeName = bindType.getName();
		if (typeName.equals("java.lang.String"))
			return value;
		if (typeName.equals("int"))
			return new Integer(value);
		if (typeName.equals("long"))
			return new Long(value);
		if (typeName.equals("boolean"))
			return new Boolean(value);
		if (typeName.equals("float"))
			return new Float(value);
		if (typeName.equals("double"))
			return new Double(value);

		if (typeName.equals("java.math.BigDecimal"))
		{
		    // The exact text "NaN.00" is mapped to zero instead of reaching the BigDecimal
		    // constructor.
		    if("NaN.00".equals(value)){
		        return new BigDecimal("0");
		    }
		    
		    return new BigDecimal(value.trim());
		}
			
		if (typeName.equals("java.util.Date")) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				// On a parse failure the trace is printed, control falls through the remaining
				// name checks, none match, and null is returned.
				return sdf.parse(value);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (typeName.equals("java.lang.Integer"))
			return new Integer(value);
		if (typeName.equals("java.lang.Long"))
			return new Long(value);
		if (typeName.equals("java.lang.Boolean"))
			return new Boolean(value);
		return null;
	}
	 
	public static void main(String[] args) {
		// The field names here are in sorted order, as binarySearch requires.
		MyCar car = HttpUtilTest.getBean(null, MyCar.class,false,new String[]{"carName","deptId","id"});
		// car is null when no listed field matches a column.
		System.out.println(car.getId()+":"+car.getDeptId()+":"+car.getCarName());
	}
	
}
