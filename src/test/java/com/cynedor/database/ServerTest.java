package com.cynedor.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.cynedor.dialog.AuthService;
import com.cynedor.util.Settings;

/**
 * The database server of RWServer on a free port of 127.0.0.1. Its property keys and command words are hidden (null),
 * so the control port takes the port the server already has, set here to a free one before each start, and no
 * database is hosted.
 */
class ServerTest {

	/** Free port of 127.0.0.1 for the control port, whose property key is hidden. */
	private static int controlPort;

	@TempDir
	static Path home;

	private static String savedHome;

	private static PageCache cache;

	@BeforeAll
	static void startServer() throws Exception {
		controlPort = freePort();
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		new Settings(1, (String) null, (String) null, null);
		cache = new FreePortServer();
		awaitControlPort();
	}

	@AfterAll
	static void stopServer() {
		if (cache != null)
			cache.shutdown();
		if (savedHome != null)
			System.setProperty("user.home", savedHome);
	}

	/** The loan client's login (AuthService.authenticate: server, control port, request line) reaches the control port it names. */
	@Test
	void aLoginReachesTheControlPortItNames() throws Exception {
		cache.setInitialized(true);
		try {
			String reply = AuthService.authenticate(null, "127.0.0.1", String.valueOf(controlPort), "no such command");
			assertNotNull(reply);
			assertEquals(ask("no such command"), reply);
		} finally {
			cache.setInitialized(false);
		}
	}

	@Test
	void restartReopensTheControlPortAndStopClosesIt() throws Exception {
		cache.shutdown();
		awaitClosed(controlPort);
		cache.initialize();
		awaitControlPort();
		cache.shutdown();
		awaitClosed(controlPort);
		cache.initialize();
		awaitControlPort();
	}

	/** The server, each start of which (first start and restarts) listens for commands on the free control port. */
	private static class FreePortServer extends PageCache {
		FreePortServer() {
			super(new String[0]);
		}

		@Override
		public void initialize() {
			PageCache.setInstanceId(this, controlPort);
			super.initialize();
		}
	}

	/** Sends one command line and returns the reply line; the server then closes the connection. */
	private static String ask(String command) throws IOException {
		try (Socket socket = new Socket("127.0.0.1", controlPort)) {
			socket.setSoTimeout(5000);
			OutputStream out = socket.getOutputStream();
			out.write((command + "\n").getBytes());
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			String reply = in.readLine();
			assertEquals(-1, in.read());
			return reply;
		}
	}

	private static void awaitControlPort() throws InterruptedException {
		for (int i = 0; i < 100 && !isOpen(controlPort); i++)
			Thread.sleep(50);
		assertTrue(isOpen(controlPort));
	}

	/** Waits until the port is closed: a listener closed under a blocked accept lets go of its port shortly after. */
	private static void awaitClosed(int port) throws InterruptedException {
		for (int i = 0; i < 100 && isOpen(port); i++)
			Thread.sleep(50);
		assertFalse(isOpen(port));
	}

	/** True if something accepts connections on the port of 127.0.0.1. */
	private static boolean isOpen(int port) {
		try (Socket socket = new Socket("127.0.0.1", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}
}
