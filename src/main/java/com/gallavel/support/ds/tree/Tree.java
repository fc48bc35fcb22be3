/*
 * Keeps a forest of ITreeNode entries in a map from node id to TreeNodeData. Each entry stores the
 * node, its ancestor id path from the root down to its parent, and its direct child ids.
 * addTreeNode inserts, reattaches or replaces one node and keeps those paths and child lists
 * consistent. addTreeNodeAll loads a whole list starting from its roots, and delTreeNode drops a
 * whole subtree. Queries read the stored paths and child lists, with TreeFeature flags choosing
 * whether to include the start node and whether to walk all descendants. A pid of 0 marks a root,
 * and an id of 0 is rejected.
 */
package com.gallavel.support.ds.tree;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Tree {

	/**
	 * Keyed by node id. Apart from roots, a node's parent must already be in here before the node
	 * can be added.
	 */
	private Map<Long, TreeNodeData> data = new ConcurrentHashMap<Long, TreeNodeData>();

	public Tree() {
	}

	/**
	 * Takes the roots (pid 0) out of the given list, so the list must support removal. It then
	 * adds each root's descendants depth-first. Nodes not reached from any root stay in the list
	 * and are not added. Always returns 0.
	 */
	public int addTreeNodeAll(List<ITreeNode> nodes) {
		// 先增加所有RootNode的节点数据
		Iterator<ITreeNode> iter = nodes.iterator();
		while (iter.hasNext()) {
			ITreeNode node = iter.next();
			if (node.getPid() == 0L) {
				addTreeNode(node);
				iter.remove();
			}
		}
		Iterator<TreeNodeData> iterRoot = data.values().iterator();
		while (iterRoot.hasNext()) {
			TreeNodeData nodeData = iterRoot.next();
			addParentSubNodeToRoot(nodeData.getNode().getId(), nodes);
		}
		return 0;

	}

	/**
	 * Adds each node in the list whose pid matches, then recurses on it. This puts a parent in
	 * place before its own children are added.
	 */
	private void addParentSubNodeToRoot(long pid, List<ITreeNode> nodes) {
		Iterator<ITreeNode> iter = nodes.iterator();
		while (iter.hasNext()) {
			ITreeNode node = iter.next();
			if (node.getPid() == pid) {
				long newPid = node.getId();
				addTreeNode(node);
				addParentSubNodeToRoot(newPid, nodes);
			}
		}
	}

	/**
	 * Returns -1 for null, an id of 0 or a node that is its own parent, -2 when a non-root's
	 * parent is missing, and otherwise 0. Example: adding root 1, then 2 with pid 1, then 3 with
	 * pid 2 gives node 3 the path [1, 2].
	 */
	public int addTreeNode(ITreeNode node) {
		if ((node == null) || (0L == node.getId()) || (node.getId() == node.getPid()))
			return -1;

		TreeNodeData pNodeData = null;
		TreeNodeData oldData = data.get(node.getId());
		// Only a new root (pid 0 and id not yet stored) skips this branch. An existing root being
		// added again enters it with a null parent entry.
		if (node.getPid() != 0L || oldData != null) {
			pNodeData = data.get(node.getPid());
			if (pNodeData == null && node.getPid() != 0L)
				return -2;

			if (oldData != null) {
				// When the parent changes, the node is moved between child lists, and the ancestor
				// paths of the node and of its descendants are rebuilt; a pid of 0 makes it a root.
				if (oldData.getNode().getPid() != node.getPid()) {
					// 父节点改变要修改旧数据
					TreeNodeData oldPNodeData = data.get(oldData.getNode().getPid());
					// 根节点没有父节点数据
					if (oldPNodeData != null)
						oldPNodeData.getSids().remove(node.getId());
					if (pNodeData != null)
						pNodeData.getSids().add(node.getId());
					oldData.setPids(pNodeData == null ? new ArrayList<Long>() : getPids(pNodeData));
					// Parents come before their children in this list.
					for (Long sid : getNodeSids(node.getId(), TreeFeature.AllSubNodes))
						data.get(sid).setPids(getPids(data.get(data.get(sid).getNode().getPid())));
				}
				// The stored node is replaced even when its parent is unchanged, so a changed name
				// takes effect.
				oldData.setNode(node);
			} else {
				// Locks the parent entry while the new child is stored and appended to its child
				// list.
				synchronized (pNodeData) {
					TreeNodeData newNode = new TreeNodeData(node);
					newNode.setPids(getPids(pNodeData));
					newNode.setSids(new ArrayList<Long>());
					data.put(node.getId(), newNode);

					pNodeData.getSids().add(node.getId());
				}

			}
		} else {
			TreeNodeData newNode = new TreeNodeData(node);
			newNode.setPids(Lists.newArrayList());
			newNode.setSids(Lists.newArrayList());
			data.put(node.getId(), newNode);
		}

		return 0;
	}

	/**
	 * Collects the node and all its descendants first, then unlinks the node from its parent and
	 * removes them all. Returns -1 if the id is unknown.
	 */
	public int delTreeNode(long nodeId) {
		if (!data.containsKey(nodeId))
			return -1;

		List<Long> allIds = getNodeSids(nodeId, TreeFeature.AllSubNodes, TreeFeature.IncludSelf);
		synchronized (data) {
			TreeNodeData pNodeData = data.get(data.get(nodeId).getNode().getPid());
			// 根节点没有父节点数据
			if (pNodeData != null)
				pNodeData.getSids().remove(nodeId);
			for (Long nId : allIds)
				data.remove(nId);
		}

		return 0;
	}

	public int delTreeNode(ITreeNode node) {
		return delTreeNode(node.getId());
	}

	/**
	 * An unknown id throws NullPointerException here and in the next two getters, because data.get
	 * returns null.
	 */
	public ITreeNode getNode(long nodeId) {
		return data.get(nodeId).getNode();
	}

	public List<Long> getNodePids(long nodeId) {
		return data.get(nodeId).getPids();
	}

	/**
	 * A call with only an id resolves to this overload rather than the varargs one, and returns
	 * the direct children.
	 */
	public List<Long> getNodeSids(long nodeId) {
		return data.get(nodeId).getSids();
	}

	/**
	 * 以默认格式拼接节点名字
	 * 
	 * @param nodeId
	 * @param tfs
	 * @return
	 */
	public String buildNodeNameStr(long nodeId, TreeFeature... tfs) {
		// maxLevel 0 means no ancestors, so without IncludSelf the result is an empty string.
		return buildNodeNameStr(nodeId, 0, "->", tfs);
	}

	public String buildNodeNameStr(long nodeId, int maxLevel, TreeFeature... tfs) {
		return buildNodeNameStr(nodeId, maxLevel, "->", tfs);
	}

	/**
	 * With maxLevel above 0, takes at most the last maxLevel ancestors, nearest last. The node's
	 * own name is added only with IncludSelf. Example: path [1, 2, 3], maxLevel 2 and IncludSelf
	 * give the names of 2, 3 and the node joined by split.
	 */
	public String buildNodeNameStr(long nodeId, int maxLevel, String split, TreeFeature... tfs) {
		StringBuffer sb = new StringBuffer();
		if (maxLevel > 0) {
			List<Long> plist = data.get(nodeId).getPids();
			int start = maxLevel > plist.size() ? 0 : plist.size() - maxLevel;
			for (; start < plist.size(); start++) {
				if (sb.length() > 0)
					sb.append(split);
				sb.append(data.get(plist.get(start)).getNode().getNodeName());
			}
		}

		int iFeature = TreeFeature.of(tfs);
		if (TreeFeature.isEnabled(iFeature, TreeFeature.IncludSelf)) {
			if (sb.length() > 0)
				sb.append(split);
			sb.append(data.get(nodeId).getNode().getNodeName());
		}
		return sb.toString();
	}

	/**
	 * 
	 * @param nodeId
	 * @param tfs
	 * @return 结果集合,如果节点不存在，返回空集合
	 */
	public List<Long> getNodeSids(long nodeId, TreeFeature... tfs) {
		// With IncludSelf the start id comes first. AllSubNodes walks every descendant; otherwise
		// only the direct children are copied into a new list.
		List<Long> result = Lists.newArrayList();
		if (!data.containsKey(nodeId))
			return result;

		int iFeature = TreeFeature.of(tfs);
		if (TreeFeature.isEnabled(iFeature, TreeFeature.IncludSelf))
			result.add(nodeId);

		if (TreeFeature.isEnabled(iFeature, TreeFeature.AllSubNodes))// 分支递归
			this.getSubIds(nodeId, result);
		else {
			result.addAll(data.get(nodeId).getSids());
		}
		return result;
	}

	/**
	 * 获取子节点Node的集合
	 * 
	 * @param nodeId
	 * @param tfs
	 * @return
	 */
	public List<ITreeNode> getSubNodes(long nodeId, TreeFeature... tfs) {
		// Maps the ids from the varargs getNodeSids to nodes, so with no flags it yields the
		// direct children.
		List<ITreeNode> result = Lists.newArrayList();
		List<Long> listIds = getNodeSids(nodeId, tfs);
		for (Long nodeKey : listIds) {
			result.add(data.get(nodeKey).getNode());
		}
		return result;
	}

	/**
	 * Appends a node's direct children, then recurses into each one, so every id appears after its
	 * parent's id.
	 */
	private void getSubIds(long nodeId, List<Long> result) {
		List<Long> list = data.get(nodeId).getSids();
		if (list.size() > 0)
			result.addAll(list);

		for (Long key : list) {
			if (data.get(nodeId).getSids().size() > 0)
				getSubIds(key, result);
		}
	}

	/**
	 * Builds a child's ancestor path from the parent's own path followed by the parent's id. For
	 * example, parent 2 with path [1] gives [1, 2].
	 */
	private List<Long> getPids(TreeNodeData pNodeData) {
		List<Long> pids = new ArrayList<>();
		if (pNodeData.getPids().size() > 0)
			pids.addAll(pNodeData.getPids());
		pids.add(pNodeData.getNode().getId());
		return pids;
	}

}
