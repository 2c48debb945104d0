/*
 * Looks up every view of a location bubble once, at construction. The same holder serves the left
 * and the right location layouts, so both need these ids, and an id absent from the inflated
 * layout leaves its field null.
 */
package app.chat.message;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class LocationViewHolder extends BaseMessageViewHolder {
  /**
   * Typed as a plain View, unlike the LinearLayout root fields of the other holders, so the root
   * may be any view class.
   */
  public View msgRootView;

  public LinearLayout locationLayout;

  public TextView placeText;

  public TextView addressText;

  public SimpleDraweeView mapImage;

  public TextView clearLocationText;

  public LocationViewHolder(View itemView) {
    super(itemView);
    msgRootView = itemView.findViewById(R.id.ll_msg_root);
    locationLayout = itemView.findViewById(R.id.ll_location);
    placeText = itemView.findViewById(R.id.tv_place);
    addressText = itemView.findViewById(R.id.tv_address);
    mapImage = itemView.findViewById(R.id.mapImage);
    clearLocationText = itemView.findViewById(R.id.tv_clear_lication);
  }
}
