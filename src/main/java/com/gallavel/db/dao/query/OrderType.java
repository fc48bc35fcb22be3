/*
 * Sort directions, each carrying a one-bit mask so several can be packed into one int.
 */
package com.gallavel.db.dao.query;

public enum OrderType {
	/**
	 * 正序
	 */
	ASC,
	/**
	 * 逆序
	 */
	DESC
	;
	
	public final int mask;

	private OrderType() {
		// The bit comes from the declaration position: ASC gets 1 and DESC gets 2.
		mask = (1 << ordinal());
	}

	public final int getMask() {
		return mask;
	}

	public static boolean isEnabled(int features, OrderType feature) {
		return (features & feature.mask) != 0;
	}

	/**
	 * ORs the masks together, so {ASC, DESC} gives 3; a null array gives 0.
	 */
	public static int of(OrderType[] features) {
		if (features == null) {
			return 0;
		}
		int value = 0;
		for (OrderType feature : features) {
			value |= feature.mask;
		}
		return value;
	}
}
