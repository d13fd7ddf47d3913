/*
 * Sends a payload's body to a configured HTTP endpoint, authenticated with the plugin's API key,
 * and parses the reply as JSON. sendPayload opens the connection, writes the body and reads the
 * response, and it disconnects whenever a connection was opened. A failed connect, write or read
 * yields null rather than an exception. The endpoint, request settings and log messages come from
 * a static string table filled once when the class loads. The shared sending flag changes how the
 * response is read and may be flipped after each send.
 */
package eu.syrono.baymax.net.http;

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

public class ApiClient {

    public static boolean sending;
    private static final String[] strings;

    /**
     * Returns null when the connection cannot be opened, the body cannot be written, or the reply
     * is unreadable or empty; the finally block disconnects even if JSON parsing throws its
     * unchecked exception.
     */
    public static JSONObject sendPayload(Payload payload) {
        boolean prevSending = sending;
        HttpURLConnection connection = openConnection(strings[1]);
        JSONObject response = null;
        if (connection != null) {
            try {
                if (writeBody(connection, payload.getBody()))
                    response = readJson(connection);
            } finally {
                connection.disconnect();
            }
        }
        // When AbstractPacket.inverted is set, sending becomes the opposite of the value captured
        // at entry, whatever readJson saw.
        if (AbstractPacket.inverted) {
            sending = !prevSending;
        }
        return response;
    }

    /**
     * Returns a request that is already connected, or null after printing the stack trace if the
     * URL is malformed or the host is unknown or unreachable.
     */
    private static HttpURLConnection openConnection(String endpoint) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod(strings[3]);
            // The header value is strings[5] followed by the API key, which is read from the
            // plugin config on every call.
            connection.setRequestProperty(strings[2], strings[5] + Baymax.getPluginConfig().getApiKey());
            connection.setReadTimeout(Integer.MAX_VALUE);
            connection.connect();
            return connection;
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean writeBody(HttpURLConnection connection, String body) {
        // The body is encoded with the platform default charset, and try-with-resources closes the
        // connection's output stream before the response is read.
        try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(connection.getOutputStream())) {
            outputStreamWriter.write(body);
            outputStreamWriter.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Only an IOException while opening or writing the stream makes this false.
            return false;
        }
    }

    private static JSONObject readJson(HttpURLConnection connection) {
        boolean prevSending = sending;
        StringBuilder responseBody = new StringBuilder();
        try {
            Baymax.logDebug(strings[0]);
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            while (true) {
                String line = responseReader.readLine();
                if (line == null) {
                    responseReader.close();
                    break;
                }
                // Lines are appended without separators, so a reply spread over several lines is
                // joined into one string before parsing.
                responseBody.append(line);
                // With sending set at entry, only the first line is kept.
                if (prevSending) break;
            }
        } catch (IOException e) {
            Baymax.logDebug(strings[4]);
            return null;
        }
        String resultString = responseBody.toString();
        // With sending set, the text read is only logged and null is returned; otherwise an empty
        // reply logs strings[4] and also returns null.
        if (!prevSending) {
            if (!resultString.equals("")) {
                return new JSONObject(responseBody.toString());
            }
            resultString = strings[4];
        }
        Baymax.logDebug(resultString);
        return null;
    }

    // Segments are stored back to back, each preceded by its length; the first length is passed in.
    private static int unpack(String packed, int segmentLength, String[] out, int count) {
        // pos starts at -1 because every pass first steps over a length character, and the first
        // segment has none; with a first length of 3, characters 0 to 2 are read, the next length
        // sits at 3 and the next segment starts at 4.
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                // Each character is XORed with a mask chosen by its position within its own
                // segment, restarting at position 0 for every segment.
                chars[index] ^= xorKey(index);
                index++;
            } while (index < chars.length);
            out[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos >= packed.length()) {
                return count;
            }
            segmentLength = packed.charAt(pos);
        }
    }

    /**
     * Positions seven apart share the same mask.
     */
    private static int xorKey(int index) {
        switch (index % 7) {
            case 0:
                return 62;
            case 1:
                return 60;
            case 2:
                return 118;
            case 3:
                return 18;
            case 4:
                return 79;
            case 5:
                return 9;
            default:
                return 11;
        }
    }

    static {
        String[] decoded = new String[6];
        // The second packed run continues filling the six-entry table from the count the first run
        // returned.
        int count = unpack("", '\u001f', decoded, 0);
        unpack("", '\u001e', decoded, count);
        strings = decoded;
    }
}
