/*
 * Fetches a URL's response body as a single string over a GET request, or null on any I/O failure.
 */
package eu.syrono.baymax.utils.web;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class URLRequester {

    public static String request(String address) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            StringBuilder body = new StringBuilder();
            // Always decodes as UTF-8, whatever charset the response declares; an HTTP error
            // status makes getInputStream throw, which also yields null.
            try (BufferedReader input = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = input.readLine()) != null) {
                    // readLine drops line breaks and they are not re-added, so a body "a\nb" comes
                    // back as "ab".
                    body.append(line);
                }
            }
            return body.toString();
        } catch (IOException error) {
            return null;
        } finally {
            // The connection is released whether the read succeeded or failed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
