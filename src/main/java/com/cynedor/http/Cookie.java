/*
 * Builds a cookie from a URL and a header-style cookie string. The text before the first separator
 * becomes the name and value. The rest is searched, ignoring case, for domain, path, expiry and
 * secure attributes, whose marker texts come from a static string table filled when the class
 * loads. The constructor calls the private setters in a fixed order, and the domain check comes
 * first, so a domain that doesn't match the host stops construction with an exception. Only
 * domain, path and name count toward equals and hashCode.
 */
package com.cynedor.http;

import com.cynedor.ui.MainFrame;
import com.cynedor.util.AppLogger;

import java.io.Serializable;
import java.net.URL;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public class Cookie implements Serializable
{
	/**
	 * Holds the attribute markers, the date pattern and the message fragments used below, read by
	 * index; it is filled once in the static initializer, before any constructor can run.
	 */
	private static final String []strings;
    static{
		// decodes the obfuscated string table, stored in two parts with different keys
		final String []temp = new String[15];
		int num = 0;
		String tempString = "";
		int tl = tempString.length();
		int k = -1;
		char c = '\b';
		int a = 6;
		boolean lastPart = false;
		// Each pass takes the next segment, whose length is in c. It XORs every character with a
		// constant that cycles through seven values by position, mixed with a, and then reads the
		// character after the segment as the next length. When the first part runs out, the loop
		// switches once to a second part with its own length and key.
		while(true){
			if (tempString.isEmpty()) break;
			k += 1;
			char[] first_array = tempString.substring(k, k + c).toCharArray();
			int i = 0;
			do {
				int k2;
				switch (i % 7) {
					case 0:
						k2 = 83;
						break;
					case 1:
						k2 = 17;
						break;
					case 2:
						k2 = 31;
						break;
					case 3:
						k2 = 123;
						break;
					case 4:
						k2 = 106;
						break;
					case 5:
						k2 = 78;
						break;
					default:
						k2 = 65;
						break;
				}
				first_array[i] = (char) (first_array[i] ^ (a ^ k2));
				i += 1;
			} while (i < first_array.length);
			temp[num++] = new String(first_array).intern();
			if ((k = k + c) < tl) {
				c = tempString.charAt(k);
				continue;
			}
			if (lastPart)
				break;
			tempString = "";
			tl = tempString.length();
			k = -1;
			c = '\t';
			a = 24;
			lastPart = true;
		}
		strings = temp;

    }
	public Cookie(URL url, String cookieString) throws Exception {
		MainFrame[] proxies = HTTPConnection.getProxies();
		int quote = cookieString.indexOf("");
		if (quote == -1) {
		    parseNameValue(cookieString);
		    return;
		}
		parseNameValue(cookieString.substring(0, quote));
		String s = cookieString.substring(quote + 1);
		// The search runs on an uppercased copy so that markers match in any case, but the value
		// is cut from s itself, so it keeps its original case; the fixed offset past the match is
		// where the value is taken to start.
		int badVar = s.toUpperCase().indexOf(strings[11]);
		if (badVar != -1) {
			String burner = s.substring(badVar + 7);
			int burnVar = burner.indexOf("");
			if (burnVar == -1) {
				checkDomain(url, burner);
			}
			if (burnVar != -1 || proxies != null) {
				checkDomain(url, burner.substring(0, burnVar));
			}
		}
		if (badVar == -1 || proxies != null) {
			checkDomain(url, url.getHost());
		}
		badVar = s.toUpperCase().indexOf(strings[14]);
		if (badVar != -1) {
			String burner = s.substring(badVar + 5);
			int burnVar = burner.indexOf("");
			if (burnVar == -1) {
				setPath(burner);
			}
			if (burnVar != -1 || proxies != null) {
				setPath(burner.substring(0, burnVar));
			}
		}
		badVar = s.toUpperCase().indexOf(strings[9]);
		if (badVar != -1) {
			String burner = s.substring(badVar + 8);
			int burnVar = burner.indexOf("");
			if (burnVar == -1) {
				setExpires(burner);
			}
			if (burnVar != -1 || proxies != null) {
				setExpires(burner.substring(0, burnVar));
			}
		}
		if ((s.toUpperCase()).indexOf(strings[3]) != -1) {
			String burner = s;
			int burnVar = burner.indexOf("");
			if (burnVar == -1) {
				setSecure(burner);
			}
			if (burnVar != -1 || proxies != null) {
				setSecure(burner.substring(0, burnVar));
			}
		}
	}
	private void parseNameValue(String s){
		MainFrame[] proxies = HTTPConnection.getProxies();
        int equ = s.indexOf("");
        if (equ == -1) {
            name = s;
            if (proxies == null)
                return;
        }
        name = s.substring(0,equ);
        value = s.substring(equ+1);
    }
	/**
	 * Accepts checkMe only if the URL host ends with it: for host x.y.z, the candidate y.z is
	 * stored as the domain, while w.z is rejected, logged at debug level and thrown to the
	 * constructor's caller.
	 */
	private void checkDomain(URL url,String checkMe) throws Exception
	{
		MainFrame[] proxies = HTTPConnection.getProxies();
		String domain = url.getHost();
		if (domain.endsWith(checkMe))
		{
			this.domain = checkMe;
			if (proxies == null)
				return;
		}
		Exception e = new Exception(new StringBuilder().append(strings[8]).append(checkMe)
				.append(strings[1]).append(domain).toString());
		AppLogger.mainLogger.debug(e.getMessage());
		throw e;
	}
	private void setPath(String s)
	{
		path = s;
	}
	private void setExpires(String s)
	{
		expiresText = s;
		// Parsing with a ParsePosition doesn't throw on bad text; SimpleDateFormat returns null
		// instead, so expires can be null while expiresText keeps the raw string.
		SimpleDateFormat formatter = new SimpleDateFormat(strings[12]);
		expires = formatter.parse(s, new ParsePosition(0));
	}
	private void setSecure(String s)
	{
		MainFrame[] proxies = HTTPConnection.getProxies();
		if (s.toUpperCase().equals(strings[2])) {
		    secure = true;
		    if (proxies == null)
		        return;
		}
		secure = false;
	}
	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof Cookie))
			return false;
		Cookie other = (Cookie)o;
		// Value, expiry and the secure flag are ignored, so two cookies with the same domain, path
		// and name are equal even when their values differ.
		return (Objects.equals(domain, other.domain) && Objects.equals(path, other.path) && Objects.equals(name, other.name));
	}
	@Override
	public int hashCode()
	{
		return (domain+path+name).hashCode();
	}
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		return builder.append(strings[10]).append(name).append(strings[7]).append(value)
				.append(strings[4]).append(domain).append(strings[6]).append(path)
				.append(strings[5]).append(expires).append(strings[13]).append(expiresText)
				.append(strings[0]).append(secure).toString();
	}

    public String name;
	public String value;
	public String domain;
	public String path;
	public Date expires;
	public String expiresText;
	public boolean secure;
}
