/*
 * Holds one tag together with its byte payload.
 */
package app.bus.bradge;

public class BusPacket {
    public String tag;
    public byte[] data;
}
