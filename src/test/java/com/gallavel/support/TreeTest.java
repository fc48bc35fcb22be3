/*
 * Checks the Tree built from parent-linked nodes. It covers ancestor name and id lookups, child
 * lists with or without the node itself and deeper levels, subtree deletion, and the codes
 * returned when a node is added or moved. Each test builds its own Tree, so no state carries
 * between them. tree() adds children before their parents, so addTreeNodeAll links nodes whatever
 * their list order.
 */
package com.gallavel.support;

import static org.junit.Assert.assertEquals;

import com.gallavel.support.ds.tree.ITreeNode;
import com.gallavel.support.ds.tree.Tree;
import com.gallavel.support.ds.tree.TreeFeature;
import com.gallavel.test.support.TestTreeNode;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.util.List;

import org.junit.Test;

public class TreeTest {
	/**
	 * Joins ids with commas and no spaces, so an empty list gives an empty string.
	 */
	private static String ids(List<Long> ids) {
		return Joiner.on(",").join(ids);
	}

	/** TreeTest.initDataAll: the nodes in mixed order, the root near the end. */
	private static Tree tree() {
		Tree tree = new Tree();
		List<ITreeNode> nodes = Lists.newArrayList(new TestTreeNode(11, 1, "node11"),
				new TestTreeNode(100, 10, "node100"), new TestTreeNode(101, 10, "node101"),
				new TestTreeNode(12, 1, "node12"), new TestTreeNode(13, 1, "node13"),
				new TestTreeNode(120, 12, "node120"), new TestTreeNode(121, 12, "node121"),
				new TestTreeNode(1, 0, "root"), new TestTreeNode(10, 1, "node10"));
		tree.addTreeNodeAll(nodes);
		return tree;
	}

	@Test
	public void namesAndIds() {
		Tree tree = tree();
		// With IncludSelf and no depth, only the node's own name comes back.
		assertEquals("node120", tree.buildNodeNameStr(120, TreeFeature.IncludSelf));
		// The number caps how many ancestors are named, nearest first: 1 gives only the parent
		// node12, 2 adds root, and 20 is more than the tree holds, so the path stops at root.
		assertEquals("node12", tree.buildNodeNameStr(120, 1));
		assertEquals("root->node12", tree.buildNodeNameStr(120, 2));
		assertEquals("root->node12", tree.buildNodeNameStr(120, 20));
		assertEquals("root->node12->node120", tree.buildNodeNameStr(120, 20, TreeFeature.IncludSelf));
		// Ancestor ids run from the root down and leave out the node itself.
		assertEquals("1,12", ids(tree.getNodePids(120)));
		assertEquals("120", ids(tree.getNodeSids(120, TreeFeature.IncludSelf)));
		assertEquals("120,121", ids(tree.getNodeSids(12)));
		assertEquals("12,120,121", ids(tree.getNodeSids(12, TreeFeature.IncludSelf, TreeFeature.AllSubNodes)));
		// Ids come level by level: 1's children in the order they were added (11, 12 and 13 before
		// 10, which follows root in the list), then 12's children, then 10's.
		assertEquals("1,11,12,13,10,120,121,100,101",
				ids(tree.getNodeSids(1L, TreeFeature.IncludSelf, TreeFeature.AllSubNodes)));
		// An unknown id gives an empty list rather than null, even with IncludSelf.
		assertEquals("[]", tree.getNodeSids(999L, TreeFeature.IncludSelf).toString());
	}

	@Test
	public void deleteSubtree() {
		Tree tree = tree();
		// Deleting returns 0 and drops the whole subtree, so 100 and 101 go too; deleting 100
		// afterwards returns -1.
		assertEquals(0, tree.delTreeNode(10L));
		assertEquals("1,11,12,13,120,121", ids(tree.getNodeSids(1L, TreeFeature.IncludSelf, TreeFeature.AllSubNodes)));
		assertEquals("1,11,12,13", ids(tree.getNodeSids(1L, TreeFeature.IncludSelf)));
		assertEquals(-1, tree.delTreeNode(100L));
	}

	@Test
	public void addRulesAndMove() {
		Tree tree = tree();
		// Id 0 and a node naming itself as parent are refused with -1; a parent the tree lacks
		// gives -2.
		assertEquals(-1, tree.addTreeNode(new TestTreeNode(0, 1, "zero")));
		assertEquals(-1, tree.addTreeNode(new TestTreeNode(5, 5, "self")));
		assertEquals(-2, tree.addTreeNode(new TestTreeNode(5, 77, "orphan")));
		// move 120 under 13: 12 keeps its other child
		assertEquals(0, tree.addTreeNode(new TestTreeNode(120, 13, "moved")));
		// Re-adding an existing id with a new parent moves it: it leaves 12's children, joins 13's
		// and takes the new name.
		assertEquals("121", ids(tree.getNodeSids(12)));
		assertEquals("120", ids(tree.getNodeSids(13)));
		assertEquals("1,13", ids(tree.getNodePids(120)));
		assertEquals("root->node13->moved", tree.buildNodeNameStr(120, 5, TreeFeature.IncludSelf));
		assertEquals("12,121", ids(tree.getNodeSids(12, TreeFeature.IncludSelf, TreeFeature.AllSubNodes)));
	}

	@Test
	public void movesKeepTheTreeRight() {
		Tree tree = new Tree();
		tree.addTreeNodeAll(Lists.newArrayList(new TestTreeNode(1, 0, "r1"), new TestTreeNode(9, 0, "r9"),
				new TestTreeNode(2, 1, "n2"), new TestTreeNode(3, 1, "n3"), new TestTreeNode(21, 2, "n21"),
				new TestTreeNode(211, 21, "n211"), new TestTreeNode(31, 3, "n31"),
				new TestTreeNode(311, 31, "n311")));
		// a subtree moved: its descendants' paths follow
		assertEquals(0, tree.addTreeNode(new TestTreeNode(21, 3, "n21")));
		// 211 was not re-added, yet its ancestor chain now runs through 3.
		assertEquals("1,3,21", ids(tree.getNodePids(211)));
		assertEquals("r1->n3->n21->n211", tree.buildNodeNameStr(211, 5, TreeFeature.IncludSelf));
		// A moved node goes to the end of its new parent's child list.
		assertEquals("31,21", ids(tree.getNodeSids(3)));
		// a root moved under a node
		assertEquals(0, tree.addTreeNode(new TestTreeNode(9, 3, "r9")));
		assertEquals("1,3", ids(tree.getNodePids(9)));
		assertEquals("31,21,9", ids(tree.getNodeSids(3)));
		// a node moved to the top keeps its children
		assertEquals(0, tree.addTreeNode(new TestTreeNode(31, 0, "top31")));
		assertEquals("21,9", ids(tree.getNodeSids(3)));
		assertEquals("311", ids(tree.getNodeSids(31)));
		// A top-level node has no ancestors, so the list is empty.
		assertEquals("", ids(tree.getNodePids(31)));
		assertEquals("31", ids(tree.getNodePids(311)));
		// a root renamed keeps its children
		assertEquals(0, tree.addTreeNode(new TestTreeNode(1, 0, "renamed")));
		assertEquals("2,3", ids(tree.getNodeSids(1)));
		// The new root name shows up in its descendants' name paths.
		assertEquals("renamed->n3->n21->n211", tree.buildNodeNameStr(211, 5, TreeFeature.IncludSelf));
	}
}
