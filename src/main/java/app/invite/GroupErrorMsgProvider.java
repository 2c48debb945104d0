/*
 * Maps group error codes to text through ErrorMessages with the app context, ignoring the
 * showDefault flag.
 */
package app.invite;

import app.common.AppGlobals;
import app.helper.ErrorMessages;
import app.net.error.ErrorMsgProvider;

public class GroupErrorMsgProvider implements ErrorMsgProvider {
    @Override
    public String getErrorMsg(int code, boolean showDefault) {
        return ErrorMessages.getErrorMessage(AppGlobals.appContext, code);
    }
}
