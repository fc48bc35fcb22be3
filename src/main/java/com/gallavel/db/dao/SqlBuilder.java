/*
 * Builds parameterised SQL for one entity from its TableMapper, returning the text and the ordered
 * bind values together in a SqlContext. Insert and update read each column's value through its
 * getter. Query turns a QueryCriteria's where and order items into clauses, resolving property
 * names to column names through DalUtil.getColName.
 */
package com.gallavel.db.dao;

import com.gallavel.db.DbUtil;
import com.gallavel.db.dao.entity.Column;
import com.gallavel.db.dao.entity.TableMapper;
import com.gallavel.db.dao.query.OrderItem;
import com.gallavel.db.dao.query.OrderType;
import com.gallavel.db.dao.query.QueryCriteria;
import com.gallavel.db.dao.query.QueryType;
import com.gallavel.db.dao.query.WhereItem;
import com.gallavel.db.util.WhereUtil;
import com.gallavel.support.jdk.ReflectUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * <p>
 * SqlBuilder
 * </p>
 * 对象构建用于执行的sql语句
 */
public class SqlBuilder {
	/** 日志 */
	@SuppressWarnings("unused")
	private static final Logger LOG = Logger.getLogger(SqlBuilder.class);

	/**
	 * 生成插入的sql语句
	 */
	public static SqlContext buildInsertSql(Object entity, TableMapper tableMapper, IPkGen pkGen) {
		List<Object> params = new ArrayList<Object>();
		// 组装sql
		StringBuilder sql = new StringBuilder();
		sql.append("insert into ");
		sql.append(tableMapper.getTblName());
		sql.append("(");
		StringBuilder args = new StringBuilder();
		args.append("(");
		// Only non-null values become columns and placeholders, so the database supplies values
		// for the rest. A null in a required column aborts the build, and the method returns null
		// instead of a statement. For columns name and age, with age null and not required, the
		// result is "insert into t(name) values (?)" with one parameter.
		for (Column col : tableMapper.getCols()) {
			Object value = ReflectUtil.invokeMethod(col.getReadMethod(), entity);
			if (value != null) {
				sql.append(col.getColName()).append(",");
				args.append("?").append(",");
				params.add(value);
			} else if (col.isRequired()) {
				return null;
			}
		}
		// 去掉最后一个“,”
		if (sql.charAt(sql.length() - 1) == ',')
			sql.deleteCharAt(sql.length() - 1);
		if (args.charAt(args.length() - 1) == ',')
			args.deleteCharAt(args.length() - 1);
		args.append(")");
		sql.append(")").append(" values ").append(args);
		return new SqlContext(sql, params);
	}

	/**
	 * 生成更新的sql语句
	 */
	public static SqlContext buildUpdateSql(Object entity, TableMapper tableMapper, boolean nullUpdate) {
		StringBuilder sql = new StringBuilder();
		List<Object> params = new ArrayList<Object>();
		sql.append("update ").append(tableMapper.getTblName()).append(" set ");
		String pk = tableMapper.getPkCol();// 获取字段名
		for (Column col : tableMapper.getCols()) {
			// The primary key property is skipped; it is matched by property name, which may differ
			// from its column name.
			if (!col.getBeanName().equals(tableMapper.getPk())) {
				Object value = ReflectUtil.invokeMethod(col.getReadMethod(), entity);// 获取字段值
				// With nullUpdate true, null properties are left out of the set list and keep
				// their stored values; with it false every non-key column is written, nulls
				// included.
				if (nullUpdate) {
					if (value != null) {
						sql.append(col.getColName()).append("=?,");
						params.add(value);
					}
				} else {
					sql.append(col.getColName()).append("=?,");
					params.add(value);
				}
			}
		}
		sql.deleteCharAt(sql.length() - 1);// 去掉最后一个逗号
		sql.append(" where ").append(pk).append(" = ?");
		// The key value is bound last so it lines up with the single ? of the where clause.
		params.add(ReflectUtil.invokeMethod(DalUtil.getReadMethod(tableMapper.getPk(), tableMapper), entity));
		return new SqlContext(sql, params);
	}

	/**
	 * 生成查询的sql语句
	 */
	public static SqlContext buildQueryCondition(QueryCriteria qc, TableMapper tableMapper) {
		StringBuilder sql = new StringBuilder();
		List<Object> params = new ArrayList<Object>();
		// 注解另起列名的字段，以命名规则的别名读回其属性
		StringBuilder named = new StringBuilder();
		// A column whose name differs from the converted property name gets an alias, so the
		// result columns carry names derived from the properties. For example, property hocUser on
		// column user_name adds ",user_name as hoc_user", and the select becomes "select
		// t.*,user_name as hoc_user". With no such column the plain "*" is used.
		for (Column col : tableMapper.getCols()) {
			String alias = DbUtil.fieldNameConvert(col.getBeanName(), 1);
			if (!alias.equalsIgnoreCase(col.getColName()))
				named.append(",").append(col.getColName()).append(" as ").append(alias);
		}
		sql.append("select ").append(named.length() == 0 ? "*" : tableMapper.getTblName() + ".*").append(named);
		sql.append(" from ").append(tableMapper.getTblName());// 先把from写了
		WhereUtil wu = new WhereUtil();

		for (WhereItem wi : qc.getWhereItems()) {
			String colName = DalUtil.getColName(wi.getQryName(), tableMapper);
			// Where items whose property has no mapped column are dropped without error.
			if (colName != null) {
				wi.setColName(colName);
				wu.AppendWhere(sql, wi);// 追加sql查询
				if (wi.getQryType() != QueryType.in) {// in加参数时单独处理 已处理
					// A like value is wrapped as %value% so it matches anywhere in the column.
					if (wi.getQryType() == QueryType.like) {
						params.add(new StringBuilder("%").append(wi.getQryValue()).append("%").toString());
					} else {
						params.add(wi.getQryValue());
					}
				}
			}
		}		
		// 获取orderByItems集合，判断是升序还是降序，然后根据不一样的类型放入排序语句中
		for (OrderItem oi : qc.getOrderItems()) {
			// The first order item opens the "order by" clause; the others follow it after a comma.
			String by = oi == qc.getOrderItems().get(0) ? " order by " : ",";
			if (oi.getOrderType() == OrderType.ASC) {
				sql.append(by).append(DalUtil.getColName(oi.getOrderName(), tableMapper)).append(" ASC ");
			} else {
				sql.append(by).append(DalUtil.getColName(oi.getOrderName(), tableMapper)).append(" DESC ");
			}
		}
		
		return new SqlContext(sql, params);
	}	
}
