package com.cynedor.http;

import com.cynedor.ui.PanelListener;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.ProgressEvent;
import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;
import com.cynedor.util.FileUtils;
import com.cynedor.util.TextUtils2;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.xml.ws.http.HTTPException;

/**
 * Encapsulates methods for interacting with the web.
 * 
 */
public class HTTPConnection {

	/**
	 * Settings
	 */
	protected static Settings config;

	/**
	 * Connection
	 */
	protected HttpURLConnection connection;

	/**
	 * Referer
	 */
	private String referer;

	/**
	 * UserAgent
	 */
	private String userAgent;

	/**
	 * Keeps track of the previous url visited
	 */
	private URL previousUrl;

	/**
	 * Keeps track of the current URL visited
	 */
	private URL currentUrl;

	/**
	 * Cookies shared by all connections
	 */
	private static Vector cookies;

	/**
	 * Follow redirects
	 */
	private boolean followRedirects;

	/**
	 * Cookies disabled
	 */
	private boolean cookiesDisabled;

	/**
	 * Load blocked
	 */
	private boolean loadBlocked = false;

	/**
	 * Number of redirects in a row, to prevent an infinite loop
	 */
	private int retryCount;

	/**
	 * Number of retries after a protocol error
	 */
	private int redirectCount;

	/**
	 * Pending flag
	 */
	private static boolean pending;

	/**
	 * Set once the first setup has completed
	 */
	private static boolean setupDone;

	/**
	 * Set once the second setup has completed
	 */
	private static boolean finished;

	/**
	 * Proxies
	 */
	private static MainFrame[] proxies;

	static {
		setProxies(null);
	}

	/**
	 * Create an HTTP Connection.
	 * 
	 */
	public HTTPConnection() {
		// initialize immediately
		initialize();
	}

	/**
	 * Initialize the connection (called from constructor).
	 */
	private void initialize() {

		// reset the cookies disabled flag
		cookiesDisabled = false;

		// initialize retry counts
		retryCount = 0;
		redirectCount = 0;

		// get application user agent value
		resetUserAgent();

		// get default referer value
		resetReferer();

		// setup password handling
		Authenticator prompter = new PromptAuthenticator(this);
		Authenticator.setDefault(prompter);

		// make sure the cookie store exists
		ensureCookieStore();

		// disable followRedirects by default
		followRedirects = false;
	}

	/**
	 * Reset the user agent to the configured value or else the default value.
	 */
	public void resetUserAgent() {
		String defaultValue = HTTPConnection.config.getProperty(
				HTTPConnection.strings[20], HTTPConnection.strings[47]);
		setUserAgent(defaultValue);
	}

	/**
	 * Set a generic user-agent.
	 */
	public void setGenericUserAgent() {
		StringBuilder builder = new StringBuilder();
		String value = builder.append(HTTPConnection.strings[31]).append(
				HTTPConnection.config.getKeySuffix()).toString();
		String defaultValue = HTTPConnection.config.getProperty(value,
				HTTPConnection.strings[66]);
		setUserAgent(defaultValue);

	}

	/**
	 * Set the user-agent to the specified value.
	 * 
	 * @param userAgent
	 *            the user agent
	 */
	public void setUserAgent(String userAgent) {

		this.userAgent = userAgent;
	}

	/**
	 * Reset the referer to the configured value or else the default value.
	 */
	public void resetReferer() {
		referer = HTTPConnection.config.getProperty(
				HTTPConnection.strings[46], HTTPConnection.strings[36]);
	}

	/**
	 * Set the referer to the specified value.
	 * 
	 * @param referer
	 *            the referer
	 */
	public void setReferer(String referer) {

		this.referer = referer;
	}

	/**
	 * Set the connection to follow redirects.
	 * 
	 * @param followRedirects
	 *            the follow redirects flag value
	 */
	public void setFollowRedirects(boolean followRedirects) {

		this.followRedirects = followRedirects;
	}

	/**
	 * Get the contents of the specified url.
	 */
	public String getContents(String url) throws Exception {
		return getContents(url, null);
	}

	/**
	 * Get the contents of the specified url.
	 * 
	 */
	public String getContents(String url, String encoding) throws Exception {

		try {
			return fetchWithCharset(new URI(url).toURL(), encoding);
		} catch (Exception e) {
			AppLogger.mainLogger.debug(e, e);
			throw e;
		}
	}

	/**
	 * Fetch the contents of the specified url.
	 * 
	 */
	public String fetch(URL url) throws Exception {
		return fetchWithCharset(url, null);
	}

	/**
	 * Fetch the contents of the specified url with the given encoding.
	 * 
	 */
	public String fetchWithCharset(URL url, String encoding) throws Exception {

		try {
			// store current and previous urls
			previousUrl = currentUrl;
			currentUrl = url;

			// open connection for download
			AppLogger.mainLogger.debug(HTTPConnection.strings[19]
					+ url.toString());
			openConnection(url, true);

			// read response content
			String response = readResponse(encoding);

			// disconnect after fetch
			connection.disconnect();

			// return processed response
			return response;
		} catch (RedirectException e) {
			// recurse on redirect
			return fetchWithCharset(e.getUrl(), encoding);
		} catch (ProtocolException e) {
			// retry once with the cookies cleared
			++this.redirectCount;
			if (this.redirectCount <= 1) {
				AppLogger.mainLogger.debug(HTTPConnection.strings[29]);
				HTTPConnection.deleteCookies();
				return fetch(url);
			}
			this.redirectCount = 0;
			throw e;
		} catch (Exception e) {
			AppLogger.mainLogger.debug(e, e);
			throw e;
		}
	}

	/**
	 * Post the specified data to the specified url.
	 * 
	 */
	public String post(URL rooturl, String submiturl, String data) {

		// log input
		AppLogger.mainLogger
				.debug(new StringBuilder().append(HTTPConnection.strings[101])
						.append(rooturl.toString()).toString());
		AppLogger.mainLogger.debug(HTTPConnection.strings[37] + submiturl);
		AppLogger.mainLogger.debug(HTTPConnection.strings[56] + data);

		try {

			// no need for encoding at the moment
			String encoding = null;

			// store previous url
			previousUrl = currentUrl;

			// get submit url from rooturl
			URL url;
			if (submiturl == null) {
				url = rooturl;
			} else {
				url = new URL(rooturl, submiturl);
			}
			AppLogger.mainLogger
					.debug(new StringBuilder()
							.append(HTTPConnection.strings[67])
							.append(url.toString()).toString());

			// open connection for post
			openConnection(url, true);

			// set post method
			connection.setRequestMethod(HTTPConnection.strings[21]);
			AppLogger.mainLogger.debug(HTTPConnection.strings[45] + data);

			// use output stream and writer to write out parameters
			PrintWriter writer = new PrintWriter(
					this.connection.getOutputStream());
			writer.print(data);
			writer.close();

			// read response content
			String response = readResponse(encoding);

			// disconnect after fetch
			connection.disconnect();

			// follow a url found in the response
			if (response.indexOf(HTTPConnection.strings[92]) != -1) {
				String urlstr = response
						.substring(response
								.indexOf(HTTPConnection.strings[65]) + 4);
				urlstr = urlstr.substring(0, urlstr.indexOf(""));
				try {
					url = new URL(urlstr);
				} catch (MalformedURLException e) {
					// never mind if fails
					return response;
				}
				AppLogger.mainLogger.debug(HTTPConnection.strings[14]
						+ url.toString());
				response = fetch(url);
			}

			// return response
			return response;
		} catch (RedirectException e) {
			AppLogger.mainLogger.debug(e, e);
			try {
				// retry get on the redirect url
				return fetch(e.getUrl());
			} catch (Exception ee) {
				AppLogger.mainLogger.debug(ee, ee);
				return null;
			}
		} catch (Exception e) {
			AppLogger.mainLogger.debug(e, e);
			return null;
		}
	}

	/**
	 * Download the specified url to the specified path.
	 */
	public void download(URL url, String path) throws Exception {
		this.downloadToFile(url, new File(path));
	}

	/**
	 * Download the specified url to the specified file.
	 */
	public void downloadToFile(URL url, File file) throws Exception {
		MainFrame[] proxies = HTTPConnection.getProxies();
		BufferedInputStream stream = null;
		FileOutputStream output = null;
		int count;

		try {

			// delete existing file
			AppLogger.mainLogger
					.debug(new StringBuilder()
							.append(HTTPConnection.strings[77])
							.append(file.getAbsolutePath()).append("")
							.toString());
			if (file.exists()) {
				if (!file.delete()) {
					AppLogger.mainLogger.debug(HTTPConnection.strings[4]
							+ file.getAbsolutePath() + "");
				}
			}

			// open the destination file
			output = new FileOutputStream(file);
			byte[] bytes;
			while (true) {
				AppLogger.mainLogger
						.debug(new StringBuilder()
								.append(HTTPConnection.strings[15])
								.append(url.toString()).append("").toString());
				openConnection(url, true);

				// follow redirects in java
				HttpURLConnection.setFollowRedirects(true);
				loadBlocked = true;

				// read the file contents
				stream = new BufferedInputStream(connection.getInputStream());
				bytes = new byte[2048];
				count = stream.read(bytes);
				if (count == -1) {
					break;
				}

				// the content may point to another url
				String record = new String(bytes);
				if (record.startsWith(HTTPConnection.strings[78])) {
					connection.disconnect();
					url = new URL(record.substring(5));
					if (proxies == null) {
						continue;
					}
				}
				do {
					output.write(bytes, 0, count);
					count = stream.read(bytes);
				} while (count != -1);
				break;
			}
			stream.close();
			loadBlocked = false;

			connection.disconnect();
			output.close();
		} catch (MalformedURLException e) {
			AppLogger.mainLogger.debug(e, e);
			output.close();
			file.delete();
			throw e;
		} catch (Exception e) {
			AppLogger.mainLogger.debug(e, e);

			// check for an error
			if (output != null) {
				// close and delete because of an error
				output.close();
			}

			// delete the destination
			if (file != null && file.exists()) {
				file.delete();
			}
			throw e;
		}

	}

	/**
	 * Open the connection using the specified url.
	 */
	private void openConnection(URL url, boolean output) throws Exception {
		MainFrame[] proxies = HTTPConnection.getProxies();
		Cookie cookie;
		int cookieIndex = 0;
		String host;
		String file;
		StringBuffer cookieProperty;

		try {
			// open the url connection
			connection = (HttpURLConnection) url.openConnection();

			// enable input and, if requested, output
			connection.setDoInput(true);
			if (output) {
				connection.setDoOutput(true);
			}
			if (!output || proxies != null) {
				connection.setDoOutput(false);
			}

			// disallow user interaction (for httpauth)
			connection.setAllowUserInteraction(false);

			// disallow caching
			connection.setUseCaches(false);

			// set the referer header
			boolean skipReferer = referer.equals(HTTPConnection.strings[5]);
			if (skipReferer) {
				AppLogger.mainLogger
						.debug(HTTPConnection.strings[89]);
			}
			if (!skipReferer || proxies != null) {
				if (!TextUtils2.isBlankString(referer)) {
					setRequestHeader(
							HTTPConnection.strings[80],
							referer);
				}
				setRequestHeader(
						HTTPConnection.strings[91],
						HTTPConnection.strings[106]);
			}

			// set user agent
			String userAgentValue = userAgent;
			boolean skipUserAgent = userAgentValue
					.equals(HTTPConnection.strings[0]);
			if (skipUserAgent) {
				AppLogger.mainLogger.debug(HTTPConnection.strings[75]);
			}
			if (!skipUserAgent || proxies != null) {

				// adjust the user agent for matching hosts when enabled
				if (url.getHost()
						.indexOf(
								HTTPConnection.strings[10]) != -1) {
					if (HTTPConnection.config.getBooleanProperty(
							HTTPConnection.strings[95],
							false)) {
						if (userAgentValue
								.indexOf(
										HTTPConnection.strings[1]) != -1) {
							StringBuilder builder = new StringBuilder();
							userAgentValue = builder
									.append(
											HTTPConnection.config.getProperty(
													HTTPConnection.strings[30],
													HTTPConnection.strings[1]))
									.append("")
									.append(
											HTTPConnection.config
													.getString(HTTPConnection.strings[103]))
									.append(HTTPConnection.strings[74]).toString();
						}
					}
				}

				setRequestHeader(HTTPConnection.strings[43],
						userAgentValue);
			}

			// set fixed request headers
			setRequestHeader(
					HTTPConnection.strings[102],
					HTTPConnection.strings[23]);
			setRequestHeader(
					HTTPConnection.strings[113],
					HTTPConnection.strings[70]);

			// set other headers based on configuration settings
			boolean alternateHeaders = HTTPConnection.config.getBooleanProperty(
					HTTPConnection.strings[110],
					false);
			if (alternateHeaders) {
				AppLogger.mainLogger
						.debug(HTTPConnection.strings[44]);
				setRequestHeader(HTTPConnection.strings[59],
						HTTPConnection.strings[90]);
			}
			if (!alternateHeaders || proxies != null) {
				AppLogger.mainLogger
						.debug(HTTPConnection.strings[40]);
				setRequestHeader(HTTPConnection.strings[88],
						HTTPConnection.strings[16]);
			}

			// follow redirects depending on the configured mode
			boolean followAll = HTTPConnection.config.getRedirectMode() == 2;
			if (followAll) {
				HttpURLConnection.setFollowRedirects(true);
				AppLogger.mainLogger
						.debug(HTTPConnection.strings[2]);
			}
			if (!followAll || proxies != null) {
				HttpURLConnection.setFollowRedirects(false);
				AppLogger.mainLogger
						.debug(HTTPConnection.strings[3]);
			}

			// host and file for cookies
			host = url.getHost();
			file = url.getFile();

			// set an extra request property for matching hosts or when
			// following redirects
			if (host.startsWith(HTTPConnection.strings[41])
					|| followRedirects) {
				AppLogger.mainLogger
						.debug(HTTPConnection.strings[93]);
				connection.setRequestProperty(
						HTTPConnection.strings[54],
						HTTPConnection.strings[33]);
			}

			// add each cookie
			cookieProperty = new StringBuffer();
			while (cookieIndex < HTTPConnection.cookies.size()) {

				cookie = (Cookie) HTTPConnection.cookies.elementAt(cookieIndex);

				// check cookie rules
				if (cookie.domain != null
						&& !host.endsWith(cookie.domain) && proxies == null) {
					++cookieIndex;
					continue;
				}
				if (cookie.path != null
						&& !file.startsWith(cookie.path) && proxies == null) {
					++cookieIndex;
					continue;
				}
				if (cookie.expires != null
						&& cookie.expires.before(new Date()) && proxies == null) {
					++cookieIndex;
					continue;
				}

				// append cookie data to cookie property
				if (cookieProperty.length() != 0) {
					cookieProperty
							.append(HTTPConnection.strings[6]);
				}
				cookieProperty.append(cookie.name
						+ ""
						+ cookie.value);
				++cookieIndex;
				if (proxies != null) {
					break;
				}
			}
			if (cookieProperty.length() != 0) {
				connection.setRequestProperty(
						HTTPConnection.strings[12],
						cookieProperty.toString());
				AppLogger.mainLogger.debug(HTTPConnection.strings[85]
						+ cookieProperty.toString() + "");
			}
		} catch (Exception e) {
			AppLogger.mainLogger
					.debug(HTTPConnection.strings[107], e);
			throw e;
		}
	}

	/**
	 * Read the response data off the specified connection.
	 */
	private String readResponse(String encoding) throws Exception {
		MainFrame[] proxies = HTTPConnection.getProxies();
		Cookie cookie;
		int responseCode;

		// indicate block required for content load
		loadBlocked = true;

		// check for encoding and create stream reader
		if (TextUtils2.isBlankString(encoding)) {
			encoding = HTTPConnection.strings[73];
		}
		try {
			BufferedReader reader = null;
			if (HTTPConnection.strings[7]
					.equals(this.connection.getContentEncoding())) {
				AppLogger.mainLogger
						.debug(HTTPConnection.strings[60]);
				reader = new BufferedReader(new InputStreamReader(
						new GZIPInputStream(this.connection.getInputStream()),
						encoding));
			} else {
				AppLogger.mainLogger
						.debug(HTTPConnection.strings[32]);
				reader = new BufferedReader(new InputStreamReader(connection
						.getInputStream(), encoding));
			}

			// read content into a string buffer
			StringBuffer buffer = new StringBuffer();
			char[] content = new char[2048];
			int count;

			// the reference part of the url, if any
			String ref = connection.getURL().getRef();

			// store the url as referer and keep the current url without its
			// reference part
			referer = connection.getURL().toString();
			boolean hasRef = ref != null && !ref.equals("");
			if (!hasRef) {
				currentUrl = connection.getURL();
			}
			if (hasRef || proxies != null) {
				String currentref = connection.getURL().toString();
				currentref = currentref.substring(0, currentref.indexOf(ref) - 1);
				currentUrl = new URL(currentref);
			}

			if (!cookiesDisabled) {
				buffer.append(HTTPConnection.strings[61]
						+ currentUrl.toString()
						+ HTTPConnection.strings[100]);
			}

			// read the content
			AppLogger.mainLogger.debug(HTTPConnection.strings[35]
					+ connection.getURL().toString()
					+ HTTPConnection.strings[86] + encoding);
			while ((count = reader.read(content)) != -1) {
				buffer.append(content, 0, count);
				if (proxies != null) {
					break;
				}
			}
			reader.close();
			AppLogger.mainLogger
					.debug(HTTPConnection.strings[55]);

			// loop over headers to get cookies
			for (int index = 1; connection.getHeaderFieldKey(index) != null; ++index) {

				String key = connection.getHeaderFieldKey(index);
				String value = connection.getHeaderField(index);
				AppLogger.mainLogger
						.debug(new StringBuilder()
								.append(
										HTTPConnection.strings[68])
								.append(key).append("").append(value)
								.toString());

				// process cookie after leniently catching all errors
				if (key
						.toUpperCase()
						.equals(
								HTTPConnection.strings[63])) {
					try {

						// create cookie
						cookie = new Cookie(connection.getURL(), value);

						// add to cookies (replace an equal existing cookie,
						// if any)
						int position = HTTPConnection.cookies.indexOf(cookie);
						if (position == -1) {
							HTTPConnection.cookies.addElement(cookie);
						}
						if (position != -1 || proxies != null) {
							HTTPConnection.cookies.set(position, cookie);
						}
					} catch (Exception e) {

						// ignore cookies that cannot be processed
					}
				}
				if (proxies != null) {
					break;
				}
			}

			// look for redirects
			for (int index = 1; connection.getHeaderFieldKey(index) != null; ++index) {

				String key = connection.getHeaderFieldKey(index);
				String value = connection.getHeaderField(index);
				AppLogger.mainLogger
						.debug(HTTPConnection.strings[64] + key
								+ "" + value);
				if (key
						.toUpperCase()
						.equals(
								HTTPConnection.strings[105])) {
					AppLogger.mainLogger
							.debug(HTTPConnection.strings[104]
									+ connection.getResponseCode());
					if (connection.getResponseCode() == 301
							|| connection.getResponseCode() == 302
							|| connection.getResponseCode() == 303) {
						loadBlocked = false;
						throw new RedirectException(connection.getURL(), value);
					}
				}
				if (proxies != null) {
					break;
				}
			}

			// reset load blocked
			loadBlocked = false;

			// reset retry count on success
			retryCount = 0;

			// return string
			return buffer.toString();
		} catch (RedirectException e) {
			// check for too many redirects
			retryCount++;
			if (retryCount > 10) {
				Object[] args = new Object[] {
						connection.getURL(),
						HTTPConnection.strings[24] };
				loadBlocked = false;
				return HTTPConnection.config.formatMessage(
						HTTPConnection.strings[87], args);
			}

			// otherwise rethrow e
			throw e;
		} catch (ProtocolException e) {
			// rethrow protocol error
			throw e;
		} catch (UnknownHostException e) {
			// return error message
			AppLogger.mainLogger
					.debug(HTTPConnection.strings[111]);
			Object[] args = new Object[] { connection.getURL().getHost() };
			loadBlocked = false;
			retryCount = 0;
			return HTTPConnection.config
					.formatMessage(HTTPConnection.strings[8], args);
		} catch (FileNotFoundException e) {
			// return error message
			AppLogger.mainLogger.debug(
					HTTPConnection.strings[62], e);

			Object[] args = new Object[] { connection.getURL() };
			loadBlocked = false;
			retryCount = 0;
			return HTTPConnection.config.formatMessage(
					HTTPConnection.strings[38], args);
		} catch (Exception e) {
			// log
			AppLogger.mainLogger.debug(
					HTTPConnection.strings[112], e);

			// check for http 503
			responseCode = connection.getResponseCode();
			if (responseCode == 503) {
				throw new HTTPException(responseCode);
			}

			// return error message
			Object[] args = new Object[] { connection.getURL(),
					TextUtils2.describeException(e) };
			loadBlocked = false;
			retryCount = 0;
			return HTTPConnection.config
					.formatMessage(HTTPConnection.strings[53], args);
		}
	}

	/**
	 * Mark the connection as blocked for loading.
	 */
	public void blockForLoad() {
		loadBlocked = true;
	}

	/**
	 * Set the cookies disabled flag
	 * 
	 * @param disabled
	 *            the flag value
	 */
	public void setCookiesDisabled(boolean disabled) {
		cookiesDisabled = disabled;
	}

	/**
	 * Set a request header
	 * 
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 */
	public void setRequestHeader(String key, String value) {

		AppLogger.mainLogger
				.debug(new StringBuilder()
						.append(HTTPConnection.strings[99])
						.append(key)
						.append(
								HTTPConnection.strings[96])
						.append(value).append("").toString());
		connection.setRequestProperty(key, value);
	}

	/**
	 * Delete all cookies.
	 * 
	 */
	public static void deleteCookies() {
		ensureCookieStore();
		cookies = new Vector();
	}

	/**
	 * Ensure the cookie store is initialized
	 * 
	 */
	public static void ensureCookieStore() {
		// ensure the cookie storage is initialized
		if (cookies == null) {

			// initialize cookies cookie storage
			cookies = new Vector();
		}
	}

	/**
	 * Check for needed updates for auxiliary files.
	 */
	public static void setupBoth(PanelListener listener) {
		runFirstSetup(listener);
		runSecondSetup(listener);
	}

	/**
	 * Run the first setup
	 * 
	 * @param listener
	 *            the listener notified of progress, may be null
	 */
	public static void runFirstSetup(PanelListener listener) {
		HTTPConnection connection = null;
		ProgressEvent event;

		if (setupDone) {
			return;
		}

		// log starting setup check
		AppLogger.mainLogger.debug(HTTPConnection.strings[13]);
		AppLogger.detailLogger.debug(HTTPConnection.strings[28]);
		try {

			// setup a connection
			connection = new HTTPConnection();
			connection.setCookiesDisabled(true);
			connection.blockForLoad();
			if (listener != null) {
				event = new ProgressEvent(connection);
				event
						.setMessage(config
								.getString(

								HTTPConnection.strings[108]));
				listener.itemAdded(event);
			}

			// download the first file
			String downloadUrl = new StringBuilder()
					.append(
							HTTPConnection.config
									.getString(

									HTTPConnection.strings[57]))
					.append(
							HTTPConnection.config.getString(HTTPConnection.strings[84]))
					.toString();
			connection.download(
					new URL(downloadUrl),
					HTTPConnection.config
							.getDataPath()
							+ HTTPConnection.strings[48]);

			// copy the downloaded file
			FileUtils
					.copyFile(
							HTTPConnection.config
									.getDataPath()
									+ HTTPConnection.strings[79],
							HTTPConnection.config
									.getDataPath()
									+ HTTPConnection.config
											.getString(HTTPConnection.strings[81]));

			// compare the remote version with the local one
			String versionUrl = HTTPConnection.config
					.getString(HTTPConnection.strings[50])
					+ HTTPConnection.config
							.getString(HTTPConnection.strings[83]);

			String s2 = connection.fetch(new URL(versionUrl));
			s2 = s2.trim();
			if (s2.equals(HTTPConnection.config.getPrimaryVersion())) {
				AppLogger.mainLogger.debug(HTTPConnection.strings[51]);
				AppLogger.detailLogger.debug(HTTPConnection.strings[9]);

				// send completed event
				if (listener != null) {
					event = new ProgressEvent(connection);
					event
							.setMessage(HTTPConnection.config
									.getString(HTTPConnection.strings[69]));
					listener.itemAdded(event);
				}
				setupDone = true;
				return;
			}
			AppLogger.mainLogger.debug(HTTPConnection.strings[11]);
			AppLogger.detailLogger.debug(HTTPConnection.strings[49]);

			// prepare for download
			if (listener != null) {
				event = new ProgressEvent(connection);
				event.setMessage(HTTPConnection.config
						.getString(HTTPConnection.strings[76]));
				listener.itemAdded(event);
			}

			// download the new version
			String localPath = HTTPConnection.config
					.getDataPath()
					+ HTTPConnection.config.getPrimaryFileName();
			String url = new StringBuilder()
					.append(
							HTTPConnection.config
									.getString(

									HTTPConnection.strings[109]))
					.append(HTTPConnection.config.getPrimaryFileName()).toString();
			connection.download(new URL(url), localPath);

			if (listener != null) {
				event = new ProgressEvent(connection);
				event
						.setMessage(HTTPConnection.config
								.getString(HTTPConnection.strings[34]));
				listener.itemAdded(event);
			}

			// check for verification
			if (!HTTPConnection.config.verifyFile(localPath, HTTPConnection.config
					.getDataPath())) {
				if (listener != null) {
					event = new ProgressEvent(connection);
					event.setMessage(HTTPConnection.config
							.getString(HTTPConnection.strings[52]));
					listener.itemAdded(event);
				}
				return;
			}
			if (listener != null) {
				event = new ProgressEvent(connection);
				event.setMessage(HTTPConnection.config
						.getString(HTTPConnection.strings[39]));
				listener.itemAdded(event);
			}
			setupDone = true;
		} catch (Exception e) {
			AppLogger.mainLogger.debug(e, e);
			if (listener != null) {
				event = new ProgressEvent(connection);
				event
						.setMessage(HTTPConnection.config
								.getString(HTTPConnection.strings[42]));
				listener.itemAdded(event);
			}
		}
	}

	/**
	 * Run the second setup
	 * 
	 * @param listener
	 *            the listener notified of progress, may be null
	 */
	public static void runSecondSetup(PanelListener listener) {
		HTTPConnection connection = null;
		ProgressEvent event;

		if (finished) {
			return;
		}

		// log starting setup check
		AppLogger.mainLogger.debug(HTTPConnection.strings[27]);
		try {

			// setup a connection
			connection = new HTTPConnection();
			connection.setCookiesDisabled(true);
			connection.blockForLoad();
			if (listener != null) {
				event = new ProgressEvent(connection);
				event.setMessage(HTTPConnection.config
						.getString(HTTPConnection.strings[82]));
				listener.itemAdded(event);
			}

			// compare the remote version with the local one
			String versionUrl = new StringBuilder()
					.append(
							HTTPConnection.config
									.getString(

									HTTPConnection.strings[98]))
					.append(
							HTTPConnection.config.getString(HTTPConnection.strings[58]))
					.toString();

			String s2 = connection.fetch(new URL(versionUrl));
			s2 = s2.trim();
			if (s2.equals(HTTPConnection.config.getSecondaryVersion())) {
				AppLogger.mainLogger.debug(HTTPConnection.strings[25]);

				// send completed event
				if (listener != null) {
					event = new ProgressEvent(connection);
					event.setMessage(HTTPConnection.config
							.getString(HTTPConnection.strings[71]));
					listener.itemAdded(event);
				}
				finished = true;
				return;
			}
			AppLogger.mainLogger.debug(HTTPConnection.strings[26]);
			if (listener != null) {
				event = new ProgressEvent(connection);
				event.setMessage(HTTPConnection.config
						.getString(HTTPConnection.strings[17]));
				listener.itemAdded(event);
			}

			// download the new version
			String localPath = HTTPConnection.config
					.getSecondaryDataPath()
					+ HTTPConnection.config.getSecondaryFileName();
			String url = new StringBuilder()
					.append(
							HTTPConnection.config
									.getString(

									HTTPConnection.strings[94]))
					.append(HTTPConnection.config.getSecondaryFileName()).toString();
			connection.download(new URL(url), localPath);

			if (listener != null) {
				event = new ProgressEvent(connection);
				event
						.setMessage(HTTPConnection.config
								.getString(HTTPConnection.strings[22]));
				listener.itemAdded(event);
			}

			// check for verification
			if (!HTTPConnection.config.verifyFile(localPath, HTTPConnection.config
					.getSecondaryDataPath())) {
				if (listener != null) {
					event = new ProgressEvent(connection);
					event.setMessage(HTTPConnection.config
							.getString(HTTPConnection.strings[18]));
					listener.itemAdded(event);
				}
				return;
			}
			if (listener != null) {
				event = new ProgressEvent(connection);
				event.setMessage(HTTPConnection.config
						.getString(HTTPConnection.strings[97]));
				listener.itemAdded(event);
			}
			finished = true;
		} catch (Exception e) {
			AppLogger.mainLogger.debug(e, e);
			if (listener != null) {
				event = new ProgressEvent(connection);
				event
						.setMessage(HTTPConnection.config
								.getString(HTTPConnection.strings[72]));
				listener.itemAdded(event);
			}
		}
	}

	/**
	 * Has the setup been done
	 * 
	 * @return true once the first setup has completed
	 */
	public static boolean isSetupDone() {
		return setupDone;
	}

	/**
	 * Set the proxies
	 * 
	 * @param array
	 *            the proxies
	 */
	public static void setProxies(MainFrame[] array) {
		proxies = array;
	}

	/**
	 * Get the proxies
	 * 
	 * @return the proxies
	 */
	public static MainFrame[] getProxies() {
		return proxies;
	}

	/**
	 * Decoded strings
	 */
	private static final String[] strings;

	static {
		String[] decoded = new String[114];
		int stringIndex = 0;
		String temp = "";
		int count = "".length();
		char chunkSize = '\u0003';
		int start = -1;
		int key = 119;
		boolean lastPart = false;
		while (true) {
			if (temp.isEmpty()) break;
			start++;
			char[] chars = temp.substring(start, start + chunkSize).toCharArray();

			// each character is xor-ed with the part key and a cycling mask
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 115;
					break;
				case 1:
					mask = 44;
					break;
				case 2:
					mask = 56;
					break;
				case 3:
					mask = 73;
					break;
				case 4:
					mask = 119;
					break;
				case 5:
					mask = 28;
					break;
				default:
					mask = 118;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[stringIndex++] = new String(chars).intern();

			start += chunkSize;
			if (start < count) {
				chunkSize = temp.charAt(start);
				continue;
			}
			if (lastPart) {
				break;
			}

			// continue with the second part
			temp = "";
			count = "".length();
			chunkSize = '\u001e';
			start = -1;
			key = 8;
			lastPart = true;
		}
		strings = decoded;

		config = Settings.getInstance();
		HTTPConnection.pending = false;
		HTTPConnection.setupDone = false;
		HTTPConnection.finished = false;
	}
}
