/*
 * Custom image view that remembers the avatar key (fid), label text, user id and a corner radius
 * it was last given, and hands each load to the shared `AvatarLoader.instance`. Callers can ask
 * `isFidChanged` or `needsReload` first, comparing new arguments with the stored fields, so they
 * reload only when something differs. Every `setAvatar…` variant records `fid` before delegating,
 * and the `setAvatarInfo` pair also records text and uid. `onDraw` can lay a half-transparent
 * black layer over the image when `mbFlag` is set.
 */
package com.zallavo.view.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;

import com.quaralia.ccim.R;
import com.facebook.drawee.generic.RoundingParams;
import com.zallavo.view.SimpleDraweeViewFit;

import image.avatar.AvatarLoader;

/**
 * 圆形头像
 **/


public class AvatarImageView extends SimpleDraweeViewFit {

    /**
     * Values last passed to the setters; `isFidChanged` and `needsReload` compare against them.
     * `text` is written only by the two `setAvatarInfo` methods.
     */
    public String fid, text;
    public long uid;
    public Paint overlayPaint;
    /**
     * When true, `onDraw` covers the whole view with a dark tint.
     */
    public boolean mbFlag = false;

    /**
     * Radius stored by `setAvatarWithRadius` and zeroed by `setAvatarInfoReset`; while it is
     * positive, `needsReload` always answers true.
     */
    public int round = 0;

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String path = getContext().getFilesDir() + "img";
    }

    // 检查头像是否发生变化.
    public boolean isFidChanged(String fid) {
        // A null or empty key counts as changed, even if the stored key is empty as well.
        if (TextUtils.isEmpty(fid))
            return true;
        return !android.text.TextUtils.equals(fid, this.fid);
    }

    // 检查是否需要重新加载头像.
    public boolean needsReload(String text, String fid, boolean useDefault) {
        // Checks run in order: empty key, then text, then key, then radius. Example: text "A" and
        // fid "x", both equal to the stored ones, give false with round 0 but true with round 5.
        if (TextUtils.isEmpty(fid))
            return true;
        if (!android.text.TextUtils.equals(text, this.text))
            return true;
        if (!android.text.TextUtils.equals(fid, this.fid))
            return true;
        if (round > 0) {
            return true;
        }
        return false;
    }

    /**
     * 加载默认头像.
     **/
    public void setAvatar(String fid, long uid) {
        setAvatarWithPlaceholder(fid, uid, R.drawable.avatar_default);
    }


    /**
     * The key is stored before delegating so later comparisons see it; uid is passed through but
     * not stored here.
     */
    public void setAvatarWithPlaceholder(String fid, long uid, @DrawableRes int placeholderId) {
        this.fid = fid;
        AvatarLoader.instance.loadImageWithPlaceholder(this, fid, uid,placeholderId);
    }

    public void setAvatarWithDefault(String fid, long uid) {
        setAvatarWithPlaceholder(fid, uid, R.drawable.kk_web_app_default);
    }

    /**
     * The radius is kept in `round`, which makes `needsReload` keep returning true until it is
     * reset.
     */
    public void setAvatarWithRadius(String fid, long uid, int round) {
        this.fid = fid;
        this.round = round;
        AvatarLoader.instance.loadImageWithResId(this, fid, uid, round);
    }

    public void setAvatarOnly(String fid, long uid) {
        this.fid = fid;
        AvatarLoader.instance.loadDefaultAvatar(this, fid, uid);
    }

    public void setAvatarCached(String fid, long uid) {
        this.fid = fid;
        AvatarLoader.instance.loadDefaultAvatarSmall(this, fid, uid);
    }


    public void setAvatarCachedWithPlaceholder(String fid, long uid,@DrawableRes int placeholderRes) {
        this.fid = fid;
        AvatarLoader.instance.loadAvatarWithPlaceholderRes(this, fid, uid, placeholderRes);
    }

    public String getFid() {
        return fid;
    }

    public int getRound() {
        // Reads the radius from the drawee hierarchy, not from the `round` field. It returns 0
        // when there are no rounding params or no radii, otherwise the first corner radius
        // truncated, e.g. 12.7 becomes 12.
        RoundingParams params = getHierarchy().getRoundingParams();
        if (params == null)
            return 0;
        if (params.getCornersRadii() == null)
            return 0;
        return (int) params.getCornersRadii()[0];
    }

    public String getText() {
        return text;
    }

    public long getUid() {
        return uid;
    }

    /**
     * 加载头像.
     **/
    public void setAvatarInfo(String text, String fid, long uid) {
        // Null becomes "", so the `equals` below cannot throw and the stored text is never null
        // after this call.
        if (text == null)
            text = "";
        // The loader's `setCacheSize` runs only when the text differs from the stored text; the
        // first call always differs because `this.text` starts null.
        if (!text.equals(this.text)) {
            AvatarLoader.instance.setCacheSize(uid);
        }
        this.text = text;
        this.fid = fid;
        this.uid = uid;
        AvatarLoader.instance.loadAvatar(this, text, fid, uid);
    }

    public void setAvatarInfoReset(String text, String fid, long uid,boolean reset) {
        if (text == null)
            text = "";
        if (!text.equals(this.text)) {
            AvatarLoader.instance.setCacheSize(uid);
        }
        this.text = text;
        this.fid = fid;
        this.uid = uid;
        // Same steps as `setAvatarInfo`, but zeroing `round` stops `needsReload` from being forced
        // true by an earlier radius.
        this.round = 0;
        AvatarLoader.instance.loadAvatar(this, text, fid, uid);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The overlay is drawn after the image so it sits on top.
        super.onDraw(canvas);
        if (mbFlag) {
            // The paint is built once and reused on each draw; alpha 128 out of 255 gives about
            // half opacity, and `drawPaint` fills the whole clip.
            if (overlayPaint == null) {
                overlayPaint = new Paint();
                overlayPaint.setColor(Color.BLACK);
                overlayPaint.setAlpha(128);
                overlayPaint.setStyle(Paint.Style.FILL);
            }
            canvas.drawPaint(overlayPaint);
        }
    }

    public void setAvatarBitmap(Bitmap bitmap) {
        BitmapDrawable dra = new BitmapDrawable(getContext().getResources(), bitmap);
        // The bitmap becomes the hierarchy's placeholder, so an image loaded later takes its
        // place.
        getHierarchy().setPlaceholderImage(dra);
    }

    public void setMbFlag(boolean mbFlag) {
        // No invalidate here; the overlay changes on the next draw.
        this.mbFlag = mbFlag;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

}
