/*
 * Builds a JSON report from the player name, type name, percent, an optional url and the API key
 * in the plugin config, posts it over HTTP and parses the reply. sendReport drives the calls in
 * order: openConnection configures and connects, writeBody sends the serialized object, and
 * readResponse reads the reply and disconnects. A failure at any step gives a null result, and I/O
 * errors are printed, not thrown. The endpoint, request method, header and JSON keys are entries
 * of the class's string table, read by fixed index.
 */
package eu.syrono.baymax.http;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.packetwrapper.AbstractPacket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

import org.json.JSONObject;

/**
 * Sends JSON reports over HTTP and reads the JSON response.
 *
 */
public class HttpReporter {

	public static boolean debugFlag;

	/**
	 * Filled once in the static block and then read only by index: entry 6 is the endpoint, 4 the
	 * request method, 0 and 5 a header name and value, and the others JSON keys.
	 */
	private static final String[] stringTable;

	static { // decodes the string table
		// Each chunk of the source is XOR-ed position by position with a key that repeats every
		// seven characters, then interned and stored in the next slot; the character after a chunk
		// gives the length of the next one.
		String[] strings = new String[9];
		String source = "";
		int stringIndex = 0;
		int start = "".length();
		char delimiter = '\f';
		int stringOffset = -1;
		decode: while (true) {
			stringOffset++;
			String key = source.substring(stringOffset,
					stringOffset + delimiter);
			int flag = -1;
			while (true) {
				char[] charArray = key.toCharArray();
				int i = 0;
				int n = charArray.length;
				do {
					int l;
					switch (i % 7) {
					case 0:
						l = '\17';
						break;
					case 1:
						l = '!';
						break;
					case 2:
						l = '\t';
						break;
					case 3:
						l = '\6';
						break;
					case 4:
						l = '.';
						break;
					case 5:
						l = '@';
						break;
					default:
						l = 'L';
						break;
					}
					charArray[i] = (char) (charArray[i] ^ l);
					i++;
				} while (i < n);
				String s = new String(charArray).intern();
				strings[stringIndex++] = s;
				stringOffset += delimiter;
				if (stringOffset < start) {
					delimiter = source.charAt(stringOffset);
					if (flag != 0)
						continue decode;
				} else if (flag == 0) {
					break decode;
				} else {
					source = "";
					start = "".length();
					delimiter = '\6';
					stringOffset = -1;
				}
				stringOffset++;
				key = source.substring(stringOffset, stringOffset
						+ delimiter);
				flag = 0;
			}
		}
		stringTable = strings;
	}

	/**
	 * Sends a report and returns the JSON response, or null.
	 */
	public static JSONObject sendReport(String playerName, String typeName,
			String percent, String url) {
		boolean b = debugFlag;
		boolean flag = false;
		// The connection is opened and connected before any JSON is built, so a bad URL or connect
		// error ends the call here with null.
		final HttpURLConnection connection = openConnection(stringTable[6]);
		boolean flag1 = b;
		if (connection != null) {
			JSONObject reportObj = new JSONObject();
			reportObj.put(stringTable[2], Baymax.getPluginConfig().getApiKey());
			reportObj.put(stringTable[7], playerName);
			reportObj.put(stringTable[8], typeName);
			reportObj.put(stringTable[3], percent);
			// When url is null its key is left out of the object, not written with a null value.
			if (flag1)
				flag = true;
			else if (url != null)
				reportObj.put(stringTable[1], url);
			// On the normal path this loop runs twice: the first pass writes the body and sets
			// flag, and the second reads the response and returns it.
			while (true) {
				if (flag == true) {
					final JSONObject rtObj = readResponse(connection);
					if (flag1)
						flag = false;
					else {
						if (flag1)
							AbstractPacket.inverted = !AbstractPacket.inverted;
						return rtObj;
					}
				} else {
					// A failed write must disconnect here, because readResponse, which otherwise
					// disconnects, is never reached.
					if (!writeBody(connection, reportObj.toString())) {
						connection.disconnect();
						return null;
					}
					flag = true;
				}
			}
		}
		return null;
	}

	/**
	 * Opens an HTTP connection to the given URL string.
	 */
	private static HttpURLConnection openConnection(String url) {
		try {
			// A malformed string makes new URL throw MalformedURLException, a subclass of
			// IOException, so it lands in the second catch.
			final URL apiUrl = new URL(url);
			HttpURLConnection mainConn = (HttpURLConnection) apiUrl
					.openConnection();
			mainConn.setDoInput(true);
			mainConn.setDoOutput(true);
			mainConn.setRequestMethod(stringTable[4]);
			mainConn.setRequestProperty(stringTable[0], stringTable[5]);
			// Integer.MAX_VALUE milliseconds is about 24.8 days, so a server that never answers
			// blocks the calling thread that long.
			mainConn.setReadTimeout(Integer.MAX_VALUE);
			mainConn.connect();
			return mainConn;
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Write JSON body string to the OutputStream of the HTTP connection.
	 */
	private static boolean writeBody(HttpURLConnection connection, String body) {
		if (connection != null) {
			// Try-with-resources closes the writer and the connection's output stream, ending the
			// request body before readResponse asks for the input stream.
			try (final OutputStreamWriter writer = new OutputStreamWriter(
					connection.getOutputStream())) {
				writer.write(body);
				writer.flush();
				return true;
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Joins the response lines with no separators and always disconnects in finally. It parses the
	 * text only when something was read, so an empty body or a read error gives null, while a
	 * non-JSON body makes the JSONObject constructor throw.
	 */
	private static JSONObject readResponse(HttpURLConnection connection) {
		boolean flag = debugFlag;
		final StringBuilder builder = new StringBuilder();
		JSONObject rtObj = null;
		String line;
		try {
			final BufferedReader reader = new BufferedReader(
					new InputStreamReader(connection.getInputStream()));

			while (true) {
				if ((line = reader.readLine()) == null) {
					reader.close();
					break;
				}
				builder.append(line);
				if (flag) {
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			connection.disconnect();
		}
		// Because line breaks are dropped, a reply sent as {"a": on one line and 1} on the next is
		// parsed as {"a":1}.
		if (!builder.toString().equals("")) {
			rtObj = new JSONObject(builder.toString());
		}
		return rtObj;
	}
}
