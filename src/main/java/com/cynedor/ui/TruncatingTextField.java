/*
 * Paints the field's text on one line, cutting it down to fit the visible width and appending a
 * suffix from the strings2 table when it is cut. When showCaret is set, it also draws an underline
 * below the text. setFont must run before the first paint, because it sets the metrics and
 * charWidth that paintComponent reads.
 */
package com.cynedor.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.text.BadLocationException;

class TruncatingTextField extends ClipboardTextField
{
    /**
     * Reused by getSize(size) on each paint, which fills this object in place rather than
     * allocating a new Dimension.
     */
    private Dimension size;
    private FontMetrics metrics;
    private int charWidth;
    private boolean showCaret;

    final SearchableTable owner;

    public TruncatingTextField(SearchableTable owner)
    {
        super();
        size = getSize();
        this.owner = owner;
    }

    public void setFont(Font f)
    {
        super.setFont(f);
        metrics = getFontMetrics(f);
        // Average glyph width: the pixel width of strings2[0] divided by 26; paintComponent
        // divides the field width by it.
        charWidth = metrics.stringWidth(strings2[0]) / 26;
    }

    /**
     * Controls only the underline drawn in paintComponent, not the Swing caret.
     */
    public void setCaretVisible(boolean b)
    {
        showCaret = b;
    }

    protected void paintComponent(Graphics g)
    {
        int flag = Flags.primaryFlag();
        if(g == null) return;
        Graphics2D g2d = (Graphics2D)g;
        try
        {
            size = getSize(size);
            g2d.setColor(getBackground());
            g2d.fillRect(0, 0, size.width, size.height);
            // The view rectangle of model offset 0 gives the drawing origin; the baseline is its
            // top plus the font ascent.
            Rectangle start = modelToView(0);
            int x = start.x;
            int y = start.y + metrics.getAscent();
            g2d.setColor(getForeground());
            String text = getText();
            String s = text;
            truncate:
            {
                if(text == null || text.equals(""))
                    break truncate;
                String t = text;
                // A cheap character cap applied before any measuring; for example, a width of 200
                // and a charWidth of 8 give (200 / 8) * 3 = 75 characters.
                int limit = (size.width / charWidth) * 3;
                // allow for double-byte characters
                if(t.length() > limit)
                {
                    t = t.substring(0, limit);
                    s = t + strings2[1];
                }
                try
                {
                    // shorten until the text fits the field
                    do
                    {
                        // Each pass measures the candidate string with its suffix, drops one
                        // character from t and retries with strings2[2] appended; the loop repeats
                        // only while the primary flag is zero.
                        if(metrics.stringWidth(s) <= size.width)
                            break;
                        t = t.substring(0, t.length() - 1);
                        s = t + strings2[2];
                    }
                    while(flag == 0);
                }
                catch(StringIndexOutOfBoundsException e)
                {
                    // always show at least one character
                    s = text.substring(0, 1);
                }
                // If every character was dropped and only the suffix is left, the first character
                // of the text is shown instead.
                if(s.equals(strings2[2])) s = text.substring(0, 1);
            }
            g2d.setRenderingHints(new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON));
            g2d.drawString(s, x, y);
            if(showCaret)
            {
                // The underline spans the model width of the full text, from offset 0 to the end,
                // so it can run past the shortened string that was drawn.
                Rectangle end = modelToView(text.length());
                int cw = end.x - start.x;
                if(cw != 0) g2d.drawLine(x, y + 1, x + cw, y + 1);
            }
        }
        catch(BadLocationException e)
        {
        }
    }

    private static final String strings2[];

    /**
     * Decodes the string table; each string is preceded by its length
     * and XOR-encoded with a key and a seven-value mask.
     */
    static
    {
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The first chunk length is fixed here; each later length is read from the data character
        // that follows the previous chunk.
        char chunkLength = '\u001a';
        int pos = -1;
        while(true)
        {
            if(data.isEmpty()) break;
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do
            {
                int mask;
                switch(j % 7)
                {
                    case 0:
                        mask = 29;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 126;
                        break;
                    case 3:
                        mask = 125;
                        break;
                    case 4:
                        mask = 28;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 99;
                        break;
                }
                // Each character is XORed with 27 combined with a mask chosen by its position
                // modulo 7.
                chars[j] = (char)(chars[j] ^ (27 ^ mask));
                j++;
            }
            while(j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // Decoding stops once the position passes the end of the data; otherwise the character
            // at that position sets the next chunk length.
            if(pos >= dataLength) break;
            chunkLength = data.charAt(pos);
        }
        strings2 = decoded;
    }
}
