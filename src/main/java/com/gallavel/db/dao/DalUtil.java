/*
 * Turns annotated entity classes into TableMapper descriptions and looks up their columns and
 * accessors. getTableMapper is the entry point: on the first request for a class it runs
 * initEntity. initEntity reads the DbTable annotation for the table name, key settings and unique
 * keys, then pairs each DbField field with its column name and bean getter and setter. The result
 * is kept in a static cache shared by all callers, so later lookups skip reflection. getColName,
 * getReadMethod and getWriteMethod search a mapper's columns by property name, and checkTableExist
 * asks information_schema whether a table name is present.
 */
package com.gallavel.db.dao;

import com.gallavel.annotation.db.DbField;
import com.gallavel.annotation.db.DbTable;
import com.gallavel.annotation.db.UniqueKey;
import com.gallavel.db.DbUtil;
import com.gallavel.db.JdbcTemplate;
import com.gallavel.db.dao.entity.Column;
import com.gallavel.db.dao.entity.TableMapper;
import com.gallavel.db.dao.entity.UKey;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * DalUtil
 * </p>
 * DAL相关工具类,提供实体相关的处理函数
 */
public class DalUtil {
	
	/**
	 * 缓存实体类对应表的信息，key为类名
	 */
	private static Map<String, TableMapper> cache = new ConcurrentHashMap<String, TableMapper>(32);

	/**
	 * 获取实体类的映射器(配置)
	 */
	public static TableMapper getTableMapper(Class<?> entityClass) {
		// The first read takes no lock; the lock is taken only on a miss. The second read inside
		// it keeps two threads from both building the same mapper. A class without DbTable yields
		// null, which is not cached, so it is introspected again on every call.
		TableMapper tm = cache.get(entityClass.getName());
		if (tm == null) {
			synchronized (DalUtil.class) {
				tm = cache.get(entityClass.getName());
				if (tm == null) {
					tm = initEntity(entityClass);
					if (tm != null) {
						cache.put(entityClass.getName(), tm);
					}
				}
			}
		}
		return tm;
	}

	/**
	 * 初始化实体，绑定实体类对应的表和字段
	 */
	private static TableMapper initEntity(Class<?> entityClass) {
		if (entityClass.isAnnotationPresent(DbTable.class)) {//先判断类上是否有DbTable注解
			DbTable table = entityClass.getAnnotation(DbTable.class);
			TableMapper tm = new TableMapper();
			//对基本的表属性动态绑定
			tm.setEntityName(entityClass.getName());
			tm.setTblName(table.name());
			tm.setPk(table.pk());
			tm.setAutoPk(table.autoPk());
			// Each uniqueKey string is split on commas with no trimming, so "a,b" gives the
			// columns a and b while "a, b" gives a and " b". uKeys stays unset when no unique key
			// is declared.
			UniqueKey[] uks = table.uniqueKeys();			
			if(uks!=null&&uks.length>0){
				UKey[] uKeys = new UKey[uks.length];
				for (int i = 0; i < uks.length; i++) {
					UniqueKey uk=uks[i];
					UKey uKey=new UKey();
					uKey.setValidate(uk.validate());
					uKey.setUniqueKey(uk.uniqueKey().split(","));
					uKeys[i]=uKey;
				}
				tm.setuKeys(uKeys);
			}			
			BeanInfo beanInfo = null;
			try {
				// Stopping at the superclass limits the descriptors to properties declared on this
				// class itself, matching getDeclaredFields below, so annotated fields of parent
				// classes are not mapped.
				beanInfo = Introspector.getBeanInfo(entityClass, entityClass.getSuperclass());
			} catch (IntrospectionException e) {
				e.printStackTrace();
			}
			PropertyDescriptor[] pds = beanInfo.getPropertyDescriptors();// 获得属性描述器
			List<Column> listCol=new ArrayList<Column>();
			Field[] fields = entityClass.getDeclaredFields();//获取实体类中声明的所有字段，包括public protected 和 private
			//处理字段对应的取值赋值方法
			for (Field f : fields) {
				if (f.isAnnotationPresent(DbField.class)) {//判断字段是否有field注解
					DbField dbField = f.getAnnotation(DbField.class);
					Column col=new Column();//表字段对象
					col.setBeanName(f.getName());//设置字段的属性名
					// An empty DbField name means the column name comes from DbUtil.fieldNameConvert
					// on the field name (hocUser gives hoc_user).
					col.setColName(dbField.name().equals("")?DbUtil.fieldNameConvert(f.getName(), 1):dbField.name());//设置字段的列名
					col.setRequired(dbField.required());
					// pk names a property, so pkCol is filled only when a DbField field has that
					// name; otherwise it stays null.
					if(f.getName().equals(tm.getPk())){
						tm.setPkCol(col.getColName());//获取表的主键字段
					}
					// A field with no matching bean property keeps null read and write methods.
					for (PropertyDescriptor pd : pds){
						if (pd.getName().equals(f.getName())){
							col.setReadMethod(pd.getReadMethod());
							col.setWriteMethod(pd.getWriteMethod());
							break;
						}
					}
					listCol.add(col);
				}				
			}
			tm.setCols(listCol.toArray(new Column[listCol.size()]));
			return tm;
		}
		return null;
	}

	
	/**
	 * 独立检查表是否存在
	 * 
	 * @param tblName
	 * @param jt
	 * @return
	 */
	private static boolean checkTableExist(String tblName, JdbcTemplate jt) {
		StringBuffer sql = new StringBuffer();
		// 表名中的单引号需转义
		sql.append("select count(1) FROM information_schema.TABLES WHERE table_name ='").append(tblName == null ? null : tblName.replace("'", "''")).append("'");
		// The table exists when any schema holds that name.
		if (jt.queryForInt(sql.toString()) >= 1) {
			return true;
		}
		return false;
	}	
	
	/**
	 * 通过属性名获取表字段名
	 */
	public static String getColName(String beanName, TableMapper tableMapper) {
		// Linear scan returning the first column whose property name matches, or null when none
		// does; the same lookup backs getReadMethod and getWriteMethod.
		for (Column c : tableMapper.getCols()) {
			if (c.getBeanName().equals(beanName)) {
				return c.getColName();
			}
		}
		return null;
	}

	/**
	 * 通过属性名获取表字段的get方法
	 */
	public static Method getReadMethod(String beanName, TableMapper tableMapper) {
		for (Column c : tableMapper.getCols()) {
			if (c.getBeanName().equals(beanName)) {
				return c.getReadMethod();
			}
		}
		return null;
	}
	
	/**
	 * 通过属性名获取表字段的set方法
	 */
	public static Method getWriteMethod(String beanName, TableMapper tableMapper) {
		for (Column c : tableMapper.getCols()) {
			if (c.getBeanName().equals(beanName)) {
				return c.getWriteMethod();
			}
		}
		return null;
	}

	public void getTableInfo(String tableName, JdbcTemplate jt) {
		if (checkTableExist(tableName, jt)) {
			Connection cn = jt.getConnection();
			try {
				DatabaseMetaData dmd = cn.getMetaData();
				ResultSet rsCol = dmd.getColumns(null,  "%", tableName, "%");
				
				while (rsCol.next()) {
					String colName = rsCol.getString("COLUMN_NAME");
					String colType = rsCol.getString("TYPE_NAME");
					int colLength = rsCol.getInt("COLUMN_SIZE");
					int decimals = rsCol.getInt("DECIMAL_DIGITS");
					int nullable = rsCol.getInt("NULLABLE");
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
