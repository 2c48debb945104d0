/*
 * Keeps one GroupMemento; each setMemento call replaces the previous one, null included.
 */
package com.zallavo.webSdk.group.model;

public class GroupCareTaker {
    public GroupMemento memento;

    public GroupMemento getMemento() {
        return memento;
    }

    public void setMemento(GroupMemento memento) {
        this.memento = memento;
    }


}
