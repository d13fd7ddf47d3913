/*
 * Uploads an image's data to a remote HTTP endpoint and returns the parsed JSON reply, or null on
 * failure. upload opens a configured connection, writes the image string as the request body, then
 * reads the whole response and parses it. The URL, request method, header name and header prefix
 * come from the uploadStrings table that the static initializer builds. The header value also
 * carries the Imgur client ID from the plugin configuration. Each helper reports failure by
 * returning null or false instead of throwing, and upload checks each result before going on.
 */
package eu.syrono.baymax.utils.image;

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

public class Uploader {
    private static final String[] uploadStrings;
    public static boolean toggle;
    
    /**
     * Returns null when the connection can't be opened, the body can't be written, or the response
     * is empty or unreadable. The finally block disconnects even if reading or JSON parsing
     * throws.
     */
    public static JSONObject upload(WardenImage wardenImage) {
        HttpURLConnection connection;
        boolean state = toggle;
        connection = openConnection(uploadStrings[3]);
        JSONObject ret = null;
        if (connection != null) {
            try {
                if (writeBody(connection, wardenImage.getData()))
                    ret = readResponse(connection);
            } finally {
                connection.disconnect();
            }
        }
        if (AbstractPacket.inverted)
            Uploader.toggle = !state;
        return ret;
    }
    
    /**
     * Returns null rather than throwing, so callers test for null. UnknownHostException is a
     * subclass of IOException, and both branches behave the same.
     */
    private static HttpURLConnection openConnection(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod(uploadStrings[1]);
            // The header value is table entry 4 followed directly by the configured client ID,
            // with nothing placed between them.
            connection.setRequestProperty(uploadStrings[2], uploadStrings[4] +
                    Baymax.getBaymaxConfiguration().getImgurClientID());
            // A read timeout of Integer.MAX_VALUE milliseconds (about 24.8 days) means a stalled
            // server blocks the calling thread almost indefinitely.
            connection.setReadTimeout(Integer.MAX_VALUE);
            connection.connect();
            return connection;
        } catch(UnknownHostException error) {
            error.printStackTrace();
            return null;
        } catch(IOException error) {
            error.printStackTrace();
            return null;
        }
    }

    /**
     * Returns true only after the whole body is written and flushed. try-with-resources closes the
     * writer and with it the request stream. No charset is given, so the platform default encoding
     * is used.
     */
    private static boolean writeBody(HttpURLConnection connection, String body) {
        try (OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream())) {
            wr.write(body);
            wr.flush();
            return true;
        } catch (IOException error) {
            error.printStackTrace();
            return false;
        }
    }

    /**
     * readLine strips line terminators, so the lines are joined with no separators. JSON is
     * unaffected, because newlines between tokens are only whitespace.
     */
    private static JSONObject readResponse(HttpURLConnection connection) {
        StringBuilder output = new StringBuilder();
        boolean state = toggle;
        try {
            Baymax.debug(uploadStrings[5]);
            BufferedReader input = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while ((line = input.readLine()) != null) {
                output.append(line);
                if (state) {
                    break;
                }
                if (state) {
                    continue;
                }
            }
            if (!state) {
                input.close();
            }
        } catch (IOException error) {
            Baymax.debug(uploadStrings[0]);
            return null;
        }
        String ret = output.toString();
        if (state) {
            Baymax.debug(ret);
            return null;
        }
        // An empty body counts as a failure and logs the same table entry as a read error.
        if (ret.equals("")) {
            Baymax.debug(uploadStrings[0]);
            return null;
        }
        // If the body is not a valid JSON object, org.json throws JSONException. It is not caught
        // here and propagates out of upload.
        return new JSONObject(output.toString());
    }

    public Uploader() {
    }
    
    static {
        // Decodes the obfuscated string table
        String[] strings = new String[6];
        int index = 0;
        String source = "";
        int sourceLength = "".length();
        char partLength = '\036';
        int offset = -1;
        boolean lastSource = false;
        // Each pass takes partLength characters after offset and XORs every character with one of
        // seven keys, chosen by its index mod 7. It then stores the interned result in the next
        // array slot.
        while (true) {
            offset++;
            char[] chars = source.substring(offset, offset + partLength).toCharArray();
            int position = 0;
            do {
                char c1 = chars[position];
                switch (position % 7) {
                    case 0 : {
                        c1 ^= 'y';
                        break;
                    }
                    case 1 : {
                        c1 ^= 'c';
                        break;
                    }
                    case 2 : {
                        c1 ^= '^';
                        break;
                    }
                    case 3 : {
                        c1 ^= 'f';
                        break;
                    }
                    case 4 : {
                        c1 ^= '\027';
                        break;
                    }
                    case 5 : {
                        c1 ^= '\'';
                        break;
                    }
                    default : {
                        c1 ^= 'S';
                        break;
                    }
                }
                chars[position] = c1;
                position++;
            } while (position < chars.length);
            strings[index++] = new String(chars).intern();
            // Offset now sits on the character that holds the next segment's length. Past the end,
            // the loop either finishes or switches once to the second source.
            offset += partLength;
            if (offset < sourceLength) {
                partLength = source.charAt(offset);
                continue;
            }
            if (lastSource) {
                break;
            }
            source = "";
            sourceLength = "".length();
            partLength = '\n';
            offset = -1;
            lastSource = true;
        }
        uploadStrings = strings;
    }
}
