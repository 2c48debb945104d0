package app.chat.cache;

import com.quaralia.ccim.R;

import app.dialog2.DialogUtils;

import io.reactivex.functions.Consumer;

/**
 * Shows one toast per group receiver, based on its mute state.
 */
public class MuteCheckConsumer implements Consumer<Boolean> {
    public final ForwardDoneConsumer doneConsumer;
    public final boolean[] isFirst;

    public MuteCheckConsumer(final ForwardDoneConsumer doneConsumer, final boolean[] isFirst) {
        this.doneConsumer = doneConsumer;
        this.isFirst = isFirst;
    }

    @Override
    public void accept(Boolean disable) throws Exception {
        // The first group that is not muted shows the helper's text as a success toast and clears
        // the shared flag. Every muted group shows the group_contain_mute message.
        if (!disable && isFirst[0]) {
            isFirst[0] = false;
            DialogUtils.showStatusToast(doneConsumer.activity, ForwardHelper.getText(doneConsumer.helper), true);
        } else if (disable) {
            DialogUtils.showStatusToast(doneConsumer.activity, doneConsumer.activity.getString(R.string.group_contain_mute), false);
        }
    }
}
