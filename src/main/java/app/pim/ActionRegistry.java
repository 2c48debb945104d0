/*
 * Registers the schedule and contact actions with the router under their simple class names.
 */
package app.pim;

import app.router.ActionProvider2;

public class ActionRegistry extends ActionProvider2 {
    @Override
    public void registerActions() {
        registerAction("ScheduleAction", new ScheduleAction());
        registerAction("ContactAction", new ContactAction());
    }
}
