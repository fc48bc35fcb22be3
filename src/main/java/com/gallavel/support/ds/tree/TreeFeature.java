/*
 * Flags for tree queries, each a bit mask taken from its declaration position. They are combined
 * into one int by of and tested with isEnabled.
 */
package com.gallavel.support.ds.tree;

public enum TreeFeature {
	/**
	 * 包含起始节点
	 */
	IncludSelf, 
	/**
	 * 所有子节点
	 */
	AllSubNodes;

	public final int mask;

	private TreeFeature() {
		// IncludSelf gets 1 and AllSubNodes gets 2. Reordering the constants changes the masks.
		mask = (1 << ordinal());
	}

	public final int getMask() {
		return this.mask;
	}

	public static boolean isEnabled(int features, TreeFeature feature) {
		return (features & feature.getMask()) != 0;
	}

	/**
	 * True when either of the two flag sets has the feature.
	 */
	public static boolean isEnabled(int features, int featuresB, TreeFeature feature) {
		int mask = feature.getMask();
		return ((features & mask) != 0) || ((featuresB & mask) != 0);
	}

	/**
	 * ORs the masks together. A null array or no flags give 0.
	 */
	public static int of(TreeFeature[] features) {
		if (features == null)
			return 0;
		int value = 0;
		for (TreeFeature feature : features) {
			value |= feature.getMask();
		}
		return value;
	}
}
