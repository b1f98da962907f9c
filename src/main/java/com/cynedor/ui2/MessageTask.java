/*
 * Hands one fixed message, built once when the class loads, to a FileLoadPanel's showMessage each
 * time run is called.
 */
package com.cynedor.ui2;

class MessageTask implements Runnable
{
    final FileLoadPanel target;
    private static final String message;
    static {
	char [] chars = "".toCharArray();
	int length = chars.length;
	int index = 0;
	// XOR-decodes the text in place
	if (chars.length > 0)
	do
	    {
	    chars[index] ^= (27 ^ (index % 7 == 0 ? 41 : (index % 7 == 1 ? 37 : (index % 7 == 2 ? 46 : (index % 7 == 3 ? 63 : (index % 7 == 4 ? 103 : (index % 7 == 5 ? 24 : 55))))))); index++;
	    }
	while(index < length);
	// Interning makes this share the pooled String instance for equal text.
	message = new String(chars).intern();
    }//END static initializer
    MessageTask(FileLoadPanel silken){target = silken;}
    
    @Override
    public void run(){target.showMessage(message);}
    
}//END class MessageTask
