package shared.lib.ui.navbar.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaralia.app.R;

import app.base.page.PageControl;

/**
 * The navigation bar of a search page: a keyword box in the place of the title, and "cancel" as the
 * first right-hand text (its click goes to the page's onNbRight(view, 0) like any right item).
 * Pressing search on the keyboard hands the trimmed keyword to the page's onNbSearch; emptying the
 * box (by typing or with the clear button) calls onNbSearchClear.
 */
public class SearchViewHolder extends PageControl.NavBar {

    /** The keyword box's frame (box and clear button). */
    public final LinearLayout searchView;
    public final EditText searchInput;
    public final ImageView clearButton;
    private final PageControl.NavBarListener listener;

    public SearchViewHolder(PageControl control, PageControl.NavBarListener listener) {
        control.super();
        this.listener = listener;
        Context context = control.getContext();
        PageControl.NbViewHolder holder = getViewHolder();
        holder.titleView.setVisibility(View.GONE);

        searchView = new LinearLayout(context);
        searchView.setOrientation(LinearLayout.HORIZONTAL);
        searchView.setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.rgb(0xF0, 0xF1, 0xF3));
        frame.setCornerRadius(dp(context, 16));
        searchView.setBackground(frame);
        searchView.setPadding(dp(context, 12), 0, dp(context, 4), 0);

        searchInput = new EditText(context);
        searchInput.setBackground(null);
        searchInput.setSingleLine(true);
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        searchInput.setHint(R.string.search);
        searchInput.setPadding(0, 0, 0, 0);
        searchView.addView(searchInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        clearButton = new ImageView(context);
        clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clearButton.setPadding(dp(context, 6), dp(context, 6), dp(context, 6), dp(context, 6));
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(v -> searchInput.setText(""));
        searchView.addView(clearButton, new LinearLayout.LayoutParams(dp(context, 28), dp(context, 28)));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 32));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.END_OF, ((View) holder.backButton.getParent()).getId());
        params.addRule(RelativeLayout.START_OF, holder.rightLayout.getId());
        params.setMarginEnd(dp(context, 4));
        holder.nbRoot.addView(searchView, params);
        holder.searchLayout = searchView;

        holder.nbRightTexts[0].setText(R.string.cancel);
        holder.nbRightTexts[0].setVisibility(View.VISIBLE);

        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                String keyword = v.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword) && this.listener != null) {
                    this.listener.onNbSearch(keyword);
                }
                return true;
            }
            return false;
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            private boolean hadText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                hadText = s.length() > 0;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                if (s.length() == 0 && hadText && SearchViewHolder.this.listener != null) {
                    SearchViewHolder.this.listener.onNbSearchClear();
                }
            }
        });
    }

    /** The keyword in the box, trimmed. */
    public String getKeyword() {
        return searchInput.getText().toString().trim();
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
