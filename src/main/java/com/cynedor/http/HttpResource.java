package com.cynedor.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLDecoder;

import javax.xml.ws.http.HTTPException;

/**
 * A file on a web server, opened for download: its size, its name and its content.
 */
public class HttpResource {

	/**
	 * Connection to the file
	 */
	private HttpURLConnection connection;

	/**
	 * Open the file at the given url. Redirects are followed.
	 * 
	 * @param url
	 *            the address of the file
	 * @throws HTTPException
	 *             if the server answers with an error status
	 */
	public void open(String url) throws IOException {
		try {
			connection = (HttpURLConnection) new URI(url).toURL().openConnection();
		} catch (java.net.URISyntaxException e) {
			throw new IOException(e);
		}
		connection.setInstanceFollowRedirects(true);
		connection.setUseCaches(false);
		int status = connection.getResponseCode();
		if (status >= 400) {
			connection.disconnect();
			throw new HTTPException(status);
		}
	}

	/**
	 * Get the size of the file
	 * 
	 * @return the size in bytes, or -1 if the server did not tell
	 */
	public long getContentLength() {
		return connection.getContentLengthLong();
	}

	/**
	 * Get the name of the file: the last part of the path of the address it
	 * was read from, after redirects.
	 * 
	 * @return the file name
	 */
	public String getFileName() {
		String path = connection.getURL().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		return URLDecoder.decode(name, java.nio.charset.StandardCharsets.UTF_8);
	}

	/**
	 * Get the content of the file
	 * 
	 * @return the stream to read it from
	 */
	public InputStream getInputStream() throws IOException {
		return connection.getInputStream();
	}

	/**
	 * Close the connection.
	 */
	public void close() {
		connection.disconnect();
	}
}
