/*
 * Bit flags for optional DAO behaviour. Each constant owns the bit 1 << ordinal, so PkCheck is 1,
 * UniqueCheck 2 and UpdateSkinNull 4, and adding or reordering constants shifts these values. of
 * folds an array into one int that isEnabled tests: of({PkCheck, UpdateSkinNull}) is 5, and
 * isEnabled(5, UniqueCheck) is false because 5 & 2 is 0.
 */
package com.gallavel.db.dao;

/**
 * <p>
 * DaoFeature
 * </p>
 * 框架特性
 */
public enum DaoFeature {
	/**
	 * 保存时主键值存在判断
	 */
	PkCheck,

	/**
	 * 保存时唯一标识存在判断
	 */
	UniqueCheck,
	
	/**
	 * 更新时是否忽略null值属性
	 */
	UpdateSkinNull;

	public final int mask;

	private DaoFeature() {
		mask = (1 << ordinal());
	}

	public final int getMask() {
		return mask;
	}

	/**
	 * 判断当前特性是否开启
	 */
	public static boolean isEnabled(int features, DaoFeature feature) {
		if ((features & feature.mask) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * 判断当前特性是否开启
	 */
	public static boolean isEnabled(int features, int featuresB, DaoFeature feature) {
		// True when the flag is set in either of the two values.
		int mask = feature.mask;
		if ((features & mask) != 0 || (featuresB & mask) != 0) {
			return true;
		}
		return false;
	}

	public static int of(DaoFeature[] features) {
		// A null array means no features, giving 0.
		if (features == null) {
			return 0;
		}
		int value = 0;
		for (DaoFeature feature : features) {
			value |= feature.mask;
		}
		return value;
	}
}
