/*
 * Builds two kinds of watermark from the settings in WaterMarkConfig: a tiled bitmap decoded from
 * a Base64 string, and a text drawable whose lines come from the signed-in user, the server time
 * and custom text. attachWaterMark lays the tiled bitmap over an activity's content view, and the
 * four applyWaterMarkOption functions each gate that on one config flag. saveWaterMarkedBitmap
 * draws both watermarks onto a copy of a bitmap and stores the result through MediaSaver on
 * Android 10 and above, or as a JPEG file below it. updateConfig feeds new JSON into the same
 * shared config that the other functions read.
 */
package app.watermark

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.cloud.service.CloudService as MiscService
import app.common.AppGlobals
import app.common.MediaSaver
import com.qihoo.miniapp.utils.TimeUtil
import app.watermark.WatermarkConfigHolder as WaterMarkConfig
import com.quaralia.ccim.R
import com.zallavo.sdk.wrapper.KKClient
import com.zallavo.sdk.wrapper.uinfo.UserService
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.UUID

object WaterMarkHelper {
    
    /**
     * 给 Activity 添加水印
     * @param activity 需要添加水印的 Activity
     */
    fun attachWaterMark(activity: Activity?) {
        if (activity == null) return
        
        // Inflated with no parent, so the root's XML layout params are not applied; the size is
        // given as MATCH_PARENT when the view is added below.
        val inflate = LayoutInflater.from(activity).inflate(R.layout.blind_water_mark, null)
        val view: ViewGroup = inflate as ViewGroup
        // May be null when no image is configured; the overlay is still added, just without a
        // background.
        view.background = createWaterMarkDrawable()

        if (view.parent == null) {
            val mDecorView = activity.findViewById<ViewGroup>(android.R.id.content)
            // Looks for R.id.fl_blind_mark anywhere under the content view, so calling this twice
            // on the same activity adds at most one overlay when the inflated layout carries that
            // id.
            if (null == mDecorView.findViewById<View>(R.id.fl_blind_mark) && null != mDecorView) {
                (mDecorView as ViewGroup).addView(view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        }
    }
    
    /**
     * 创建水印 Drawable
     * @return 水印 Drawable，如果 Base64 字符串为空白或解析失败则返回 null
     */
    fun createWaterMarkDrawable(): Drawable? {
        if (WaterMarkConfig.instance.waterBlind.isBlank()) {
            return null
        }

        // A malformed Base64 string makes Base64.decode throw, and the catch turns that into null.
        return try {
            // Base64 转 Bitmap
            val imageBytes = Base64.decode(WaterMarkConfig.instance.waterBlind, Base64.DEFAULT)
            val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
            val context = AppGlobals.appContext
            val drawable = BitmapDrawable(context.resources, bitmap)
            // REPEAT on both axes tiles the image at its own size across whatever bounds it gets,
            // instead of stretching it.
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
            drawable
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * 创建文字水印 Drawable
     * @param context 上下文
     * @return WatermarkDrawable 实例
     */
    fun createTextWaterMark(context: Context): WatermarkDrawable {
        val watermark = WatermarkDrawable(context.resources)

        // 设置水印样式
        watermark.style = WaterMarkConfig.instance.style

        // Fetched once and shared by the account line and the name line.
        val selfUserInfo = KKClient.getService(UserService::class.java).selfUserInfo
        
        // 根据配置设置水印文字
        val watermarkTexts = mutableListOf<String>()

        if (WaterMarkConfig.instance.isShowAccount) {
            watermarkTexts.add(selfUserInfo.getmSAccount())
        }

        if (WaterMarkConfig.instance.isShowTime) {
            val miscService = KKClient.getService(MiscService::class.java)
            // srvTime is multiplied by 1000, so it is read as seconds and passed on as
            // milliseconds; 60 becomes 60000.
            watermarkTexts.add(TimeUtil.formatYMD2(miscService.srvTime * 1000L))
        }

        if (WaterMarkConfig.instance.isShowName) {
            watermarkTexts.add(selfUserInfo.getmSName())
        }

        // 添加自定义文字
        if (WaterMarkConfig.instance.isShowCustom) {
            watermarkTexts.add(WaterMarkConfig.instance.customText)
        }
        watermark.texts = watermarkTexts.toTypedArray()

        return watermark
    }

    /**
     * 应用选项一的水印逻辑
     * @param activity 需要添加水印的 Activity
     * @return true 表示添加了水印，false 表示未添加
     */
    fun applyWaterMarkOptionOne(activity: Activity?): Boolean {
        // The result reports the flag, not whether an overlay was added; a null activity or an
        // existing overlay still returns true.
        val shouldApply = WaterMarkConfig.instance.isApp
        if (shouldApply) {
            attachWaterMark(activity)
        }
        return shouldApply
    }

    /**
     * 应用选项二的水印逻辑
     * @param activity 需要添加水印的 Activity
     * @return true 表示添加了水印，false 表示未添加
     */
    fun applyWaterMarkOptionTwo(activity: Activity?): Boolean {
        val shouldApply = WaterMarkConfig.instance.isChatCorp
        if (shouldApply) {
            attachWaterMark(activity)
        }
        return shouldApply
    }

    /**
     * 应用选项三的水印逻辑
     * @param activity 需要添加水印的 Activity
     * @return true 表示添加了水印，false 表示未添加
     */
    fun applyWaterMarkOptionThree(activity: Activity?): Boolean {
        val shouldApply = WaterMarkConfig.instance.isImage
        if (shouldApply) {
            attachWaterMark(activity)
        }
        return shouldApply
    }

    /**
     * 应用选项四的水印逻辑
     * @param activity 需要添加水印的 Activity
     * @return true 表示添加了水印，false 表示未添加
     */
    fun applyWaterMarkOptionFour(activity: Activity?): Boolean {
        val shouldApply = WaterMarkConfig.instance.isWorkbench
        if (shouldApply) {
            attachWaterMark(activity)
        }
        return shouldApply
    }

    /**
     * 检查 URL 是否包含排除的路径
     * @param url 需要检查的 URL
     * @return true 表示 URL 包含排除路径，false 表示不包含
     */
    fun matchesExcludedUrl(url: String?): Boolean {
        if (url == null) return false
        
        // A plain substring test, so a path matches anywhere in the URL; with no excluded paths
        // the result is false.
        for (excludedPath in WaterMarkConfig.instance.excludedPaths) {
            if (url.contains(excludedPath)) {
                return true
            }
        }
        return false
    }

    /**
     * 检查 URL 是否属于工作台
     * @param url 需要检查的 URL
     * @return true 表示 URL 属于工作台，false 表示不属于
     */
    fun isWorkbenchUrl(url: String?): Boolean {
        // Any URL under the workbench path counts, except the transfer page.
        return url != null &&
               url.contains("/fed/app-web-workbench/") &&
               !url.contains("/fed/app-web-workbench/transfer.html")
    }

    /**
     * 保存带水印的 Bitmap 到文件或相册
     * @param source 源 Bitmap
     * @param context 上下文
     * @param targetFile 目标文件
     * @param addWatermark 是否添加水印
     * @return true 表示保存成功，false 表示保存失败
     */
    @Throws(IOException::class)
    fun saveWaterMarkedBitmap(
        source: Bitmap,
        context: Context,
        targetFile: File?,
        addWatermark: Boolean
    ): Boolean {
        var finalBitmap = source
        
        // 如果需要添加水印，创建新的 Bitmap
        if (addWatermark) {
            // Copied as mutable because Canvas needs a mutable bitmap; the caller's source stays
            // unchanged.
            finalBitmap = source.copy(source.config, true)
            val canvas = Canvas(finalBitmap)
            
            // 添加文字水印
            val watermarkDrawable = createTextWaterMark(context)
            // Both drawables get the full canvas as bounds, and the image watermark is drawn after
            // the text, so it lands on top.
            watermarkDrawable.setBounds(0, 0, canvas.width, canvas.height)
            watermarkDrawable.draw(canvas)
            
            // 添加图片水印（如果有）
            val imageWaterMark = createWaterMarkDrawable()
            imageWaterMark?.setBounds(0, 0, canvas.width, canvas.height)
            imageWaterMark?.draw(canvas)
        }
        
        // 创建父目录
        if (targetFile != null && !targetFile.exists()) {
            val parentDir = targetFile.parentFile
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs()
            }
        }
        
        val saved: Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10 及以上使用 MediaSaver
            var imageName = targetFile?.name ?: (UUID.randomUUID().toString() + ".jpg")
            if (MediaSaver.getInstance().imageExists(context, imageName)) {
                imageName = System.currentTimeMillis().toString() + imageName
            }
            val result = MediaSaver.getInstance().saveToGallery(context, finalBitmap, imageName)
            // When addWatermark is false this recycles the caller's own source bitmap, so callers
            // must not draw it after saving.
            finalBitmap.recycle()
            result
        } else {
            // Android 10 以下直接保存到文件
            if (targetFile == null) {
                // Below Android 10 there is nowhere to write without a target file, so this
                // returns false before anything is recycled.
                return false
            }
            val fos: OutputStream = BufferedOutputStream(FileOutputStream(targetFile))
            // Always JPEG at quality 100, whatever extension the target file has.
            val compressed = finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            finalBitmap.recycle()
            fos.close()
            
            // 发送媒体扫描广播，将图片添加到系统相册
            if (compressed) {
                val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                scanIntent.data = Uri.fromFile(targetFile)
                context.sendBroadcast(scanIntent)
            }
            compressed
        }
        
        return saved
    }

    /**
     * 更新配置
     * @param configJson 配置的 JSON 字符串
     */
    fun updateConfig(configJson: String) {
        // Later watermark builds read the updated values, while overlays already attached keep the
        // background they were given.
        WaterMarkConfig.instance.applyJson(configJson)
    }
}
