package eu.syrono.baymax.net.http;

public interface Payload {
    void send();
    String getBody();
}
