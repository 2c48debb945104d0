/*
 * Read-only settings for a person chooser: selection mode, which sources to show, button texts,
 * and a maximum count.
 */
package app.chooseperson.contract;

import java.io.Serializable;

public interface ChooseBuilder extends Serializable {
    boolean isMultiSelect();

    boolean isSingleSelect();

    boolean isShowOu();

    String getTitle();

    String getConfirmText();

    String getCancelText();

    String getSearchHint();

    boolean isShowChatGroup();

    boolean isShowUser();
    int getMaxCount();

    boolean isShowDimension();

    boolean isShowPublicGroup();
}
