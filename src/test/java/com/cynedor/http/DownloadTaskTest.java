/*
 * Starts a JDK HttpServer on a free loopback port that serves the same 50000-byte body at two
 * paths, one with its length sent and one chunked, and a 404 for any other path. Each test runs a
 * DownloadTask against one URL and waits on the listener's latch, which opens at 100 percent or on
 * failure. It then checks the saved file and the reports. The server is created before every test
 * and stopped after it.
 */
package com.cynedor.http;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.xml.ws.http.HTTPException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** DownloadTask fetches a file from a local web server into a folder and reports to its listener. */
class DownloadTaskTest {

	@TempDir
	Path folder;

	private HttpServer server;

	/**
	 * The bytes repeat 0 to 250, so a shifted or truncated copy fails assertArrayEquals.
	 */
	private final byte[] content = new byte[50000];

	@BeforeEach
	void startServer() throws Exception {
		for (int i = 0; i < content.length; i++) {
			content[i] = (byte) (i % 251);
		}
		// Port 0 lets the system pick a free port, which url reads back from getAddress.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/files/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String path = exchange.getRequestURI().getPath();
				if (path.equals("/files/data.bin") || path.equals("/files/stream.bin")) {
					// stream.bin is sent in chunks, with no length told ahead
					exchange.sendResponseHeaders(200, path.equals("/files/stream.bin") ? 0 : content.length);
					OutputStream out = exchange.getResponseBody();
					out.write(content);
					out.close();
				} else {
					// A length of -1 means no body, and the exchange is closed here because no
					// stream is written.
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
				}
			}
		});
		server.start();
	}

	@AfterEach
	void stopServer() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Collects what the task reports. */
	static class Listener implements DownloadListener {
		/**
		 * The latch is counted down at 100 percent or on failure, so await returns in both cases.
		 */
		final CountDownLatch finished = new CountDownLatch(1);
		ProgressReporter last;
		boolean failed;
		/**
		 * The field starts at 0, so it stays 0 unless some report gives a negative percent.
		 */
		int lowest;

		public void onProgress(ProgressReporter reporter) {
			last = reporter;
			lowest = Math.min(lowest, reporter.getPercent());
			if (reporter.getPercent() == 100) {
				finished.countDown();
			}
		}

		public void onFailure(ProgressReporter reporter) {
			last = reporter;
			failed = true;
			finished.countDown();
		}
	}

	@Test
	void downloadsTheFileIntoTheFolder() throws Exception {
		Listener listener = new Listener();
		DownloadTask task = new DownloadTask(listener, url("/files/data.bin"), folder.toString());
		task.execute();
		// The latch only shows that a final report arrived, and get then waits for the task itself
		// to end.
		assertTrue(listener.finished.await(20, TimeUnit.SECONDS));
		task.get(20, TimeUnit.SECONDS);
		assertFalse(listener.failed);
		// The file is named after the last segment of the URL path, data.bin, and lands in the
		// given folder under that name.
		assertEquals("data.bin", listener.last.getFileName());
		assertFalse(listener.last.hasNotice());
		assertArrayEquals(content, Files.readAllBytes(folder.resolve("data.bin")));
	}

	@Test
	void aFileOfUntoldLengthIsDownloadedWithNoNegativeProgress() throws Exception {
		Listener listener = new Listener();
		DownloadTask task = new DownloadTask(listener, url("/files/stream.bin"), folder.toString());
		task.execute();
		assertTrue(listener.finished.await(20, TimeUnit.SECONDS));
		task.get(20, TimeUnit.SECONDS);
		assertFalse(listener.failed);
		// With no length known in advance, the percent must never go below zero.
		assertEquals(0, listener.lowest);
		assertArrayEquals(content, Files.readAllBytes(folder.resolve("stream.bin")));
	}

	@Test
	void aMissingFileIsReportedAsAFailure() throws Exception {
		Listener listener = new Listener();
		DownloadTask task = new DownloadTask(listener, url("/files/none.bin"), folder.toString());
		task.execute();
		assertTrue(listener.finished.await(20, TimeUnit.SECONDS));
		assertTrue(listener.failed);
		// The listener gets an HTTPException carrying the 404, the percent stays 0, and no file is
		// created for the missing resource.
		assertEquals(404, ((HTTPException) listener.last.getException()).getStatusCode());
		assertEquals(0, listener.last.getPercent());
		assertFalse(Files.exists(folder.resolve("none.bin")));
	}
}
