/*
 * Supplies credentials when java.net asks for authentication, by showing a LoginDialog whose text
 * is built from the requesting prompt and site. Both the dialog text and the error text are
 * formatted through HTTPConnection's shared config, using patterns from a two-entry string table
 * that is built when the class loads.
 */
package com.cynedor.http;

import com.cynedor.ui.MainFrame;
import com.cynedor.util.LoginDialog;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

class PromptAuthenticator extends Authenticator {
    final HTTPConnection connection;

    PromptAuthenticator(HTTPConnection connection) {
        this.connection = connection;
    }
    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        // Prompt and site fill the placeholders of the table pattern, for both the dialog message
        // and the error message.
        Object args[] = { getRequestingPrompt(), getRequestingSite() };

        LoginDialog access = new LoginDialog(null, HTTPConnection.config.format(strings[1], args));
        HTTPConnection.getProxies();
        access.setVisible(true);
        // One branch wraps the dialog's username and password in a PasswordAuthentication; the
        // other stops the request with a RuntimeException whose message is formatted from the same
        // arguments.
        if( access.isCancelled() )
        {
            final PasswordAuthentication authentication = new PasswordAuthentication(
                access.getUsername(), access.getPassword());
            if(MainFrame.getArgs() != null)
                HTTPConnection.setProxies(new MainFrame[3]);
            return authentication;
        }
        else {
            throw new RuntimeException( HTTPConnection.config.format(strings[0], args) );
        }
    }


    /**
     * Entry 0 is the error pattern and entry 1 the dialog pattern; the static initializer fills
     * both before any instance method can read them.
     */
    private static final String []strings;
     static{
        // decodes the obfuscated string table
        final String []temp = new String[2];
        int num = 0;
        String tempString = "";
        int tl = tempString.length();
        int k = -1;
        char c = '\u0011';
        // Each pass reads a segment of length c, XORs each character with a constant chosen by
        // position from seven values and mixed with 114, and reads the next length from the
        // character after it.
        while(true){
            if (tempString.isEmpty()) break;
            k += 1;
            char[] first_array = tempString.substring(k, k + c).toCharArray();
            int i = 0;
            do {
                int i2;
                switch (i % 7) {
                    case 0:
                        i2 = 18;
                        break;
                    case 1:
                        i2 = 95;
                        break;
                    case 2:
                        i2 = 51;
                        break;
                    case 3:
                        i2 = 68;
                        break;
                    case 4:
                        i2 = 52;
                        break;
                    case 5:
                        i2 = 27;
                        break;
                    default:
                        i2 = 121;
                        break;
                }
                first_array[i] = (char) (first_array[i] ^ (114 ^ i2));
                i += 1;
            } while (i < first_array.length);
            temp[num++] = new String(first_array).intern();
            if ((k = k + c) < tl) {
                c = tempString.charAt(k);
                continue;
            }
            break;
        }
        strings = temp;
    }
}
