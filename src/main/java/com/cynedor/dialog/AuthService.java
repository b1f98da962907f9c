package com.cynedor.dialog;

import com.cynedor.util.AppLogger;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtils2;

import java.awt.Component;
import java.awt.GridLayout;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Client of the command listener of a database server: a request is one line sent to the server,
 * the answer is the line it sends back. Also asks users for pass phrases.
 */
public class AuthService {
	/** port of the command listener when the request names none */
	private static final int COMMAND_PORT = 9010;

	private static String currentUser; // server of the last accepted login

	/**
	 * Send a request to the command listener of a server and return its answer.
	 * 
	 * @param owner window the request is made for
	 * @param host server address; blank for this machine
	 * @param controlPort port of the command listener, as text; blank for the default one
	 * @param command request line: the command word, followed by its argument if it takes one
	 * @return answer line, or an empty string if the server could not be asked
	 */
	public static String send(Component owner, String host, String controlPort, String command) {
		AppLogger.mainLogger.debug("request " + command + " to " + host + " on " + controlPort);
		String serverHost = null;
		int port = COMMAND_PORT;
		if (!TextUtils2.isBlankString(host)) {
			serverHost = host.trim();
		}
		if (!TextUtils2.isBlankString(controlPort)) {
			try {
				port = Integer.parseInt(controlPort.trim());
			} catch (NumberFormatException e) {
				// no port given
			}
		}
		Socket socket = null;
		try {
			socket = new Socket(serverHost, port);
			OutputStream out = socket.getOutputStream();
			out.write((command + "\n").getBytes());
			out.flush();
			InputStream in = socket.getInputStream();
			StringBuilder answer = new StringBuilder();
			while (true) {
				int c = in.read();
				if (c == -1 || c == '\n') {
					break;
				}
				if (c != '\r') {
					answer.append((char) c);
				}
			}
			AppLogger.mainLogger.debug("answer of " + answer.length() + " characters");
			return answer.toString();
		} catch (IOException e) {
			AppLogger.mainLogger.debug(e, e);
			return "";
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					AppLogger.mainLogger.debug(e, e);
				}
			}
		}
	}

	/**
	 * Ask the server of the loan libraries to log in.
	 * 
	 * @param owner window the login is made for
	 * @param host server address, as the library settings name it; blank for this machine
	 * @param controlPort port of the server's command listener, as text; blank for the default one
	 * @param request login request line
	 * @return answer of the server, or an empty string if it could not be asked
	 */
	public static String authenticate(Component owner, String host, String controlPort, String request) {
		return authenticate(owner, host, controlPort, request, false);
	}

	/**
	 * Ask the server of the loan libraries to log in.
	 * 
	 * @param owner window the login is made for
	 * @param host server address, as the library settings name it; blank for this machine
	 * @param controlPort port of the server's command listener, as text; blank for the default one
	 * @param request login request line
	 * @param remember true to keep the server as the one of the current login when it answers
	 * @return answer of the server, or an empty string if it could not be asked
	 */
	public static String authenticate(Component owner, String host, String controlPort, String request, boolean remember) {
		String answer = send(owner, host, controlPort, request);
		if (remember && !TextUtils2.isBlankString(answer)) {
			currentUser = host;
		}
		return answer;
	}

	/**
	 * Return the server of the last login kept by {@link #authenticate(Component, String, String, String, boolean)}.
	 * 
	 * @return server address, or null if none
	 */
	public static String getCurrentUser() {
		return currentUser;
	}

	/**
	 * Ask the user for a pass phrase.
	 * 
	 * @param owner parent of the dialog
	 * @param messageKey resource of the message shown above the field
	 * @param title dialog title
	 * @param labelKey resource of the field label
	 * @return pass phrase entered, or null if cancelled
	 */
	public static String promptPassword(Component owner, String messageKey, String title, String labelKey) {
		return promptPassword(owner, messageKey, title, labelKey, false);
	}

	/**
	 * Ask the user for a pass phrase.
	 * 
	 * @param owner parent of the dialog
	 * @param messageKey resource of the message shown above the field
	 * @param title dialog title
	 * @param labelKey resource of the field label
	 * @param confirm true to have the pass phrase typed twice
	 * @return pass phrase entered, or null if cancelled or the two entries differ
	 */
	public static String promptPassword(Component owner, String messageKey, String title, String labelKey, boolean confirm) {
		Settings settings = Settings.getInstance();
		JPasswordField field = new JPasswordField(20);
		JPasswordField repeatField = new JPasswordField(20);
		JPanel panel = new JPanel(new GridLayout(confirm ? 4 : 3, 1));
		panel.add(new JLabel(settings.getString(messageKey)));
		panel.add(new JLabel(settings.getString(labelKey)));
		panel.add(field);
		if (confirm) {
			panel.add(repeatField);
		}
		int choice = JOptionPane.showConfirmDialog(owner, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		if (choice != JOptionPane.OK_OPTION) {
			return null;
		}
		char[] entered = field.getPassword();
		if (confirm && !Arrays.equals(entered, repeatField.getPassword())) {
			return null;
		}
		return new String(entered);
	}
}
