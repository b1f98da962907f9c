package com.cynedor.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.io.Serializable;

public abstract class SpacedLayout implements LayoutManager2, Serializable
{
	protected int hgap;
	protected int vgap;

	public SpacedLayout()
	{
		this(0, 0);
	}

	public SpacedLayout(int h, int v)
	{
		setHgap(h);
		setVgap(v);
	}

	public void setHgap(int h)
	{
		this.hgap = h;
	}

	public void setVgap(int v)
	{
		this.vgap = v;
	}

	public Dimension maximumLayoutSize(Container target)
	{
		return (new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
	}

	public float getLayoutAlignmentX(Container target)
	{
		return (0.5f);
	}

	public float getLayoutAlignmentY(Container target)
	{
		return (0.5f);
	}

	public void invalidateLayout(Container target)
	{
	}

	public void addLayoutComponent(String name, Component comp)
	{
		addLayoutComponent(comp, name);
	}

	public void addLayoutComponent(Component comp, Object constraints)
	{
		// Do nothing
	}

	public void removeLayoutComponent(Component comp)
	{
		// Do nothing
	}

	public String toString()
	{
		return this.getClass().getName()
				   + texts[1] + hgap
				   + texts[0] + vgap
				   + "";
	}

	private static final String[] texts;

	static
	{
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '\u0006';
		int key = 45;
		int index = -1;
		while (true)
		{
			if (packed.isEmpty()) break;
			index++;
			char[] chars = packed.substring(index, index + segmentLength).toCharArray();
			int pos = 0;
			// Each character is XORed with the key and a mask chosen by its position.
			do
			{
				int mask;
				switch (pos % 7)
				{
					case 0: mask = 114; break;
					case 1: mask = 45; break;
					case 2: mask = 24; break;
					case 3: mask = 125; break;
					case 4: mask = 25; break;
					case 5: mask = 88; break;
					default: mask = 25; break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			}
			while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			index += segmentLength;
			if (index >= packedLength)
			{
				break;
			}
			segmentLength = packed.charAt(index);
		}
		texts = decoded;
	}
}
