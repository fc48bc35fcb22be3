/*
 * Holds a node with the list of its ancestor ids and the list of its direct child ids; both lists
 * stay null until set.
 */
package com.gallavel.support.ds.tree;

import java.util.List;

/**
 * 树节点数据：节点、祖先id（根在前）与直接子节点id
 */
public class TreeNodeData {
	private ITreeNode node;
	private List<Long> pids;
	private List<Long> sids;

	public TreeNodeData(ITreeNode node) {
		this.node = node;
	}

	public ITreeNode getNode() {
		return node;
	}

	public void setNode(ITreeNode node) {
		this.node = node;
	}

	public List<Long> getPids() {
		return pids;
	}

	public void setPids(List<Long> pids) {
		this.pids = pids;
	}

	public List<Long> getSids() {
		return sids;
	}

	public void setSids(List<Long> sids) {
		this.sids = sids;
	}
}
