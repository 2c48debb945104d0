/*
 * Caches a title row's text view, looked up once by ID; it stays null if absent.
 */
package app.chat.message;

import android.view.View;
import android.widget.TextView;

import com.quaralia.ccim.R;

public class TitleTextHolder extends BaseMessageViewHolder {
    public TextView titleText;

    public TitleTextHolder(View view) {
        super(view);
        titleText = view.findViewById(R.id.tv_title);
    }
}
