/*
 * Request data for ApiClient, which writes getBody's text as the request body.
 */
package eu.syrono.baymax.net.http;

public interface Payload {
    void encode();
    String getBody();
}
