/*
 * Opens a URL on its own thread. The constructor keeps the URL text, and run logs it, passes it to
 * MacAppSupport.openUrl and logs again once that call returns. An IOException from opening is
 * printed rather than passed on, and the log texts come from the messages array filled in the
 * static block.
 */
package com.cynedor.util;

import com.cynedor.ui2.MacAppSupport;

import java.io.IOException;

final class WorkerThread extends Thread {

    final  String urlString;

    private static final String[] messages;

    // decodes the class's message texts
    static {
        // Same scheme as the other message tables with one part: runs are preceded by length
        // chars, and the mask is 63 ^ key. For index 0 that is 63 ^ 108 = 83.
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u0011';
        int pos = -1;
        while (true) {
            if (encoded.isEmpty()) break;
            pos++;
            char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 108;
                        break;
                    case 1:
                        key = 43;
                        break;
                    case 2:
                        key = 37;
                        break;
                    case 3:
                        key = 8;
                        break;
                    case 4:
                        key = 42;
                        break;
                    case 5:
                        key = 120;
                        break;
                    default:
                        key = 22;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (63 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(pos);
        }
        messages = decoded;
    }

    
    WorkerThread( String url) 
    {
        this.urlString = url;
    }

    
    public void run() {

        try {
            // Logging before and after the call shows in the log whether openUrl returned.
            AppLogger.mainLogger.debug(messages[1] + urlString);
            AppLogger.mainLogger.debug(messages[2]);
            MacAppSupport.openUrl(urlString);
            AppLogger.mainLogger.debug(messages[0]);

        }
        catch (IOException ioException) {
            // Thread.run cannot throw checked exceptions, so the IOException ends here and the
            // thread finishes.
            ioException.printStackTrace();

        }
    }


}
