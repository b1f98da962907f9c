/*
 * Collects the machine's site-local addresses in the background and publishes them to
 * ResourceCache as a string array. compute walks each network interface and each of its addresses.
 * For each site-local address it looks for a host name, falling back to a reverse DNS lookup
 * through dnsjava, and puts the name in front of the address when one is known. onStop does
 * nothing.
 */
package com.cynedor.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;

import org.xbill.DNS.Address;

final class LocalAddressTask extends CancellableTask {
	private static final String[] strings;
	// Decode the packed string table
	static  {
		String[] decoded = new String[7];
		int count = 0;
		String packed = "";
		int packedLength = packed.length ();
		char segmentLength = 4;
		int offset = -1;
		int key = 50;
		boolean secondPart = false;
		while (true) {
			if (packed.isEmpty ()) break;
			// Each segment's length is the character read at the end of the previous pass. Its
			// characters are XORed with the key and with a mask that cycles every seven positions.
			char[] chars = packed.substring (++offset, offset + segmentLength).toCharArray ();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0: 
					mask = 33;
					break;
				case 1: 
					mask = 93;
					break;
				case 2: 
					mask = 16;
					break;
				case 3: 
					mask = 104;
					break;
				case 4: 
					mask = 25;
					break;
				case 5: 
					mask = 113;
					break;
				default: 
					mask = 115;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key ^ mask);
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String (chars).intern ();
			if ((offset += segmentLength) < packedLength) {
				segmentLength = packed.charAt (offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			// Continue with the second packed string
			secondPart = true;
			packed = "";
			packedLength = packed.length ();
			segmentLength = 3;
			offset = -1;
			key = 123;
		}
		strings = decoded;
	}
	
@Override
	public Object compute () {
		int flag = Settings.stateFlag ();
		Vector addresses = new Vector ();
		try {
			Enumeration interfaces = NetworkInterface.getNetworkInterfaces ();
			while (interfaces.hasMoreElements ()) {
				NetworkInterface networkInterface = (NetworkInterface) interfaces.nextElement ();
				Enumeration addresses2 = networkInterface.getInetAddresses ();
				while (addresses2.hasMoreElements ()) {
					InetAddress znetAddress = (InetAddress) addresses2.nextElement ();
					if (znetAddress.isSiteLocalAddress ()) {
						String address = znetAddress.getHostAddress ();
						String name = znetAddress.getHostName ();
						AppLogger.mainLogger.debug ((new StringBuilder ()).append (strings[3]).append (address).append (strings[6]).append (name).toString ());

						// The host name was not resolved, try a reverse DNS lookup
						if (name.equals (address)) {
							// getHostName returns the literal address text when the JDK cannot
							// resolve it, so the equality test marks the unresolved case. A failed
							// dnsjava lookup only logs, and the literal is kept.
							try {
								AppLogger.mainLogger.debug (strings[4]);
								name = Address.getHostName (znetAddress);
								AppLogger.mainLogger.debug (strings[2] + name);
							}
							catch (UnknownHostException unknownHost) {
								AppLogger.mainLogger.debug (unknownHost.getMessage ());
							}
						}

						// Weed out duplicates
						if (!addresses.contains (address)) {
							if (!TextUtils2.isBlankString (name)) {
								// A non-blank name is joined in front of the address with a
								// separator taken from the table.
								address = name + strings[1] + address;
							}

							// Add to temporary vector
							AppLogger.mainLogger.debug (strings[0] + address);
							addresses.addElement (address);
						}
					}
					// With a nonzero flag, both loops stop after the first enumerated address, so
					// at most one entry is collected.
					if (flag != 0) {
						break;
					}
				}
				if (flag != 0) {
					break;
				}
			}
		}
		catch (Exception e) {
			// A failure partway through enumeration still lets the addresses gathered so far be
			// published below.
			e.printStackTrace ();
		}

		int count = addresses.size ();
		if (count == 0) {
			// No site-local address was found
			ResourceCache.setValues (new String[] { strings[5] });
			if (flag != 0) {
				return null;
			}
		}
		ResourceCache.setValues ((String[]) addresses.toArray (new String[count]));
		return null;
	}

	@Override
	public void onStop () {}
}
