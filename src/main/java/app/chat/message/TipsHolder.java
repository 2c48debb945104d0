/*
 * Caches the one text view of a tips row, looked up once by ID; it is null if absent.
 */
package app.chat.message;

import android.view.View;
import android.widget.TextView;

import com.quaralia.ccim.R;

public class TipsHolder extends BaseMessageViewHolder {
    public  TextView tips;

    public TipsHolder(View view) {
        super(view);
        tips = view.findViewById(R.id.tv_tips);
    }
}
