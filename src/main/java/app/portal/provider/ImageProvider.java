/*
 * Binds an image card in the portal list and handles its tap. The image source from the
 * UIImageAction is preprocessed by the auth service, decoded at screen width by 150 dp, and shown
 * with centre crop. A tap marks the card read and then passes its app id and URL to CardLinks
 * through the host's presenter.
 */
package app.portal.provider;

import android.net.Uri;
import android.widget.ImageView;

import com.torlaren.library.adapter.base.BaseViewHolder;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.torlaren.library.adapter.base.provider.BaseItemProvider;
import com.quaralia.ccim.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zallavo.im.model.zenravik.actionitem.UIBaseActionItem;
import com.zallavo.im.model.zenravik.actionitem.UIImageAction;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

import f.r.j.q.card.action.CardLinks;
import app.common.Logger;
import app.common.density.DensityUtil;
import app.portal.sort.PortalAdapter;

public class ImageProvider extends BaseItemProvider<MultiItemEntity, BaseViewHolder> {

    /**
     * Portal adapter whose presenter receives card taps; when it is null, taps do nothing.
     */
    public PortalAdapter host;

    public <T extends UIBaseActionItem> ImageProvider(PortalAdapter<T> host) {
        this.host = host;
    }

    @Override
    public int viewType() {
        return 3;
    }

    @Override
    public int layout() {
        return R.layout.item_action_image;
    }

    @Override
    public void convert(BaseViewHolder helper, MultiItemEntity data, int position) {
        // The bind duration in milliseconds is measured around the load setup and logged at error
        // level at the end.
        long startTime = System.currentTimeMillis();

        SimpleDraweeView simpleDraweeView = helper.getView(R.id.image_item);
        Uri uri;
        // Any failure in the service lookup or URL preprocessing leaves an empty Uri instead of
        // aborting the bind.
        try {
            AuthService authService = KKClient.getService(AuthService.class);
            uri = Uri.parse(authService.preProcessUrl(((UIImageAction) data).getSrc()));
        } catch (Exception e) {
            e.printStackTrace();
            uri = Uri.EMPTY;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setLocalThumbnailPreviewsEnabled(false)
                .setResizeOptions(new ResizeOptions(DensityUtil.screenWidth, DensityUtil.dpToPx(150)))
                .build();
        AbstractDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        controllerBuilder.setImageRequest(request);
        // Reusing the view's current controller lets Fresco keep it for a recycled row.
        controllerBuilder.setOldController(simpleDraweeView.getController());
        controllerBuilder.setAutoPlayAnimations(true);
        simpleDraweeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        simpleDraweeView.setController(controllerBuilder.build());
        Logger.errorRaw("ImageActionProvider convert: " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Unlike BannerProvider, the tap is handled in the provider's own onClick rather than through
     * a listener set on the view.
     */
    @Override
    public void onClick(BaseViewHolder helper, MultiItemEntity data, int position) {
        UIImageAction imageAction = (UIImageAction) data;
        final long appId = imageAction.getAppId();
        String url = imageAction.getUrl();
        // With no host nothing happens, not even the read mark.
        if(host != null) {
            // The card is marked read before navigation starts.
            CardLinks.markCardRead(appId,data);
            CardLinks.handleCardClick(host.getPresenter(), appId, url, "");
        }
    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, MultiItemEntity data, int position) {
        return false;
    }

}
