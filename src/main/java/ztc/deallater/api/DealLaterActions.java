/*
 * Adds a message to the deal-later list. addDealLater forwards to the shared DealLaterOps
 * instance, which calls DealLaterRepository. On a successful reply it shows a prompt and posts a
 * StatusEvent on RxBus for the untreated status. The prompt is a highlighted dialog while a
 * FeatureSwitch entry allows it, and a status toast otherwise. Stream errors are only printed.
 */
package ztc.deallater.api;

import android.annotation.SuppressLint;
import android.content.DialogInterface;

import app.activity.tracker.FeatureSwitch;
import app.bus.RxBus;
import app.lifecycle.BaseView;
import app.dialog2.DialogUtils;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.ztc.MessageZTCDealFragment;
import com.zallavo.im.ui.ztc.MessageZTCDealLaterActivity;
import com.zallavo.im.ui.ztc.model.ZTCDealLaterNormalBean;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DealLaterActions {
    /**
     * Created once in the static initializer and shared by every static call.
     */
    public static final DealLaterOps ops;

    static {
        ops = new DealLaterOps();
    }

    @SuppressLint({"CheckResult"})
    public static final void addDealLater(@NotNull BaseView chatMsgDelegate, long orderId, int status, @NotNull IMMessage message) {
        ops.requestAddDealLater(chatMsgDelegate, orderId, status, message);
    }

    public static final class DealLaterOps {
        /**
         * Static forwarder that lets the anonymous Consumer reach showDealLaterTips through the
         * shared ops.
         */
        public static final void showTipsOn(DealLaterOps ops, BaseView chatMsgDelegate) {
            ops.showDealLaterTips(chatMsgDelegate);
        }

        @SuppressLint({"CheckResult"})
        public final void requestAddDealLater(@NotNull BaseView chatMsgDelegate, long orderId, int status, @NotNull IMMessage message) {
            Intrinsics.checkNotNullParameter(chatMsgDelegate, "chatMsgDelegate");
            Intrinsics.checkNotNullParameter(message, "message");
            // The repository already delivers on the main thread, and the extra observeOn keeps
            // the dialog and toast work there. A reply whose isSucceed is false ends silently,
            // with no prompt and no event.
            DealLaterRepository.INSTANCE.addDealLater(message, orderId, status)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ZTCDealLaterNormalBean>() {
                        @Override
                        public final void accept(ZTCDealLaterNormalBean it) {
                            Intrinsics.checkNotNullExpressionValue(it, "it");
                            if (it.isSucceed()) {
                                // The prompt is shown before the event is posted, and both happen
                                // on the main thread.
                                DealLaterOps.showTipsOn(DealLaterActions.ops, chatMsgDelegate);
                                RxBus.getInstance().post(new MessageZTCDealLaterActivity.StatusEvent(MessageZTCDealFragment.DealStatus.untreated));
                            }

                        }
                    }, ErrorLogConsumer.INSTANCE);
        }

        public final void showDealLaterTips(BaseView chatMsgDelegate) {
            FeatureSwitch.FeatureBase fb = FeatureSwitch.instance.getFeature(("ztc_deal_msg_list_dialog_"));
            // setShow runs before the dialog is built, so the switch state is recorded even if
            // showing the dialog fails.
            if (fb.canShow()) {
                fb.setShow();
                // The title and second-button text are empty; the only callback dismisses the
                // dialog, and the trailing true and false are passed as is.
                DialogUtils.showHighlightedDialog(chatMsgDelegate.getContext(),
                        "", chatMsgDelegate.getContext().getString(R.string.kk_string_deal_later_tips)
                        , chatMsgDelegate.getContext().getString(R.string.i_know),
                        "", (DialogUtils.ClickCallback) (new DialogUtils.ClickCallback() {
                            public void onClick(@Nullable DialogInterface dialog) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }

                            }
                        }), (DialogUtils.ClickCallback) null, true, false).show();
            } else {
                // When the switch does not allow the dialog, the user still gets a toast
                // confirming the add.
                DialogUtils.showStatusToast(chatMsgDelegate.getContext(),
                        chatMsgDelegate.getContext().getString(R.string.kk_deal_later_added), true);
            }

        }

        public DealLaterOps() {
        }

        private static final class ErrorLogConsumer<T> implements Consumer<Throwable> {
            public static final ErrorLogConsumer INSTANCE = new ErrorLogConsumer();

            /**
             * Passing this as the error callback gives subscribe an error handler, so a failed
             * request does not become an OnErrorNotImplementedException; the throwable is only
             * printed.
             */
            public final void accept(Throwable it) {
                it.printStackTrace();
            }
        }
    }
}
