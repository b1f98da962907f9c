/*
 * When run, shows an error dialog over the database's context. Its title and its message are both
 * read from BaseDatabase.settings, the message formatted with the given arguments, under keys that
 * unpack builds once when the class loads.
 */
package com.cynedor.dialog;

import com.cynedor.ui.Dialogs;

/**
 * Shows a dialog whose message is formatted with the given arguments
 */
class MessageDialogTask implements Runnable
{
	final BaseDatabase context;
	final Object[] args;

	MessageDialogTask( BaseDatabase context, Object[] args)
	{
		this.context= context;
		this.args= args;
	}

	@Override
	public void run()
	{
		Dialogs.showError( context.getContext(), null,
				BaseDatabase.settings.getFormatted( lookupKeys[1], args),
				BaseDatabase.settings.getString( lookupKeys[0]));
	}

	private final static String[] lookupKeys= unpack( "");

	/**
	 * Splits the packed text into its length-prefixed parts and decodes each
	 */
	static private String[] unpack( String packed)
	{
		// The first part is 17 characters long and starts at position 0. Each later part is
		// preceded by one character whose value is its length; for example, a char value of 5 at
		// position 17 means the next part spans positions 18 to 23.
		String[] result= new String[2];
		int count= 0;
		int pos= -1;
		int len= 17;
		while( true)
		{
			if( packed.isEmpty()) return result;
			pos++;
			result[count++]= decode( packed.substring( pos, pos + len));
			pos+= len;
			if( pos >= packed.length())
			{
				return result;
			}
			len= packed.charAt( pos);
		}
	}

	/**
	 * XOR-decodes one embedded string
	 */
	static private String decode( String text)
	{
		char[] chars= text.toCharArray();
		int i= 0;
		do
		{
			int mask;
			switch( i % 7)
			{
				case 0:
					mask= 56;
					break;
				case 1:
					mask= 118;
					break;
				case 2:
					mask= 66;
					break;
				case 3:
					mask= 42;
					break;
				case 4:
					mask= 2;
					break;
				case 5:
					mask= 24;
					break;
				default:
					mask= 12;
					break;
			}
			chars[ i]= (char) ( chars[ i] ^ ( 96 ^ mask));
			i++;
		}
		while( i < chars.length);
		return new String( chars).intern();
	}
}
