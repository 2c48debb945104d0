/*
 * Reuses the custom-field editor, reporting a maximum length of 40.
 */
package com.zallavo.im.ui.setting.personal;

public class EditSigntureFragment extends EditCustomFragment{
    @Override
    public int getMaxLength() {
        return 40;
    }
}
