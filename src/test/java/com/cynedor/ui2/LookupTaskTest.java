package com.cynedor.ui2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.amazon.paapi5.v1.SearchItemsResponse;
import com.cynedor.ui.LabelledList;
import com.cynedor.ui.MediaQueue;
import com.cynedor.ui.PanelListener;
import com.cynedor.util.Settings;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.python.util.PythonInterpreter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** A lookup runs a site's Jython script on a dropped address; the page the script reads becomes a new record. */
class LookupTaskTest {

	@TempDir
	Path home;

	private String savedHome;

	private HttpServer server;

	private final Vector requests = new Vector();

	/** The catalogue part of a program's lookup: it keeps the records the lookup stores. */
	static class Lookup extends LookupTask {
		final Vector records = new Vector();

		public PythonInterpreter runScript(PythonInterpreter py, String title, String importPath) {
			return py != null ? py : new PythonInterpreter();
		}

		protected void initInterpreter(PythonInterpreter py) {
		}

		protected MediaObject extractResult(PythonInterpreter py) {
			return new ItemModelTest.Item(-1, py.get("title", String.class), py.get("pages", Integer.class).intValue());
		}

		protected long getMediaId(MediaObject media) {
			records.addElement(media);
			media.setRowKey(records.size());
			return media.getRowKey();
		}

		public void startBatch(MediaQueue queue, LabelledList result, boolean processTitle, boolean processSubtitle,
				PanelListener panelListener) {
		}

		protected SearchItemsResponse searchItems(String searchIndex, String keywords, String extraKeywords,
				boolean includeImages) {
			return null;
		}

		protected MediaObject buildMedia(String isbn, SearchItemsResponse response, String encoding) {
			return null;
		}

		protected String extractField(String isbn, SearchItemsResponse response, String name) {
			return null;
		}

		protected MediaObject lookupMedia(String isbn) {
			return null;
		}

		protected void storeMedia(long id, MediaObject media, boolean addCovers) {
		}

		protected boolean matchesMedia(String isbn, Hashtable elements, MediaObject result) {
			return false;
		}

		protected void applyTimestamp(AppContext owner, long timestamp) {
		}

		protected CatalogIndex createIndex() {
			return null;
		}
	}

	@BeforeEach
	void start() throws Exception {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		System.setProperty("python.cachedir.skip", "true");
		new Settings(1, (String) null, (String) null, null);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/item/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				requests.addElement(exchange.getRequestURI().getPath());
				byte[] page = "<html><h1>Emma</h1><p>Pages: <b>474</b></p></html>".getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, page.length);
				OutputStream out = exchange.getResponseBody();
				out.write(page);
				out.close();
			}
		});
		server.start();
	}

	@AfterEach
	void stop() {
		server.stop(0);
		System.setProperty("user.home", savedHome);
	}

	@Test
	void theScriptReadsTheDroppedAddressIntoANewRecord() throws Exception {
		Path script = home.resolve("site.py");
		Files.write(script, ("from com.cynedor.ui2 import CatalogIndex\n"
				+ "from java.net import URL\n"
				+ "from java.util import Scanner\n"
				+ "import re\n"
				+ "page = Scanner(URL(CatalogIndex.getPage()).openStream(), 'UTF-8').useDelimiter('\\\\A').next()\n"
				+ "title = re.search('<h1>(.*?)</h1>', page).group(1)\n"
				+ "pages = int(re.search('Pages: <b>(\\\\d+)</b>', page).group(1))\n").getBytes(StandardCharsets.UTF_8));
		Lookup lookup = new Lookup();
		SearchTask task = new SearchTask(lookup, script.toString(), 1, null, null);
		task.setResult("http://127.0.0.1:" + server.getAddress().getPort() + "/item/0141439580");

		task.compute();

		assertEquals(1L, task.getMediaId());
		assertEquals(1, lookup.records.size());
		ItemModelTest.Item record = (ItemModelTest.Item) lookup.records.elementAt(0);
		assertEquals("Emma", record.getItemTitle());
		assertEquals(Integer.valueOf(474), record.getColumnValue("pages"));
		assertEquals("/item/0141439580", requests.elementAt(0));
	}
}
