/*
 * Holds a named event with an arbitrary payload and a handled flag; the constructor keeps only the
 * name and payload, leaving handled false.
 */
package app.core2;

public class Event2 {
    public String name;
    public Object payload;
    public boolean handled;

    public Event2(String name, long time, boolean delay, Object payload) {
        this.name = name;
        this.payload = payload;
    }

    public String getName() {
        return name;
    }

    public Object getPayload() {
        return payload;
    }

    public boolean isHandled() {
        return handled;
    }
}
