/*
 * Contract for an image that is encoded and then exposed as string data; Uploader sends getData()
 * as its request body.
 */
package eu.syrono.baymax.utils.image;

public interface WardenImage {
    
    void encode();
    
    String getData();
}
