/*
 * Fallback ImageProvider that passes URLs through unchanged and draws letter avatars in one fixed
 * color, whatever orgId is.
 */
package image.avatar;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class DefaultImageProvider implements ImageProvider {
	public static DefaultImageProvider INSTANCE = new DefaultImageProvider();

	public static DefaultImageProvider getInstance() {
		return INSTANCE;
	}

	@Override
	public Drawable createDrawable(long orgId, String displayName, final int cornerRadius) {
		// -1 is the circle marker returned by FrescoImageHelper.getCornerRadius; any other value,
		// 0 included, gives a rounded rectangle.
		if (cornerRadius == -1) {
			return LetterAvatarDrawable.builder().buildOval(getDisplayName(displayName), getPrimaryColor(orgId));
		} else {
			return LetterAvatarDrawable.builder().buildRoundRect(getDisplayName(displayName), getPrimaryColor(orgId), cornerRadius);
		}
	}

	@Override
	public String getUrl(String imageUrl, long orgId, int width, int height) {
		return imageUrl;
	}

	public int getPrimaryColor(long orgId) {
		return Color.parseColor("#3286FF");
	}

	public String getDisplayName(String displayName) {
		return SurnameUtils.getAvatarText(displayName);
	}
}
