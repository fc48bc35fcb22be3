/*
 * Maps entity classes to single-table insert, update, delete and query statements and runs them
 * through the JdbcTemplate that the data source provider returns for the name given to the
 * constructor. Each operation first looks up the class's TableMapper through DalUtil, then reads
 * or writes entity properties by reflection. It builds SQL with SqlBuilder or by concatenation and
 * passes positional parameters to getJT(). Writes report outcomes as numeric codes rather than
 * exceptions. The optional uniqueness checks run as separate count queries before the write
 * statement.
 */
package com.gallavel.db.dao;

import com.gallavel.db.JdbcTemplate;
import com.gallavel.db.QueryResult;
import com.gallavel.db.dao.entity.TableMapper;
import com.gallavel.db.dao.entity.UKey;
import com.gallavel.db.dao.impl.DefaultDataSourceProvider;
import com.gallavel.db.dao.impl.DefaultPkGen;
import com.gallavel.db.dao.query.QueryCriteria;
import com.gallavel.support.jdk.ReflectUtil;

import java.io.Serializable;
import java.util.List;

public class BaseDao {
	
	private IPkGen pkGen;
	
	private IDataSourceProvider idsp=null;	
	private String dsName = null;
	/**
	 * Creates the DefaultDataSourceProvider and records dsName; every later database call resolves
	 * its JdbcTemplate from this pair.
	 */
	public BaseDao(String dsName) {
		if (idsp == null) {
			synchronized (BaseDao.class) {
				if(idsp==null){
					idsp = new DefaultDataSourceProvider();
					this.dsName = dsName;
				}
			}
		}
	}

	/**
	 * Asks the provider afresh on every call, so each operation gets its template by dsName at the
	 * moment it runs.
	 */
	public JdbcTemplate getJT() {
		return idsp.getJdbcTemplate(dsName);
	}
	
	public void setPkGen(IPkGen pkGen) {
		this.pkGen = pkGen;
	}
	
	/**
	 * Falls back to a DefaultPkGen on first use and keeps it; a generator given to setPkGen
	 * replaces it for later calls.
	 */
	private IPkGen getPkGen(){
		if (pkGen == null) {
			pkGen = new DefaultPkGen();
		}
		return pkGen;
	}
	
	/**
	 * Returns -1 when the class has no mapping or a manual key is null, and -3 when PkCheck finds
	 * the key already stored. Returns -4 when an enabled unique key clashes and -5 when no insert
	 * SQL can be built. Otherwise it returns the row count from the update, with the key attached.
	 */
	private AddResult add(Object entity, Class<?> clazz,
			DaoFeature... features) {

		AddResult ar = new AddResult();

		TableMapper tblMapper = DalUtil.getTableMapper(clazz);
		if (tblMapper == null) {
			ar.setCode(-1);
			return ar;
		}
		// The feature list is folded into one int that isEnabled tests, so passing no features
		// turns both duplicate checks off.
		int iFeature = DaoFeature.of(features);

		// 获取主键
		Serializable pk = null;
		// 自动获取主键
		if (tblMapper.isAutoPk()) {
			// The generated key is written onto the entity before the insert is built, so the
			// statement and the caller's object carry the same value; generated keys skip the
			// duplicate check.
			pk = getPkGen().getPk();
			// 为bean设置主键值
			ReflectUtil.invokeMethod(DalUtil.getWriteMethod(tblMapper.getPk(),
					tblMapper), entity, pk);

		} else {
			// 从bean中读取主键信息
			pk = (Serializable) ReflectUtil.invokeMethod(
					DalUtil.getReadMethod(tblMapper.getPk(), tblMapper), entity);
			if (pk == null) {
				ar.setCode(-1);
				return ar;
			}
			// 主键重复性检查
			if (DaoFeature.isEnabled(iFeature, DaoFeature.PkCheck)) {
				boolean exist = dataExist(tblMapper.getPkCol(), pk, tblMapper);
				if (exist) {
					ar.setCode(-3);
					return ar;
				}
			}
		} // 结束主键交验

		// 其他唯一键检查
		if (DaoFeature.isEnabled(iFeature, DaoFeature.UniqueCheck)
				&& tblMapper.getuKeys() != null) {					
			// A validated unique key may span several properties that are matched together, as in
			// a=? and b=?, so a row equal on only some of them is no clash.
			for (UKey uKey: tblMapper.getuKeys()) {
				if (uKey.isValidate()) {
					// 调用方法,组装参数数据
					String[] colNames = new String[uKey.getUniqueKey().length];
					Object[] colValues = new Object[uKey.getUniqueKey().length];
					for (int j = 0; j < uKey.getUniqueKey().length; j++) {
						colNames[j] = DalUtil.getColName(
								uKey.getUniqueKey()[j], tblMapper);
						colValues[j] = ReflectUtil.invokeMethod(DalUtil
								.getReadMethod(uKey.getUniqueKey()[j],
										tblMapper), entity);						
					}
					// 调用方法，判断是否重复
					if (dataExist(colNames, colValues, clazz)) {
						ar.setCode(-4);
						return ar;
					}
				}

			}
		}// 结束其他唯一性交验

		// 生成插入语句
		SqlContext boundSql = SqlBuilder.buildInsertSql(entity, tblMapper,
				getPkGen());
		if (boundSql == null) {
			ar.setCode(-5);
			return ar;
		}
		// 调用方法，执行数据修改
		int ir = getJT().update(
				boundSql.getSql().toString(),  boundSql.getParams().toArray());

		// A non-negative code is the affected row count, and pk holds the key whether it was
		// generated or read.
		ar.setCode(ir);
		ar.setPk(pk);

		return ar;
	}

	public AddResult add(Object entity, DaoFeature... features) {		
		return this.add(entity, entity.getClass(), features);
	}

	/**
	 * 新建一条记录。
	 * 
	 * @param entity
	 *            与某一数据库表绑定的pojo，须将主键字段进行binding
	 * @return AddResult 对象
	 * */
	public AddResult add(Object entity) {
		return this.add(entity, entity.getClass(), DaoFeature.PkCheck,
				DaoFeature.UniqueCheck);
	}

	/**
	 * Returns -1 with no mapping, -3 when the entity's key is null, -4 when an enabled unique key
	 * matches another row, and otherwise the updated row count; -3 means a missing key here but an
	 * existing key in add.
	 */
	private Long mod(Object entity, Class<?> clazz, DaoFeature... features) {

		TableMapper tblMapper = DalUtil.getTableMapper(clazz);
		if (tblMapper == null) {
			return (long) -1;
		}
		int iFeature = DaoFeature.of(features);

		// 获取对象，检查主键数据
		Serializable pk = (Serializable) ReflectUtil.invokeMethod(DalUtil
				.getReadMethod(tblMapper.getPk(), tblMapper), entity);

		if (pk == null) {
			return (long) -3;
		}

		// 校验其他唯一性约束
		if (DaoFeature.isEnabled(iFeature, DaoFeature.UniqueCheck)
				&& tblMapper.getuKeys() != null) {

			// Unlike add, duplicates are looked up with dataExistExcept and the entity's own key,
			// so a row whose unique values are unchanged does not clash with itself.
			for (UKey uKey : tblMapper.getuKeys()) {
				if (uKey.isValidate()) {
					// 调用方法,组装参数数据
					String[] colNames = new String[uKey.getUniqueKey().length];
					Object[] colValues = new Object[uKey.getUniqueKey().length];
					for (int j = 0; j < uKey.getUniqueKey().length; j++) {
						colNames[j] = DalUtil.getColName(uKey.getUniqueKey()[j], tblMapper);
						colValues[j] = ReflectUtil.invokeMethod(DalUtil.getReadMethod(uKey.getUniqueKey()[j],
							tblMapper), entity);
					}
					// 调用方法，判断是否重复
					if (dataExistExcept(colNames, colValues, clazz, pk)) {
						return (long) -4;
					}

				}

			}
		}

		// 生成更新语句
		SqlContext boundSql = SqlBuilder.buildUpdateSql(entity, tblMapper, DaoFeature
				.isEnabled(iFeature, DaoFeature.UpdateSkinNull));
		// 调用方法，执行数据修改
		int ir = getJT().update(
				boundSql.getSql().toString(), boundSql.getParams().toArray());

		return (long) ir;
	}

	/**
	 * 更新一条现存记录
	 * @param entity
	 *            与数据库表相绑定的pojo
	 * @param features
	 *            自定义增加的约束
	 * @return 操作结果，typ Long 影响记录的行数
	 * */
	public Long mod(Object entity, DaoFeature... features) {
		return this.mod(entity, entity.getClass(), features);
	}

	/**
	 * 更新一条现存记录
	 * 
	 * @param entity
	 *            与数据库表相绑定的pojo
	 * @return typ Long 影响记录的行数
	 * */
	public Long mod(Object entity) {
		// The one-argument form turns on UniqueCheck and UpdateSkinNull; the latter reaches
		// SqlBuilder.buildUpdateSql as a boolean.
		return this.mod(entity, entity.getClass(), DaoFeature.UniqueCheck,
				DaoFeature.UpdateSkinNull);
	}

	/**
	 * Deletes by the key read from the entity, so its other properties are ignored; a null key
	 * returns -3 before any SQL runs.
	 */
	private Long delByPk(Object entity, Class<?> clazz) {

		TableMapper tblMapper = DalUtil.getTableMapper(clazz);
		if (tblMapper == null) {
			return (long) -1;
		}

		// 获取对象，检查主键数据
		Serializable pk = (Serializable) ReflectUtil.invokeMethod(DalUtil
				.getReadMethod(tblMapper.getPk(), tblMapper), entity);

		if (pk == null) {
			return (long) -3;
		}

		StringBuilder sql = new StringBuilder();
		sql.append("delete from ").append(tblMapper.getTblName()).append(
				" where ").append(tblMapper.getPkCol()).append("=?");

		int ir = getJT().update(
				sql.toString(), new Object[]{pk});
		return (long) ir;
	}

	/**
	 * 根据主键删除一条记录
	 * 
	 * @param entity
	 *            与数据库中数据相绑定的pojo
	 * @return typ Long 影响记录的行数
	 * */
	public Long delByPk(Object entity) {
		return this.delByPk(entity, entity.getClass());
	}

	/**
	 * 根据主键删除一条记录
	 * 
	 * @param pk
	 *            主键值
	 * @param clazz
	 *            映射表名的类
	 * @return typ Long 影响记录的行数
	 * */
	public Long delByPk(Serializable pk, Class<?> clazz) {
		// Unlike the entity form, the key is not checked for null; a key of 5 binds as the single
		// parameter of delete from <table> where <pk column>=?.
		TableMapper tblMapper = DalUtil.getTableMapper(clazz);
		if (tblMapper == null) {
			return (long) -1;
		}

		StringBuilder sql = new StringBuilder();
		sql.append("delete from ").append(tblMapper.getTblName()).append(
				" where ").append(tblMapper.getPkCol()).append("=?");

		int ir = getJT().update(
				sql.toString(), new Object[]{pk});
		return (long) ir;
	}

	/**
	 * 列表查询，非分页定制
	 * 
	 * @param qc
	 *            查询条件管理对象
	 * @param clazz
	 *            映射表的POJO.class
	 * @return List POJO清单
	 * */
	public List<?> qry(QueryCriteria qc, Class<?> clazz) {

		TableMapper tblMapper = DalUtil.getTableMapper(clazz);
		if (tblMapper == null) {
			return null;
		}
		// The criteria become one SELECT with positional parameters, and clazz is passed to the
		// template's query as the row type.
		SqlContext boundSql = SqlBuilder.buildQueryCondition(qc, tblMapper);
		return getJT().query(
				boundSql.getSql().toString(), boundSql.getParams().toArray(),
				clazz);
	}

	/**
	 * 列表查询，分页定制
	 * 
	 * @param qc
	 *            查询条件管理对象
	 * @param clazz
	 *            映射表的POJO.class
	 * @return QueryResult 分页查询结果
	 * */
	@SuppressWarnings("unchecked")
	public QueryResult<?> qryPage(QueryCriteria qc, Class<?> clazz) {

		TableMapper tblMapper = DalUtil.getTableMapper(clazz);
		if (tblMapper == null) {
			return null;
		}
		SqlContext boundSql = SqlBuilder.buildQueryCondition(qc, tblMapper);

		// 执行数据分页查询
		String pageSql = getJT().getPageSQL(boundSql.getSql().toString(),
				qc.getOffset(), qc.getPageSize());
		// One parameter array binds both the paged statement and the count statement, since both
		// come from the same SqlContext; the page starts at qc.getOffset() and holds up to
		// qc.getPageSize() rows.
		List data = getJT().query(
				pageSql, boundSql.getParams().toArray(), clazz);

		// 获得总的记录数
		String countSql = boundSql.getCountSql();
		int total = getJT().queryForInt(
				countSql, boundSql.getParams().toArray(),0);

		// The page number and size are copied from the criteria, so the result reports the page
		// asked for even when data is empty.
		QueryResult qr = new QueryResult();

		qr.setPageNo(qc.getPageNo());
		qr.setPageSize(qc.getPageSize());
		qr.setData(data);
		qr.setTotal(total);

		return qr;

	}

	/**
	 * 主键重复性检查
	 * 
	 * @param pk
	 *            主键值
	 * @param clazz
	 *            映射表的POJO.class
	 * @return true if data exist
	 * */
	public boolean pkExist(Serializable pk, Class<?> clazz) {
		// No mapping check here: a null mapper reaches the private dataExist, which answers true.
		TableMapper tblMapper = DalUtil.getTableMapper(clazz);
		return dataExist(tblMapper.getPkCol(), pk, tblMapper);
	}

	/**
	 * 主键以外字段唯一性检查，单一字段
	 * 
	 * @param colName
	 *            需检查字段名
	 * @param colValue
	 *            参数值
	 * @param clazz
	 *            映射表的POJO.class
	 * @return true if data exist
	 * */
	public boolean dataExist(String colName, Object colValue, Class<?> clazz) {
		TableMapper tblMapper = DalUtil.getTableMapper(clazz);
		return dataExist(colName, colValue, tblMapper);
	}

	/**
	 * 主键以外字段唯一性检查，联合字段
	 * 
	 * @param colNames
	 *            需检查字段清单，数组形式
	 * @param colValues
	 *            需检查字段检查值，数组形式，两者一起组成SQL语句的查询条件，例如：字段A=... and
	 *            字段B=...
	 * @param clazz
	 *            映射表的POJO.class
	 * @return true if data exist
	 * */
	public boolean dataExist(String[] colNames, Object[] colValues,
			Class<?> clazz) {
		// A missing mapping counts as existing, so callers that treat true as a duplicate refuse
		// the write.
		TableMapper tblMapper = DalUtil.getTableMapper(clazz);
		if (tblMapper == null) {
			return true;
		}
		StringBuilder sql = new StringBuilder();
		sql.append("select count(*) from ").append(tblMapper.getTblName())
				.append(" where ");
		int flag = 0;

		// flag marks the first column so only later ones get an and; with columns a and b this
		// builds select count(*) from <table> where a=? and b=?, binding colValues in the same
		// order, so both arrays must match in length and order.
		for (String colName : colNames) {
			if (flag++ == 0) {
				sql.append(colName).append("=? ");
			} else {
				sql.append("and ").append(colName).append("=? ");
			}
		}
		int count = getJT().queryForInt(
				sql.toString(), colValues);
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 主键以外字段唯一性检查，联合字段
	 * 
	 * @param colNames
	 *            需检查字段清单，数组形式
	 * @param colValues
	 *            需检查字段检查值，数组形式，两者一起组成SQL语句的查询条件，例如：字段A=... and
	 *            字段B=...
	 * @param clazz
	 *            映射表的POJO.class
	 * @param exceptId
	 *            排除在外的主键值
	 * @return true if data exist
	 * */
	public boolean dataExistExcept(String[] colNames, Object[] colValues,
			Class<?> clazz, Serializable exceptId) {
		TableMapper tblMapper = DalUtil.getTableMapper(clazz);
		if (tblMapper == null) {
			return true;
		}
		StringBuilder sql = new StringBuilder();
		sql.append("select count(*) from ").append(tblMapper.getTblName())
				.append(" where ");
		int flag = 0;

		for (String colName : colNames) {
			if (flag++ == 0) {
				sql.append(colName).append("=? ");
			} else {
				sql.append(" and ").append(colName).append("=? ");
			}
		}
		// 处理排除主键拼装colVal部分
		Object[] colVals = colValues;
		// With an exceptId of 7 and values [x, y], the values become [x, y, 7] to match the pk
		// column!=? placed last; a null exceptId leaves the plain count query.
		if (exceptId != null) {
			sql.append(" and ").append(tblMapper.getPkCol()).append("!=?");
			colVals = new Object[colValues.length + 1];
			System.arraycopy(colValues, 0, colVals, 0, colValues.length);
			colVals[colVals.length - 1] = exceptId;
		}

		int count = getJT().queryForInt(
				sql.toString(), colVals);
		if (count > 0) {
			return true;
		}
		return false;
	}

	// 以下为私有方法，为方便方法调用，将重复性代码转为独立方法
	private boolean dataExist(String colName, Object colValue,
			TableMapper tblMapper) {
		// Serves the key check in add and pkExist; a null mapper returns true, as in the public
		// forms.
		if (tblMapper == null) {
			return true;
		}
		StringBuilder sql = new StringBuilder();
		sql.append("select count(*) from ").append(tblMapper.getTblName())
				.append(" where ").append(colName).append("=? ");
		int count = getJT().queryForInt(
				sql.toString(), new Object[]{colValue});
		if (count > 0) {
			return true;
		}
		return false;
	}

}
