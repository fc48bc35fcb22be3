/*
 * Checks Tree by building the same nine-node hierarchy two ways and printing queries on it.
 * initData adds nodes one at a time, parents first; initDataAll hands them to addTreeNodeAll in
 * mixed order. testBase prints name strings and ancestor and descendant id lists, deletes node 10,
 * then queries again. main runs testBase on the mixed-order build.
 */
package com.gallavel.test.support;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.gallavel.support.ds.tree.ITreeNode;
import com.gallavel.support.ds.tree.Tree;
import com.gallavel.support.ds.tree.TreeFeature;

import java.util.List;

public class TreeTest {

  public Tree initData() {
    // Shape: 1 (pid 0) has children 10, 11, 12 and 13; 10 has 100 and 101; 12 has 120 and 121.
    Tree tree = new Tree();
    tree.addTreeNode(new TestTreeNode(1, 0, "root"));

    tree.addTreeNode(new TestTreeNode(10, 1, "node10"));
    tree.addTreeNode(new TestTreeNode(11, 1, "node11"));
    tree.addTreeNode(new TestTreeNode(100, 10, "node100"));
    tree.addTreeNode(new TestTreeNode(101, 10, "node101"));

    tree.addTreeNode(new TestTreeNode(12, 1, "node12"));
    tree.addTreeNode(new TestTreeNode(13, 1, "node13"));

    tree.addTreeNode(new TestTreeNode(120, 12, "node120"));
    tree.addTreeNode(new TestTreeNode(121, 12, "node121"));

    return tree;
  }

  public void testBase(Tree tree) {
    ITreeNode node120 = tree.getNode(120);
    ITreeNode node12 = tree.getNode(12);

    System.out.println(node120.getNodeName());

    // Node 120's pid chain is 120, 12, 1, then 0. str2 to str5 pass the numbers 1, 2 and 20
    // against that chain, with and without IncludSelf.
    System.out.println("str1:" + tree.buildNodeNameStr(node120.getId(), TreeFeature.IncludSelf));
    System.out.println("str2:" + tree.buildNodeNameStr(node120.getId(), 1));
    System.out.println("str3:" + tree.buildNodeNameStr(node120.getId(), 2));

    System.out.println("str4:" + tree.buildNodeNameStr(node120.getId(), 20));
    System.out.println("str5:" + tree.buildNodeNameStr(node120.getId(), 20, TreeFeature.IncludSelf));

    List<Long> n120Pids = tree.getNodePids(node120.getId());
    System.out.println("6:" + Joiner.on("->").join(n120Pids));

    List<Long> n120Sids = tree.getNodeSids(node120.getId(), TreeFeature.IncludSelf);
    System.out.println("7:" + Joiner.on(",").join(n120Sids));

    n120Sids = tree.getNodeSids(node12.getId());
    System.out.println("8:" + Joiner.on(",").join(n120Sids));

    // 12's children 120 and 121 have no children of their own in this data, so output 9 differs
    // from output 8 only through the features passed.
    n120Sids = tree.getNodeSids(node12.getId(), TreeFeature.IncludSelf, TreeFeature.AllSubNodes);
    System.out.println("9:" + Joiner.on(",").join(n120Sids));

    List<Long> all = tree.getNodeSids(1l, TreeFeature.IncludSelf, TreeFeature.AllSubNodes);
    System.out.println("10:" + Joiner.on(",").join(all));

    // Deleting 10 should drop 100 and 101 with it, and output 11 shows whether it does.
    tree.delTreeNode(10l);
    all = tree.getNodeSids(1l, TreeFeature.IncludSelf, TreeFeature.AllSubNodes);
    System.out.println("11:" + Joiner.on(",").join(all));

    // Same query as output 11, without AllSubNodes.
    all = tree.getNodeSids(1l, TreeFeature.IncludSelf);
    System.out.println("12:" + Joiner.on(",").join(all));
  }

  public Tree initDataAll() {
    Tree tree = new Tree();

    // Children come before their parents here, such as 11 before 1 and 100 before 10, so
    // addTreeNodeAll gets input that is not in parent-first order.
    List<ITreeNode> nodes =
        Lists.newArrayList(new TestTreeNode(11, 1, "node11"), new TestTreeNode(100, 10, "node100"),
            new TestTreeNode(101, 10, "node101"), new TestTreeNode(12, 1, "node12"), new TestTreeNode(13, 1, "node13"),
            new TestTreeNode(120, 12, "node120"), new TestTreeNode(121, 12, "node121"),
            new TestTreeNode(1, 0, "root"), new TestTreeNode(10, 1, "node10"));

    tree.addTreeNodeAll(nodes);
    return tree;
  }

  public static void main(String[] args) {

    TreeTest test = new TreeTest();
    test.testBase(test.initDataAll());
  }

}
