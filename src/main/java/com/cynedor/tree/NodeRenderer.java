/*
 * Draws each tree node as a disc through a ScreenPainter and, outside direct-drawing mode, writes
 * the node's name centred on it. A static table of ten plain fonts, built once at class load,
 * supplies the label size from the disc's on-screen radius; getLargestFont and setAllFonts read
 * and replace that same table.
 */
package com.cynedor.tree;

import com.cynedor.hyperbolic.HyperbolicMath;
import com.cynedor.hyperbolic.Disc;
import com.cynedor.hyperbolic.ScreenPainter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Renders the nodes in the hyperbolic tree. Each node is drawn as a circle with its name
 * in a font sized to the circle's radius on screen.
 */

public class NodeRenderer implements NodePainter {
    private static Font [] fonts;

    /**
     * Builds the family name by XOR-ing each character with a key chosen by its index modulo 7,
     * then makes ten plain fonts so that fonts[i] has size i+1.
     */
    static
	{
		String s= "";
		char [] CA = s.toCharArray();
		int j = 0;
		if (CA.length > 0)
		do
		{
			switch(j % 7)
			{
			case 0:
				CA[j] ^= 28 ^ 1;
				break;

			case 1:
				CA[j] ^= 126 ^ 1;
				break;

			case 2:
				CA[j] ^= 19 ^ 1;
				break;

			case 3:
				CA[j] ^= 84 ^ 1;
				break;

			case 4:
				CA[j] ^= 4 ^ 1;
				break;

			case 5:
				 CA[j] ^= 120 ^ 1;
				break;

			default:
				CA[j] ^= 4 ^ 1;
			}
			j++;
		} while (j < CA.length);
		String buf = new String(CA).intern();
        fonts = new Font[10];
        for(int i =0;i<fonts.length;i++){
            fonts[i] = new Font(buf,Font.PLAIN,i+1);
        }
    }
    /**
     * The labelled block picks one disc style: in direct-drawing mode or for a filled shape only
     * the outline is drawn; otherwise the disc is outlined and filled, and a selected node gets an
     * extra black outline.
     */
    public void paintNode(ScreenPainter painter, TreeItemNode node,MediaTree mediaTree) {
        String [] CA = TreeItemNode.getStringTable();
    
       Disc shape = node.getShape();
        painter.setColor(shape.color);
      
        l:{
        	if(HyperbolicMath.useDirectDrawing){
        		painter.drawCircle(shape.centerX, shape.centerY, shape.euclideanRadius);
        		if(CA != null)
        			break l;
        	}
        	if(shape.filled ){
        		painter.drawCircle(shape.centerX, shape.centerY, shape.euclideanRadius);
        		if(CA != null) break l;
        	}
            painter.drawCircle(shape.centerX, shape.centerY, shape.euclideanRadius);
            painter.fillCircle(shape.centerX, shape.centerY, shape.euclideanRadius);
            if(node.isSelected()){
               painter.setColor(Color.black);
               painter.drawCircle(shape.centerX, shape.centerY, shape.euclideanRadius);
            }
        }


        if (!HyperbolicMath.useDirectDrawing) {
            Graphics g = painter.getGraphics();
            g.setColor(Color.black);
            int fontSize = painter.toScreenX(shape.euclideanRadius);
            // Discs under 3 pixels get no label; larger ones index the table at min(9, size), so a
            // 5-pixel radius uses the 6-point font and anything from 9 pixels up uses the 10-point
            // one.
            if (fontSize >= 3) {
                int newSize = Math.min(fonts.length - 1, fontSize);
                Font f = fonts[newSize];
                g.setFont(f);
                FontMetrics fm = g.getFontMetrics();
                int x = fm.getHeight();
                int y = fm.getMaxDescent();
                // Half of height plus maximum descent, with half the text width, offsets the
                // string so it sits near the disc centre.
                int sh = x + y;
                int width = fm.stringWidth(node.getName());
                g.drawString(node.getName(), painter.toScreenX(shape.centerX) - width / 2, painter.toScreenX(shape.centerY) + sh / 2);  
            }
        }
	}

    public static Font getLargestFont() {
        return fonts[9];
    }

    /**
     * Puts the same font in all ten slots, stopping after the first when the shared string table
     * is null.
     */
    public static void setAllFonts(Font f) {
        String [] CA = TreeItemNode.getStringTable();
    
      for(int i = 0;i<10;){
          fonts[i] = f;
          i++;
          if(CA == null)
              break;
      }
    }
}
