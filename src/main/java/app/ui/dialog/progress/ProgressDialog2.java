package app.ui.dialog.progress;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The download progress dialog of the app update: an icon, a message, a bar and the downloaded
 * part against the total size (in the unit the caller's size string used, e.g. "1.2/8.5"). The
 * bar runs from 0 to {@link #getMax()}; when the total is unknown it turns indeterminate.
 */
public class ProgressDialog2 extends Dialog {

    public static final int MAX = 100;

    public final ImageView iconView;
    public final TextView messageView;
    public final ProgressBar progressBar;
    public final TextView sizeView;
    public boolean started = false;

    public ProgressDialog2(Context context) {
        super(context);
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        iconView = new ImageView(context);
        root.addView(iconView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(MAX);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        sizeView = new TextView(context);
        sizeView.setGravity(Gravity.END);
        root.addView(sizeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    /** The download began: the bar starts from empty. */
    public void start() {
        started = true;
        progressBar.setIndeterminate(false);
        progressBar.setProgress(0);
        sizeView.setText("");
    }

    public int getMax() {
        return progressBar.getMax();
    }

    public void setIndeterminate(boolean indeterminate) {
        progressBar.setIndeterminate(indeterminate);
        if (indeterminate) {
            sizeView.setText("");
        }
    }

    /** The bar at progress (of getMax()), and the downloaded part of a total of totalSizeM. */
    public void setProgress(int progress, double totalSizeM) {
        progressBar.setIndeterminate(!(totalSizeM > 0));
        progressBar.setProgress(progress);
        if (totalSizeM > 0) {
            double done = totalSizeM * progress / (double) getMax();
            sizeView.setText(String.format(Locale.US, "%.1f/%.1f", done, totalSizeM));
        } else {
            sizeView.setText("");
        }
    }
}
