/*
 * Shared helper for the workflow container, reached through a lazily created singleton. It builds
 * one of three placeholder or signing views from a type code, checks file extensions, and prepares
 * an intent that opens a document in an installed WPS package. The mutable fields dzFilePath,
 * zwFilePath and qpmode are shared state: callers set them on the singleton before calling
 * initView or getOpenIntent, which read them at call time.
 */
package com.quaralia.android.workflow.container;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.core.util.reflect.ReflectUtil;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.provider.ServiceLocator;

import app.common.util.ToastUtil;

import java.io.File;

public class EpointWorkflowContainerUtil {
    /**
     * Type codes accepted by initView; any other string makes it return null.
     */
    public static final String EpointWriteViewContainer = "0";
    public static final String ImageViewContainer = "1";
    public static final String TextViewContainer = "2";

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a reference to a half-built instance.
     */
    public static volatile EpointWorkflowContainerUtil singleton=null;

    public static EpointWorkflowContainerUtil getInstance() {
        if (singleton == null) {
            synchronized (EpointWorkflowContainerUtil.class) {
                if (singleton == null) {
                    singleton = new EpointWorkflowContainerUtil();
                }
            }
        }
        return singleton;
    }

    /**
     * Empty means no signing file: initWriteView then falls back to the error text view.
     */
    public String dzFilePath = "";
    public String zwFilePath="";
    /**
     * Only "1" is treated specially; it sends "2" as the fourth write-view argument, and any other
     * value sends "5".
     */
    public String qpmode="1";

    /**
     * Takes the text after the last dot and lowercases it, so "Report.DOCX" gives "docx" and
     * returns true. A name without a dot gives lastIndexOf -1, so the whole name is compared, and
     * "a." gives an empty suffix, which returns false.
     */
    public static boolean IsWPSFile(File file) {
        String prefix = file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()).toLowerCase();

        //是否是 WPS 文件
        boolean isWPSFile =
                prefix.equals("doc")
                        || prefix.equals("docx")
                        || prefix.equals("wps")
                        || prefix.equals("dot")
                        || prefix.equals("wpt")
                        || prefix.equals("xls")
                        || prefix.equals("xlsx")
                        || prefix.equals("et")
                        || prefix.equals("ppt")
                        || prefix.equals("pptx")
                        || prefix.equals("dps")
                        || prefix.equals("txt")
                        || prefix.equals("pdf");

        return isWPSFile;
    }

    private ImageView initImageView(Context context){
        ImageView imageView=new ImageView(context);
        imageView.setImageResource(R.mipmap.img_file_none_bg);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        return imageView;
    }

    private TextView initTextView(Context context){
        TextView textView=new TextView(context);
        textView.setText("数据错误");
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * Builds the signing view by reflection, so this module has no compile-time dependency on the
     * write library. Any exception, such as the class being absent, degrades to the "数据错误" text
     * view instead of failing.
     */
    private View initWriteView(Context context){
        if(dzFilePath.equals("")){
            return initTextView(context);
        }else{
            try {
                String clzName = "com.quaralia.writesignlib.write.EpointWriteView";
                String methodName = "EpointWriteView";
                Class<?>[] classNames = new Class[]{Context.class, String.class, String.class,String.class};
                // Passes the context, the signing file path, the fixed string "0" and a mode
                // string derived from qpmode, matching the four parameter types listed above.
                Object[] objects = new Object[]{context, dzFilePath, "0", (qpmode.equals("1")?"2":"5")};

                View view = (View) ReflectUtil.invokeMethod(clzName, methodName, classNames, objects);
                return view;
            }catch (Exception e){
                return initTextView(context);
            }
        }
    }

    /**
     * clzName must not be null, since equals is called on it; an unknown code returns null, so
     * callers must handle a missing view.
     */
    public View initView(Context context,String clzName){
        if(clzName.equals(ImageViewContainer)){
            return initImageView(context);
        }else if(clzName.equals(TextViewContainer)){
            return initTextView(context);
        }else if(clzName.equals(EpointWriteViewContainer)){
            return initWriteView(context);
        }
        return null;
    }

    /**
     * Returns false for null or empty names before touching the PackageManager.
     */
    public boolean checkPackage(Context context, String strPackageName) {
        if (strPackageName == null || "".equals(strPackageName))
            return false;
        try {
            // Only a package that is currently installed counts as present.
            context.getPackageManager().getApplicationInfo(strPackageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns null after showing a toast in each failure case: empty path, no supported WPS
     * package, or a missing file. Callers must check for null before starting an activity.
     */
    public Intent getOpenIntent(Context context){

        if (zwFilePath == null || zwFilePath.isEmpty()) {
            ToastUtil.show(context,"文件路径不正确！");
            return null;

        } else {
            Intent intent = new Intent();

            Bundle bundle = new Bundle();

            //以正常模式打开
            bundle.putString("OpenMode", "Normal");

            //是否保存时发出后台广播
            bundle.putBoolean("SendSaveBroad", true);

            //是否关闭时发出后台广播
            bundle.putBoolean("SendCloseBroad", true);

            //不清除缓存、痕迹和文件
            bundle.putBoolean("ClearBuffer", false);
            bundle.putBoolean("ClearTrace", false);
            bundle.putBoolean("ClearFile", false);

            //是否自动跳转到上次编辑的位置
            bundle.putBoolean("AutoJump", false);

            //是否隐藏缓存文件
            bundle.putBoolean("CacheFileInvisible", true);

            //是否进入修订模式
            bundle.putBoolean("EnterReviseMode", false);

            //当前用户的名字
            bundle.putString("UserName", ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("displayname"));

            // Passes this app's package name in the extras bundle.
            bundle.putString("ThirdPackage", context.getPackageName());

            // NEW_TASK is required when the context passed in is not an Activity, such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //设置启动动作
            intent.setAction(Intent.ACTION_VIEW);

            //按已安装的 WPS 包名依次选择启动的 Activity
            if (checkPackage(context,"cn.wps.moffice_ent")) {
                intent.setClassName("cn.wps.moffice_ent", "cn.wps.moffice.documentmanager.PreStartActivity2");
            }
            else  if (checkPackage(context,"cn.wps.moffice")) {
                intent.setClassName("cn.wps.moffice", "cn.wps.moffice.documentmanager.PreStartActivity2");
            }
            else if (checkPackage(context,"cn.wps.moffice_eng")) {
                intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
            }
            else if (checkPackage(context,"com.kingsoft.moffice_ent")) {
                intent.setClassName("com.kingsoft.moffice_ent", "cn.wps.moffice.documentmanager.PreStartActivity2");
            }
            else if (checkPackage(context,"com.kingsoft.moffice_pro")) {
                intent.setClassName("com.kingsoft.moffice_pro", "cn.wps.moffice.documentmanager.PreStartActivity2");
            }
            else if (checkPackage(context,"com.kingsoft.moffice_pro_hw")) {
                intent.setClassName("com.kingsoft.moffice_pro_hw", "cn.wps.moffice.documentmanager.PreStartActivity2");
            }else{
                ToastUtil.show(context,"文件打开失败，移动wps可能未安装");
                return null;
            }

            //设置Uri
            File file = new File(zwFilePath);
            if (file.exists()) {
                intent.setData(Uri.fromFile(file));
            } else {
                ToastUtil.show(context,"打开失败，文件不存在！");
                return null;
            }

            //设置Bundle
            intent.putExtras(bundle);

            return intent;


        }
    }

}
