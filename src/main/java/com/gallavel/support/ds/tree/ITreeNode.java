/*
 * Node contract used by Tree: its id, its parent's id (0 for a root) and a name.
 */
package com.gallavel.support.ds.tree;

public interface ITreeNode {
	public long getId();

	public long getPid();
	
	public String getNodeName();
}
