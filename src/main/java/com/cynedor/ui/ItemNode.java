package com.cynedor.ui;

/**
 * Node of a tree model that groups media items. A group node knows the list
 * row of its first item and how many items it holds; an item node knows the
 * row of its item. Children are created on demand and kept once made.
 */
public class ItemNode {

	/** The tree model the node belongs to. */
	final BaseTreeModel model;

	private String label;

	private int level;

	private ItemNode[] children = new ItemNode[0];

	private boolean expanded;

	/**
	 * @param model the tree model that owns the node
	 * @param label the text the tree shows for the node
	 */
	public ItemNode(BaseTreeModel model, String label) {
		this.model = model;
		this.label = label;
	}

	/** Returns the list row of the item, or of the first item of a group. */
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getChildCount() {
		return children.length;
	}

	/** Sets the number of children; children made so far are dropped. */
	public void setChildCount(int count) {
		children = new ItemNode[count];
	}

	/** Returns the child at the index, or null if it has not been made yet. */
	public ItemNode getChild(int index) {
		if (index < 0 || index >= children.length) {
			return null;
		}
		return children[index];
	}

	public void setChild(ItemNode child, int index) {
		children[index] = child;
	}

	/** Returns true for an item node, which the tree shows as a leaf. */
	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/** Returns the text the tree shows for the node. */
	public String toString() {
		return label != null ? label : "";
	}

}
