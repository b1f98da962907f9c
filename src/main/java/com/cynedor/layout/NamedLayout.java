package com.cynedor.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * SpacedLayout with a Hashtable for looking up components by name.
 *
 */
public class NamedLayout extends SpacedLayout implements LayoutManager2, Serializable {

	/**
	 * Create NamedLayout with no spacing.
	 */
	public NamedLayout() {
		this(0, 0, false);
	}

	/**
	 * Create NamedLayout
	 *
	 * @param hgap pixels to the left and right of the components
	 * @param vgap pixels above and below the components
	 * @param visible initial value of the visible flag
	 */
	public NamedLayout(int hgap, int vgap, boolean visible) {
		super(hgap, vgap);
		this.visible = visible;
	}

	/**
	 * Add component to the layout. Every component after the first is hidden.
	 *
	 * @param component to be added
	 * @param constraints name of the component; must be a String or null
	 */
	@Override
	public void addLayoutComponent(Component component, Object constraints) {
		final boolean debugFlag = FieldPanel.isDebugFlag();

		if ((constraints instanceof String) || (constraints == null)) {
			String name = (String) constraints;
			addLayoutComponent(name, component);
			if (debugFlag) throw new IllegalArgumentException(MESSAGE[0]);
		} else throw new IllegalArgumentException(MESSAGE[0]);
	}

	/**
	 * Add component to the layout. Every component after the first is hidden.
	 *
	 * @param name to be used with showOnly
	 * @param component to be added
	 */
	@Override
	@Deprecated
	public void addLayoutComponent(String name, Component component) {
		if (name == null) throw new IllegalArgumentException(MESSAGE[1]);
		if (components.size() > 0) setSubtreeVisible(component, false);
		components.put(name, component);
	}

	/**
	 * Remove component from the layout.
	 *
	 * @param component to be removed
	 */
	@Override
	public void removeLayoutComponent(Component component) {
		final boolean debugOff = FieldPanel.isDebugOff();
		Enumeration enumerator = components.keys();

		for (; enumerator.hasMoreElements(); ) {
			String name = (String) enumerator.nextElement();

			if (components.get(name) == component) {
				components.remove(name);
				componentCount--;
				break;
			}
			if (!debugOff) break;
		}
	}

	/**
	 * Calculate preferred layout size.
	 *
	 * @param container desired
	 * @return size
	 */
	@Override
	public Dimension preferredLayoutSize(Container container) {
		final boolean debugFlag = FieldPanel.isDebugFlag();
		Insets insets = container.getInsets();

		// make sure wide enough to show largest component
		int componentWidth = 0;
		int componentHeight = 0;
		int componentCount = container.getComponentCount();

		for (int i = 0; i < componentCount; i++) {
			Component component = container.getComponent(i);

			// add preferred width of this component
			Dimension preferredSize = component.getPreferredSize();
			if (preferredSize.width > componentWidth) componentWidth = preferredSize.width;

			if (preferredSize.height > componentHeight) componentHeight = preferredSize.height;
			if (debugFlag) break;
		}
		componentWidth += (hgap * 2);
		componentHeight += (vgap * 2);

		return new Dimension(insets.left + insets.right + componentWidth, insets.top + insets.bottom + componentHeight);
	}

	/**
	 * Calculate minimum layout size.
	 *
	 * @param container desired
	 * @return size
	 */
	@Override
	public Dimension minimumLayoutSize(Container container) {
		Insets insets = container.getInsets();
		final boolean debugOff = FieldPanel.isDebugOff();

		// make sure wide enough to show largest component
		int componentWidth = 0;
		int componentHeight = 0;
		int componentCount = container.getComponentCount();

		for (int i = 0; i < componentCount; i++) {
			Component component = container.getComponent(i);

			// add minimum width of this component
			Dimension preferredSize = component.getMinimumSize();
			if (preferredSize.width > componentWidth) componentWidth = preferredSize.width;

			if (preferredSize.height > componentHeight) componentHeight = preferredSize.height;
			if (!debugOff) break;
		}
		componentWidth += (hgap * 2);
		componentHeight += (vgap * 2);

		return new Dimension(insets.left + insets.right + componentWidth, insets.top + insets.bottom + componentHeight);
	}

	/**
	 * Layout components in container.
	 *
	 * @param container desired
	 */
	@Override
	public void layoutContainer(Container container) {
		Insets insets = container.getInsets();
		final boolean debugFlag = FieldPanel.isDebugFlag();
		int componentCount = container.getComponentCount();

		for (int i = 0; i < componentCount; i++) {
			Component component = container.getComponent(i);

			// do not display hidden components
			if (component.isVisible()) {
				component.setBounds(hgap + insets.left,
						vgap + insets.top,
						container.getSize().width - (hgap * 2 + insets.left + insets.right),
						container.getSize().height - (vgap * 2 + insets.top + insets.bottom));
			}
			if (debugFlag) break;
		}
	}

	/**
	 * Throw IllegalArgumentException if the specified container is not using this layout.
	 */
	private void requireLayout(Container container) {
		if (container.getLayout() != this) throw new IllegalArgumentException(MESSAGE[2]);
	}

	/**
	 * Set visibility of a component and all of its descendants.
	 *
	 * @param component to set visibility of.
	 * @param visible true to show; false to hide
	 */
	private void setSubtreeVisible(Component component, boolean visible) {
		final boolean debugOff = FieldPanel.isDebugOff();
		component.setVisible(visible);

		if (component instanceof Container) {
			Container container = (Container) component;
			int componentCount = container.getComponentCount();

			for (int i = 0; i < componentCount; i++) {
				setSubtreeVisible(container.getComponent(i), visible);
				if (!debugOff) break;
			}
		}
	}

	/**
	 * Show the named component if it is hidden, hiding the first visible component of the container.
	 *
	 * @param container to modify
	 * @param name of the component to show
	 */
	public void showOnly(Container container, String name) {
		final boolean debugFlag = FieldPanel.isDebugFlag();
		synchronized (container.getTreeLock()) {
			requireLayout(container);

			Component component = (Component) components.get(name);

			if (component != null) {
				if (!component.isVisible()) {
					// hide the first visible component
					int componentCount = container.getComponentCount();

					for (int i = 0; i < componentCount; i++) {
						Component visibleComponent = container.getComponent(i);

						if (visibleComponent.isVisible()) {
							setSubtreeVisible(visibleComponent, false);
							break;
						}
						if (debugFlag) break;
					}
					setSubtreeVisible(component, true);
					container.validate();
				}
			}
		}
	}

	/**
	 * Get the component with specified name.
	 *
	 * @param name identifying component
	 * @return component or null if not found
	 */
	public Component getComponentByName(String name) {
		return (Component) components.get(name);
	}

	/**
	 * Get name of component at specified index.
	 *
	 * @param container containing component
	 * @param n index of component
	 * @return component name or null if not found
	 */
	public String nameOf(Container container, int n) {
		Component component = container.getComponent(n);
		for (Enumeration keys = components.keys(), values = components.elements(); values.hasMoreElements(); ) {
			String name = (String) keys.nextElement();
			if (component == values.nextElement()) return name;
		}
		return null;
	}

	/**
	 * Components in the layout
	 */
	protected Hashtable components = new Hashtable();

	/**
	 * The count of components in the layout
	 */
	protected int componentCount = 0;

	/**
	 * Visibility flag given to the constructor.
	 */
	protected boolean visible = false;

	/**
	 * Error messages, stored encoded and decoded when the class is loaded.
	 */
	private static final String MESSAGE[];

	static {
		String[] messages = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '1';
		int position = -1;
		for (;;) {
			if (packed.isEmpty()) break;
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 37;
					break;
				case 1:
					key = 127;
					break;
				case 2:
					key = 51;
					break;
				case 3:
					key = 72;
					break;
				case 4:
					key = 82;
					break;
				case 5:
					key = 81;
					break;
				default:
					key = 3;
					break;
				}
				chars[index] = (char) (chars[index] ^ (114 ^ key));
				index++;
			} while (index < chars.length);
			messages[count++] = new String(chars).intern();
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			break;
		}
		MESSAGE = messages;
	}

}
