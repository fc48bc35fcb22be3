/*
 * Fixed ITreeNode for tree tests: the constructor sets id, parent id and name once and the getters
 * return them. TreeTest gives its root pid 0.
 */
package com.gallavel.test.support;

import com.gallavel.support.ds.tree.ITreeNode;

public class TestTreeNode implements ITreeNode {

  private long id;
  private long pid;
  private String nodeName;

  public TestTreeNode(long id, long pid, String nodeName) {
    this.id = id;
    this.pid = pid;
    this.nodeName = nodeName;
  }

  @Override
  public long getId() {
    return this.id;
  }

  @Override
  public long getPid() {
    return this.pid;
  }

  @Override
  public String getNodeName() {
    return this.nodeName;
  }

}
