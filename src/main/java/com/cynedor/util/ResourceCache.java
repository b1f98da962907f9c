/*
 * init clears the values and starts a LocalAddressTask. getValues waits for that task, then
 * returns whatever setValues stored, possibly null. init must run before getValues, which reads
 * loader.
 */
package com.cynedor.util;

/**Holds string values that are loaded by a background task.
*/
public class ResourceCache {

	private static String[] values;

	private static CancellableTask loader;

	public static void init() {
		values=null;
		loader=new LocalAddressTask();
		loader.start2();
	}

	public static String[] getValues() {
		if (loader.isRunning()) {
			try {
				loader.awaitCompletion();
			}
			catch (InterruptedException iex) {
				iex.printStackTrace();
			}
		}
		return values;
	}
	
	static String[] setValues(String[] values) {
		ResourceCache.values=values;
		return values;
	}

}
