/*
 * Switches the chooser's search bar on each fragment switch. When a chat-group fragment is in the
 * stack, the bar filters live in place; otherwise a tap opens ChoosePersonSearchActivity. In-place
 * search reaches EpointChooseChatGroupFragment as an EventBus AppEvent.
 */
package com.quaralia.dzt.widget.chooseperson.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;

import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonSearchActivity;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseBaseFragment;
import com.quaralia.pagerouter.annotation.Route;

import app.event.AppEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/activity/chooseperson/new")
public class EpointChoosePersonActivity extends ChoosePersonActivity {

    /**
     * Kept so the next switch can remove it; otherwise every switch would add one more watcher
     * posting the same search.
     */
    private TextWatcher searchWatcher;

    @Override
    public void switchFragment(ChooseBaseFragment fragment, boolean isAdd) {
        super.switchFragment(fragment, isAdd);

        boolean hasChooseChat = false;
        if (fragmentStack != null && fragmentStack.size() > 0) {
            for (int i = 0; i < fragmentStack.size(); i++) {
                ChooseBaseFragment chooseBaseFragment = fragmentStack.get(i);
                // The suffix test matches ChooseChatGroupFragment and subclasses such as
                // EpointChooseChatGroupFragment, at any depth of the stack, not just the top.
                if (chooseBaseFragment.getClass().getSimpleName().endsWith("ChooseChatGroupFragment")) {
                    hasChooseChat = true;
                }
            }
        }

        // Cleared while the old watcher is still attached, so it posts an empty keyword and the
        // chat-group list returns to unfiltered.
        binding.searchBar.searchInput.setText("");
        // 含聊天组选择页时在输入框内直接搜索，否则跳转搜索页
        binding.searchBar.searchInput.setCursorVisible(hasChooseChat);
        binding.searchBar.searchInput.removeTextChangedListener(searchWatcher);

        if (hasChooseChat) {
            // Returning false leaves the touch to the EditText so it can be typed into.
            binding.searchBar.searchInput.setOnTouchListener((v, event) -> false);
            searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String key = s.toString();
                    Map<String, Object> ext = new HashMap<String, Object>();
                    ext.put("keyword", key);
                    AppEvent appEvent2 = new AppEvent(887766, ext);
                    // Each edit posts the full current text, not just the change.
                    EventBus.getDefault().post(appEvent2);
                    String log = "onNbSearch: " + key;
                }
            };
            binding.searchBar.searchInput.addTextChangedListener(searchWatcher);
            binding.searchBar.searchIcon.setVisibility(View.GONE);
        } else {
            binding.searchBar.searchInput.setOnTouchListener((v, event) -> {
                // Only finger-up opens the search page and consumes the event, so one tap starts
                // it once.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ChoosePersonSearchActivity.startSearch(pageControl.getActivity(), builder, getChoosedUser(), getUnableUserGuids(), 11523, "0");
                    return true;
                }
                return false;
            });
            binding.searchBar.searchIcon.setVisibility(View.VISIBLE);
        }
    }
}
