/*
 * Applies stored view settings to a MainFrame when run: it selects the saved view, restores the
 * form panel's option index, sets whether the form and content panels are visible, and sets the
 * status bar text. The settings keys come from a strings array filled once in the static
 * initializer, and decode uses a position-cycled XOR with a fixed key of 55.
 */
package com.cynedor.book;


class RefreshTask implements Runnable
{
    /**
     * The frame whose panels run updates; set once by the constructor.
     */
    final MainFrame owner;
    private static final String[] strings;

    // The string table is stored encoded and decoded when the class loads.
    static
    {
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int length = data.length();
        // The first chunk's length is preset here, and each later chunk is preceded by a length
        // character.
        int chunkLength = '\u0015';
        int pos = -1;
        while (true)
        {
            if (data.isEmpty()) break;
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + chunkLength));
            pos += chunkLength;
            // There is only one part, so the loop ends when the data runs out.
            if (pos >= length)
                break;
            chunkLength = data.charAt(pos);
        }
        strings = decoded;
    }

    RefreshTask(MainFrame mainFrame2)
    {
        owner = mainFrame2;
    }

    @Override
    public void run()
    {
        int i = com.cynedor.ui.MainFrame.settings.getSelectedIndex();
        owner.bookList.selectView(i);
        try
        {
            // An index the form panel rejects falls back to option 0, so a stored value that no
            // longer fits still leaves a valid selection.
            owner.getFormPanel().setOptionIndex(i);
        }
        catch (IllegalArgumentException illegalargumentexception)
        {
            illegalargumentexception.printStackTrace();
            owner.getFormPanel().setOptionIndex(0);
        }
        owner.getFormPanel().setVisible(com.cynedor.ui.MainFrame.settings.getBoolean(strings[1]));
        owner.getContentPanel().setVisible(com.cynedor.ui.MainFrame.settings.getBoolean(strings[2]));
        owner.getStatusBar().setText(com.cynedor.ui.MainFrame.settings.getString(strings[0]));
    }

    private static String decode(String chunk)
    {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 19;
                    break;
                case 2:
                    mask = 55;
                    break;
                case 3:
                    mask = 23;
                    break;
                case 4:
                    mask = 38;
                    break;
                case 5:
                    mask = 75;
                    break;
                default:
                    mask = 105;
                    break;
            }
            // At position 0 the mask is 10, so the character is XORed with 55 ^ 10 = 61.
            chars[i] = (char)(chars[i] ^ (55 ^ mask));
            i++;
        }
        while (i < chars.length);
        return new String(chars).intern();
    }
}
