/*
 * Mutable value holder for a priority, a numeric code, a size and a text label; setPriority and
 * setLabel return the same object, so they can be chained after either constructor.
 */
package app.bus;

public class Item {
    /**
     * 优先级
     */
    public int priority;
    /**
     * 用来说明 项目的类型编码
     */
    public int code;
    /**
     * 用来表示这个项目的尺寸
     */
    public int size;

    /**
     * 用来表示这个项目的文字描述
     */
    public String label;

    /**
     * Leaves label null and priority 0; fill them in afterwards with the chaining setters.
     */
    public Item(int code, int size) {
        this.code = code;
        this.size = size;
    }

    public int getPriority() {
        return priority;
    }

    public String getLabel() {
        return label;
    }

    public int getCode() {
        return code;
    }

    public int getSize() {
        return size;
    }

    public Item setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public Item setLabel(String label) {
        this.label = label;
        return this;
    }

    /**
     * Leaves code and priority at 0.
     */
    public Item(String label, int size) {
        this.label = label;
        this.size = size;
    }
}
