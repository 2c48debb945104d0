package app.router;

import java.util.HashMap;
import java.util.Map;

/**
 * The actions of one component, by name. A subclass registers them in registerActions, which
 * runs when it is created; the Router finds them through findAction.
 */
public abstract class ActionProvider2 {

    public final Map<String, Action> actions = new HashMap<>();

    public ActionProvider2() {
        registerActions();
    }

    public abstract void registerActions();

    public void registerAction(String name, Action action) {
        actions.put(name, action);
    }

    public Action findAction(String name) {
        return name == null ? null : actions.get(name);
    }

    public Map<String, Action> getActions() {
        return actions;
    }
}
