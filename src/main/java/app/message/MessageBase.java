/*
 * Root message type holding an id and content text, with equality and hashing by id alone. Because
 * of this, a fresh instance can serve as a map key for any other instance with the same id.
 */
package app.message;

import java.util.Arrays;

public class MessageBase {

    private String id ;

    protected String content;

    public MessageBase(){
        // Until overwritten, the id is the creation time in milliseconds.
        id = String.valueOf(System.currentTimeMillis());
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int computeHash(Object... values) {
        return Arrays.hashCode(values);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTimestamp(String timestamp) {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof MessageBase))
            return false;

        MessageBase o = (MessageBase)obj;
        return id.equals(o.id);
    }

    @Override
    public int hashCode() {
        return computeHash(id);
    }
}
