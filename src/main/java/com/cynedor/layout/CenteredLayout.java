package com.cynedor.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;

/**
 * Layout that aligns a single component within its Container
 *
 */
public class CenteredLayout extends SpacedLayout implements LayoutManager2, Serializable {

	/** Create layout centered vertically and horizontally */
	public CenteredLayout() {
		this(2, 2);
	}

	/** Create layout
	 * @param horizontalAlign 2 to center horizontally, 3 to align right
 	 * @param verticalAlign 2 to center vertically, 3 to align bottom
	 */
	public CenteredLayout(int horizontalAlign, int verticalAlign) {
		this.horizontalAlign = horizontalAlign;
		this.verticalAlign = verticalAlign;
	}

	/** Add single component.
	 * @param component ignored
	 * @param constraints ignored
	 */
	@Override
	public void addLayoutComponent(Component component, Object constraints) {
		if (added) throw new IllegalArgumentException(MESSAGE);
		added = true;
	}

	/** Remove single component. */
	@Override
	public void removeLayoutComponent(Component component) {
		added = false;
	}

	/** Calculate preferred size of this layout. */
	@Override
	public java.awt.Dimension preferredLayoutSize(Container container) {
		java.awt.Dimension dimension;

		Insets insets;

		insets = container.getInsets();
		java.awt.Dimension componentSize = container.getComponent(0).getPreferredSize();
		dimension =
			new Dimension(
				insets.left + componentSize.width + insets.right,
				insets.top + componentSize.height + insets.bottom);
		return dimension;
	}

	/** Calculate minimum size of this layout. */
	@Override
	public Dimension minimumLayoutSize(Container container) {
		Insets insets;

		insets = container.getInsets();
		java.awt.Dimension componentSize = container.getComponent(0).getMinimumSize();
		return new Dimension(
			insets.left + componentSize.width + insets.right,
			insets.top + componentSize.height + insets.bottom);
	}

	/** Layout the container. */
	@Override
	public void layoutContainer(Container container) {
		Dimension parentSize = container.getSize();
		Insets insets = container.getInsets();
		parentSize.width -= insets.left + insets.right;
		parentSize.height -= insets.top + insets.bottom;

		Component component = container.getComponent(0);

		int x = insets.left;
		int y = insets.top;
		int w = component.getPreferredSize().width;
		int h = component.getPreferredSize().height;

		// adjust for horizontal alignment
		if (horizontalAlign == 2) x += (parentSize.width - w) / 2;
		if (horizontalAlign == 3) x += parentSize.width - w;

		// adjust for vertical alignment
		if (verticalAlign == 2) y += (parentSize.height - h) / 2;
		if (verticalAlign == 3) y += parentSize.height - h;

		component.setBounds(x, y, w, h);
	}

	/** Do not allow adding multiple components*/
	private boolean added = false;

	/** Align horizontally */
	protected int horizontalAlign = 2;
	/** Align vertically */
	protected int verticalAlign = 2;

	/** Error message, stored encoded and decoded when the class is loaded */
	private static final String MESSAGE;

	static {
		char[] chars = "".toCharArray();
		int index = 0;
		if (chars.length > 0)
		do {
			int key;
			switch (index % 7) {
			case 0:
				key = 2;
				break;
			case 1:
				key = 2;
				break;
			case 2:
				key = 22;
				break;
			case 3:
				key = 63;
				break;
			case 4:
				key = 20;
				break;
			case 5:
				key = 118;
				break;
			default:
				key = 69;
				break;
			}
			chars[index] = (char) (chars[index] ^ (67 ^ key));
			index++;
		} while (index < chars.length);
		MESSAGE = new String(chars).intern();
	}

}
