/*
 * Registers with the tag change notifier between start and stop and turns each tag event into a
 * toast showing the tag name. Events with an empty name are skipped. At, normal and mark events
 * map to info, error and success toasts, checked in that order so the first true flag wins.
 */
package app.presenter;

import android.text.TextUtils;

import app.chat.tag.TagChangeNotifier;
import app.chat.tag.TagChangeNotifier.TagEvent;
import app.ui.contract.ToastView;

import java.util.Observable;
import java.util.Observer;

public class NotificationPresenter implements Observer, Lifecycle2 {
    public ToastView view;

    public NotificationPresenter(ToastView view) {
        this.view = view;
    }

    @Override
    public void start() {
        TagChangeNotifier.getInstance().addObserver(this);
    }

    @Override
    public void stop() {
        TagChangeNotifier.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Any other argument type, or an event with none of the three flags set, produces no
        // toast.
        if (arg instanceof TagEvent) {
            TagEvent event = (TagEvent) arg;
            if (TextUtils.isEmpty(event.getTagName())) return;
            if (event.isAt()) {
                view.showInfoToast(event.getTagName());
            } else if (event.isNormal()) {
                view.showErrorToast(event.getTagName());
            } else if (event.isMark()) {
                view.showSuccessToast(event.getTagName());
            }
        }
    }
}
