/*
 * Runs a background thread that serves one-line text commands on a loopback port, where the port
 * number comes from the owner's properties and falls back to the owner's current instance id. Each
 * accepted connection is read once with readLine, answered through writeLine on the same socket
 * field, then closed. Most replies are fixed strings from the indexed table, owner properties, or
 * the owner's paused, stopping, closed and label state; others reset or shut down the owner.
 * Calling close from another thread ends the accept loop.
 */
package com.cynedor.database;

import com.cynedor.ui.MainFrame;
import com.cynedor.util.AppLogger;
import com.cynedor.util.TextUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

/**
 * Listens for commands on a port.
 */
class CommandServer extends Thread {
	/**
	 * Created in run; close must not be called before run has assigned it.
	 */
	private ServerSocket serverSocket = null;
	/**
	 * Holds the current client connection, which readLine and writeLine both use, so they only
	 * work after accept has set it.
	 */
	private Socket socket = null;
	final PageCache owner;
	/**
	 * Indexed table of command names, replies and log prefixes used throughout run and the I/O
	 * helpers.
	 */
	static final String[] strings;

	// Decodes the string table.
	static {
		// Fills a 39-entry array; callers read it by fixed index from 0 to 38.
		String[] result = new String[39];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = 5;
		int offset = -1;
		decoding: while (true) {
			if (encoded.isEmpty()) { strings = result; break decoding; }
			int base = 80;
			offset++;
			// Each chunk is read at the current offset, and the character just after it gives the
			// next chunk's length.
			String chunk = encoded.substring(offset, offset + chunkLength);
			int nextState = -1;

			while (true) {
				int mode = nextState;
				char[] chunkChars = chunk.toCharArray();
				int chunkSize = chunkChars.length;
				int pos = 0;
				int limit = chunkSize;
				char[] chars = chunkChars;
				int key = base;
				boolean more;
				if (chunkSize <= 1) {
					more = false;
				} else {
					more = true;
				}
				while (true) {
					if (more) {
						if (limit <= pos) {
							String decoded = new String(chars).intern();
							switch (mode) {
							default:
								result[count++] = decoded;
								if ((offset += chunkLength) < encodedLength) {
									chunkLength = encoded.charAt(offset);
									continue decoding;
								}
								encoded = "";
								encodedLength = "".length();
								chunkLength = 5;
								offset = -1;
								break;

							case 0:
								result[count++] = decoded;
								if ((offset += chunkLength) < encodedLength) {
									chunkLength = encoded.charAt(offset);
									break;
								}
								strings = result;
								break decoding;
							}
							// Chunks after the first use a different base key and take the case-0
							// path, which publishes the table once the offset passes the end.
							base = 84;
							offset++;
							chunk = encoded.substring(offset, offset + chunkLength);
							nextState = 0;
							break;
						}
						more = false;
						continue;
					}

					int key2 = key;
					char[] chars2 = chars;
					int idx = pos;
					while (true) {
						char ch = chars2[idx];
						int mask;
						switch (pos % 7) {
						default:
							mask = 103;
							break;
						case 0:
							mask = 73;
							break;
						case 1:
							mask = 31;
							break;
						case 2:
							mask = 40;
							break;
						case 3:
							mask = 59;
							break;
						case 4:
							mask = 107;
							break;
						case 5:
							mask = 76;
							break;
						}
						// Each character is XORed with the key and a mask chosen by its position
						// modulo 7.
						chars2[idx] = (char) (ch ^ (key2 ^ mask));
						pos++;
						if (key != 0) {
							more = true;
							break;
						}
						key2 = key;
						chars2 = chars;
						idx = key;
					}
				}
			}
		}
	}

	/**
	 * Creates the command server for the given owner.
	 */
	CommandServer(PageCache owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Listen for commands.
	 */
	@Override
	public void run() {
		String[] args = MainFrame.getArgs();
		try {
			// The property value, if present, replaces the instance id, and the same id is then
			// used as the port number for logging and binding.
			PageCache.setInstanceId(this.owner, Bootstrap.getIntProperty(this.owner.properties, strings[13], PageCache.getInstanceId(this.owner)));
			AppLogger.mainLogger.debug(strings[27] + PageCache.getInstanceId(this.owner));
			this.serverSocket = new ServerSocket();
			// Reuse must be enabled before bind to take effect; it lets a restarted server rebind
			// a port still held by a recently closed connection.
			this.serverSocket.setReuseAddress(true);
			// Binding to the loopback address accepts only connections from the same machine.
			this.serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PageCache.getInstanceId(this.owner)));
			AppLogger.mainLogger.debug(strings[21] + PageCache.getInstanceId(this.owner));
			while (true) {
				this.socket = this.serverSocket.accept();
				AppLogger.mainLogger.debug(strings[35]);
				String command = this.readLine();
				AppLogger.mainLogger.debug(strings[1] + command);
				// While the owner is flagged initialized, only two commands are accepted. Any
				// other command gets a refusal reply and its socket is closed, and the flag is
				// cleared once a command gets past this check.
				if (this.owner.initialized) {
					if (!command.equals(strings[20]) && !command.equals(strings[17])) {
						this.writeLine(strings[2]);
						this.socket.close();
						// With args null, each branch stops at its first match; with args set,
						// later checks still run and the loop ends after one connection.
						if (args == null) {
							continue;
						}
					}
					this.owner.initialized = false;
				}
				if (TextUtils2.isBlankString(command) && args == null) {
					continue;
				}
				handled: {
					if (command.equals(strings[6])) {
						this.writeLine(strings[5]);
						if (args == null) {
							break handled;
						}
					}
					if (command.equals(strings[37])) {
						this.writeLine(this.owner.properties.getProperty(strings[19], strings[10]));
						if (args == null) {
							break handled;
						}
					}
					if (command.startsWith(strings[24])) {
						// The text after the prefix becomes a property-key stem with a fixed
						// suffix; a missing property replies with an empty string.
						String argument = command.substring(strings[30].length());
						this.writeLine(this.owner.properties.getProperty(argument + strings[18], ""));
						if (args == null) {
							break handled;
						}
					}
					if (command.startsWith(strings[31])) {
						String argument = command.substring(strings[8].length());
						this.writeLine(this.owner.properties.getProperty(argument + strings[4], ""));
						if (args == null) {
							break handled;
						}
					}
					if (command.startsWith(strings[12])) {
						String argument = command.substring(strings[38].length());
						this.writeLine(this.owner.properties.getProperty(argument + strings[36], ""));
						if (args == null) {
							break handled;
						}
					}
					if (command.startsWith(strings[29])) {
						if (PageCache.isPaused(this.owner)) {
							this.writeLine(strings[33]);
							if (args == null) {
								break handled;
							}
						}
						this.writeLine(strings[22]);
						if (args == null) {
							break handled;
						}
					}
					if (command.startsWith(strings[11])) {
						if (PageCache.isStopping(this.owner)) {
							this.writeLine(strings[33]);
							if (args == null) {
								break handled;
							}
						}
						this.writeLine(strings[23]);
						if (args == null) {
							break handled;
						}
					}
					if (command.startsWith(strings[34])) {
						if (PageCache.isClosed(this.owner)) {
							this.writeLine(strings[33]);
							if (args == null) {
								break handled;
							}
						}
						this.writeLine(strings[23]);
						if (args == null) {
							break handled;
						}
					}
					if (command.startsWith(strings[7])) {
						if (PageCache.getLabel(this.owner) != null) {
							this.writeLine(PageCache.getLabel(this.owner));
							if (args == null) {
								break handled;
							}
						}
						this.writeLine(strings[23]);
						if (args == null) {
							break handled;
						}
					}
					if (command.equals(strings[26])) {
						// The reply is sent before the owner is shut down and reinitialized, so
						// the client sees it even if the restart is slow.
						this.writeLine(strings[33]);
						this.owner.shutdown();
						this.owner.initialize();
						if (args == null) {
							break handled;
						}
					}
					if (command.equals(strings[0])) {
						this.owner.setInitialized(true);
						this.writeLine(strings[33]);
						if (args == null) {
							break handled;
						}
					}
					if (command.equals(strings[28])) {
						this.owner.setInitialized(false);
						this.writeLine(strings[33]);
						if (args == null) {
							break handled;
						}
					}
					if (command.equals(strings[14])) {
						AppLogger.mainLogger.debug(strings[15]);
						PageCache.getLoader(this.owner).shutDown();
						if (args == null) {
							// Returns from run without closing the server socket, ending the
							// listener thread.
							return;
						}
					}
				}
				this.socket.close();
				if (args != null) {
					return;
				}
			}
		} catch (BindException e) {
			AppLogger.mainLogger.debug(strings[25] + PageCache.getInstanceId(this.owner));
			AppLogger.mainLogger.debug(e, e);
		} catch (SocketException e) {
			AppLogger.mainLogger.debug(strings[9] + PageCache.getInstanceId(this.owner));
		} catch (IOException e) {
			AppLogger.mainLogger.debug(strings[3] + PageCache.getInstanceId(this.owner));
			AppLogger.mainLogger.debug(e, e);
		}
	}

	/**
	 * Closes the server socket.
	 */
	public void close() {
		try {
			// Makes a blocked accept in run throw a SocketException.
			this.serverSocket.close();
		} catch (IOException e) {
			AppLogger.mainLogger.debug(e, e);
		}
	}

	/**
	 * Reads the next line from client socket.
	 */
	public String readLine() {
		String line = null;
		try {
			InputStream inputStream = this.socket.getInputStream();
			// Bytes are collected until a newline or end of stream; the newline is dropped, but a
			// preceding carriage return stays in the result.
			byte[] bs = new byte[256];
			int n = 0;
			while (true) {
				int value = inputStream.read();
				if (value == 10 || value == -1) {
					break;
				}
				bs[n] = (byte) value;
				n++;
			}
			// Decodes with the platform default charset. On an IOException the method logs it and
			// returns null.
			line = new String(bs, 0, n);
		} catch (IOException e) {
			AppLogger.mainLogger.debug(e, e);
		}
		AppLogger.mainLogger.debug(strings[16] + line);
		return line;
	}

	/**
	 * Writes the specified line to client socket.
	 */
	public void writeLine(String text) {
		try {
			AppLogger.mainLogger.debug(strings[32] + text);
			OutputStream output = this.socket.getOutputStream();
			// Appends a newline so the client can read the reply as one line; write failures are
			// only logged, not thrown.
			output.write((text + "\n").getBytes());
		} catch (IOException e) {
			AppLogger.mainLogger.debug(e, e);
		}
	}
}
