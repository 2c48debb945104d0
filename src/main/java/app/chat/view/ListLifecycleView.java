package app.chat.view;

/**
 * What a group-list screen asks of its presenter: load the list, and stop loading when the screen
 * goes away.
 */
public interface ListLifecycleView {

    void getGroupList();

    void stop();
}
