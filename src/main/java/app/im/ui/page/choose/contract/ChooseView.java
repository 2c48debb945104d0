package app.im.ui.page.choose.contract;

import app.im.chat.ui.choose.contract.ChooseSelectionView;

/**
 * The choose page (ChooseActivity); its selection keeper talks to it as a ChooseSelectionView.
 */
public interface ChooseView extends ChooseSelectionView {
}
