/*
 * Keeps a Vector of items and a Hashtable index, and renders them as text after a fixed banner and
 * a version number. A static debug flag, shared by every store, is switched on when the class
 * loads, and the constructor may set it again when MainFrame has arguments. toString reads that
 * flag to decide whether to list every item or only the first.
 */
package com.cynedor.collections;

import com.cynedor.ui.MainFrame;

import java.util.Hashtable;
import java.util.Vector;

public class ObjectStore {
	
	/*
	 * Data members.
	 */
	
	Vector items;
	protected Hashtable index;
	int version;
	
	
	private static boolean debugMode;
	private static final String banner;
	
	
    public static boolean isDebugOff()
    {
    	if(!ObjectStore.isDebugMode())
    		return true;
    	return false;
    }
    
    static 
    {
	    if(ObjectStore.isDebugOff())
	    {
	    	setDebugMode(true);
	    	
	    }
    	
    	// decode the banner text
    	{
    		// Each character is XORed with the key combined with one of seven masks, chosen by the
    		// character's position modulo 7.
    		final int key = 108;
 
    		char chars[]  = "".toCharArray();
    		
    		for(int d = 0; d < chars.length; d++)
    		{
    			int mask;
    			switch(d % 7)
    			{
    			case 0: mask = 18; break;
    			case 1: mask = 34; break;
    			case 2: mask = 127; break;
    			case 3: mask = 53; break;
    			case 4: mask = 64; break;
    			case 5: mask = 47; break;
    			default: mask = 70;
    			}
    			chars[d] ^= (key ^ mask);
    		}
    		banner = new String(chars).intern();
    	}
    }
	
	/*
	 * Constructors.
	 */
	
	public ObjectStore()
	{
    	boolean d = ObjectStore.isDebugOff();

		items = new Vector();
		index = new Hashtable();
	    if(MainFrame.getArgs() != null)
	    	ObjectStore.setDebugMode(!d);
	}



	@Override
	public  String toString(){

		String s;
 	    boolean d;		
		int k;
		
		// Output is the banner, then the version, then the index's own text, then one line per
		// item.
		s = ObjectStore.banner + version + index.toString();
	    d = ObjectStore.isDebugMode();
	    for(k = 0; k < items.size(); k++)
	    {
	    	s = s + items.elementAt(k).toString() + "\n";
	    	// outside debug mode only the first item is listed
	    	if(!d)
	    	{
	    		// Outside debug mode this also gives MainFrame a non-null four-element argument
	    		// array before the loop stops.
	    		MainFrame.setArgs(new String[4]);
	    		break;
	    	}
	    }

		return s;
	}
	
	public static void setDebugMode(boolean debugMode) {
		ObjectStore.debugMode = debugMode;
	}
	
	public static boolean isDebugMode() {
		return debugMode;
	}

}
