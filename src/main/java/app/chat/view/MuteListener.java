package app.chat.view;

/**
 * The QR card page's presenter (GroupCardPresenter): init draws the code for the target id, load
 * fetches the target's name, avatar and member count. The page calls init first, then load.
 */
public interface MuteListener {
    void init(long id);

    void load(long id);
}
