/*
 * Edits a single personal-info value on its own page. go() routes here with a page title, a key
 * and the current text, and onCreate builds the view and then creates and starts a presenter.
 * showMessage, the MessageView callback, fills the field and picks a keyboard from the key. The
 * left navbar text cancels by finishing the page, and the first right navbar text hands the
 * trimmed input to presenter.save.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.impl.IPersonalInfoEdit;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import app.home.contract.MessageView;
import shared.lib.app.databinding.PersonalInfoEditBinding;
import framework.mobile.app.factory.ModuleFactory;

/**
 * 页面功能：个人中心信息编辑页面
 *
 */
@Route(path = "/activity/personalinfoedit")
public class PersonalInfoEditActivity extends FrmBaseActivity implements MessageView {

    /**
     * Passes pageTitle, text and key as string extras under those exact names, and hands
     * requestCode to the router's navigation call along with the calling activity.
     */
    public static void go(Activity activity, String pageTitle, String key, String text, int requestCode) {
        PageRouter.getsInstance().build("/activity/personalinfoedit")
                .withString("pageTitle", pageTitle)
                .withString("text", text)
                .withString("key", key)
                .navigation(activity, requestCode);
    }

    public IPersonalInfoEdit.IPersenter presenter;

    public PersonalInfoEditBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PersonalInfoEditBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        initView();
        // Created only after binding is inflated and initView has run, so that callbacks triggered
        // by start(), such as showMessage, can write into binding.inputEdit.
        presenter = (IPersonalInfoEdit.IPersenter) ModuleFactory.PRESENTER.create("PersonalInfoEditPresenter", pageControl, this);
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter stays null if onCreate stopped before the presenter was created.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public void initView() {
        // Replaces the back arrow with a visible "cancel" text on the left and a "save" text as
        // the first right item; taps arrive in onNbLeft and onNbRight.
        pageControl.getNbBar().hideNbBack();
        getNbViewHolder().nbLeftText.setVisibility(View.VISIBLE);
        getNbViewHolder().nbLeftText.setText(getString(R.string.cancel));
        getNbViewHolder().nbRightTexts[0].setText(getString(R.string.save));
        getNbViewHolder().nbRightTexts[0].setVisibility(View.VISIBLE);
        binding.clearButton.setOnClickListener(v -> binding.inputEdit.setText(""));
        binding.inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field hides the clear button and any character shows it; the clear
                // button's own setText("") also runs this watcher, so the button hides itself
                // after clearing.
                if (s.length() < 1) {
                    binding.clearButton.setVisibility(View.GONE);
                } else {
                    binding.clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void showMessage(String key, String message) {
        // A null key leaves the field untouched. A key containing "mobile" or "phone" (e.g.
        // "workphone") gets a phone keyboard, one containing "mail" gets an email keyboard, and
        // any other key keeps the layout's input type.
        if (key != null) {
            if (key.contains("mobile") || key.contains("phone")) {
                binding.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (key.contains("mail")) {
                binding.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
            binding.inputEdit.setText(message);
            // Puts the cursor after the last character; message is read for its length, so it is
            // expected to be non-null here.
            binding.inputEdit.setSelection(message.length());
        }
    }

    @Override
    public void onNbLeft(View v) {
        super.onNbLeft(v);
        finish();
    }

    @Override
    public void onNbRight(View v, int index) {
        super.onNbRight(v, index);
        String inputStr = binding.inputEdit.getText().toString().trim();
        presenter.save(inputStr);
    }

}
