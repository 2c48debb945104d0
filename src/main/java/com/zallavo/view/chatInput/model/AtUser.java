package com.zallavo.view.chatInput.model;

/**
 * A user mentioned (@) in a chat message: uid (0 stands for everyone) and the name shown after the
 * @.
 */
public class AtUser {

    public long id;
    public String name;

    public AtUser() {
    }

    public AtUser(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
