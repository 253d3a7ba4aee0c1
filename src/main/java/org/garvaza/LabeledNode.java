package org.garvaza;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the region tree. It shows its own label and holds a user object: a Region, or the
 * value of one of its attributes.
 */
public class LabeledNode extends DefaultMutableTreeNode {

	private String nodeLabel;

	public LabeledNode(String nodeLabel, Object userObject) {
		super(userObject);
		this.nodeLabel = nodeLabel;
	}

	public void setNodeLabel(String nodeLabel) {
		this.nodeLabel = nodeLabel;
	}

	/**
	 * The tree shows this label, and the listeners test it ("HousingSpace").
	 */
	public String toString() {
		return nodeLabel;
	}
}
