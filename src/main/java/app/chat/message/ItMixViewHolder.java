/*
 * A distinct subclass of TextWithOpHolder with nothing added, created by ItMixType.
 */
package app.chat.message;

import android.view.View;

public class ItMixViewHolder extends TextWithOpHolder {

  public ItMixViewHolder(View itemView) {
    super(itemView);
  }
}
