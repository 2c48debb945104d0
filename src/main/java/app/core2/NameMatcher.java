/*
 * Filter that accepts an event only when its name equals the stored name.
 */
package app.core2;

public class NameMatcher implements EventFilter {
    public String name;

    public NameMatcher(String name) {
        this.name = name;
    }

    @Override
    public boolean accept(Event2 event) {
        return name.equals(event.getName());
    }
}
