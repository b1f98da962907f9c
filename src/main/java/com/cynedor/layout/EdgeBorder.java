/*
 * Draws a border line along one edge of a component as two adjacent one-pixel lines, one darker
 * and one brighter than the component's background. The constructor takes the edge as a
 * SwingConstants value, and getBorderInsets reserves two pixels on one side. paintBorder sets one
 * shade and draws the first line, then switches shade and draws the second line beside it.
 */
package com.cynedor.layout;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class EdgeBorder implements Border, SwingConstants
{
	protected int side = TOP;
	protected int raised = 2;

	public EdgeBorder()
	{
		this(TOP);
	}

	public EdgeBorder(int edge)
	{
		side = edge;
	}

	public Insets getBorderInsets(Component c)
	{
		// Values other than EAST, WEST and SOUTH land in default, which falls into the TOP case.
		switch (side)
		{
			case EAST:
				return new Insets(0, 2, 0, 0);

			case WEST:
				return new Insets(0, 0, 0, 2);

			case SOUTH:
				return new Insets(0, 0, 2, 0);

			default:

			case TOP:
				return new Insets(2, 0, 0, 0);
		}
	}

	public boolean isBorderOpaque()
	{
		return true;
	}

	public void paintBorder(Component c, Graphics g,
                            int x, int y, int w, int h)
	{
		// When this flag is 0, each switch case falls through and also draws the lines of every
		// later case.
		final byte dbgByteFlag = FieldPanel.isDebugOff() ? (byte) 1 : (byte) 0;
        if (raised == 1)
		{
			g.setColor(c.getBackground().brighter());
			if (dbgByteFlag == 0) g.setColor(c.getBackground().darker());
		}
		else
		{
			g.setColor(c.getBackground().darker());
		}

		switch (side)
		{
			case SOUTH:
				g.drawLine(x, y + h - 2, w, y + h - 2);
				if (dbgByteFlag > 0) break;

			case EAST:
				g.drawLine(x + w - 2, y, x + w - 2, y + h);
				if (dbgByteFlag > 0) break;

			case WEST:
				g.drawLine(x + 1, y, x + 1, y + h);
				if (dbgByteFlag > 0) break;

			default:

			case TOP:
				g.drawLine(x, y, x + w , y);
				break;
		}

		if (raised == 1)
		{
			g.setColor(c.getBackground().darker());
			if (dbgByteFlag == 0) g.setColor(c.getBackground().brighter());
		}
		else
		{
			g.setColor(c.getBackground().brighter());
		}

		switch (side)
		{
			case SOUTH:
				g.drawLine(x, y + h - 1, w, y + h - 1);
				if (dbgByteFlag > 0) break;

			case EAST:
				g.drawLine(x + w - 1, y, x + w - 1, y + h);
				if (dbgByteFlag > 0) break;

			case WEST:
				g.drawLine(x + 1, y, x + 1, y + h);
				if (dbgByteFlag > 0) break;

			default:

			case TOP:
				g.drawLine(x, y + 1, x + w, y + 1);
				break;
		}
	}
}
