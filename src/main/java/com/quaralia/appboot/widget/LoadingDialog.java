/*
 * Builds a loading dialog from the dialog_loading layout. The Builder collects a message and
 * show/cancel flags through chained setters. create then inflates a fresh view, fills or hides its
 * tip text, and applies the flags to a new dialog styled with CustomDialog. Only values set before
 * create affect the dialog it returns.
 */
package com.quaralia.appboot.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quaralia.appboot.R;

public class LoadingDialog extends Dialog{
    public LoadingDialog(@NonNull Context context,
                         int themeResId){
        super(context, themeResId);
    }

    public LoadingDialog(@NonNull Context context){
        super(context);
    }

    public static class Builder{
        public Context context;
        /**
         * Defaults: the tip text is shown, and the dialog can be dismissed neither by the back key
         * nor by touching outside it.
         */
        public boolean isShowMessage = true;
        public boolean isCancelable = false;
        public boolean isCancelOutside = false;
        public String message;

        public Builder(Context context){
            this.context = context;
        }

        public Builder setCancelOutside(boolean isCancelOutside){
            this.isCancelOutside = isCancelOutside;
            return this;
        }

        public Builder setCancelable(boolean isCancelable){
            this.isCancelable = isCancelable;
            return this;
        }

        public Builder setMessage(String message){
            this.message = message;
            return this;
        }

        public Builder setShowMessage(boolean isShowMessage){
            this.isShowMessage = isShowMessage;
            return this;
        }

        public LoadingDialog create(){
            // Inflated with no parent, so each create call builds its own view tree.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            LoadingDialog loadingDialog = new LoadingDialog(context, R.style.CustomDialog);
            TextView msgText = (TextView) view.findViewById(R.id.tipTextView);
            // With isShowMessage left true and no message set, setText receives null and the text
            // view stays visible but empty.
            if(isShowMessage){
                msgText.setText(message);
            } else{
                msgText.setVisibility(View.GONE);
            }
            loadingDialog.setContentView(view);
            loadingDialog.setCancelable(isCancelable);
            loadingDialog.setCanceledOnTouchOutside(isCancelOutside);
            return loadingDialog;
        }
    }

}
