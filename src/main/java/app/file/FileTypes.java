/*
 * Classifies file names by their ending, ignoring case. Image detection uses the text after the
 * last dot, GIF detection uses a plain suffix test, and a chain of suffix tests picks a drawable
 * resource for a file icon, falling back to a default icon when nothing matches.
 */
package app.file;

import com.quaralia.ccim.R;

import java.util.HashSet;
import java.util.Set;

/**
 * 文件类型工具类
 */
public class FileTypes {

    /**
     * Holds lower-case extensions without dots; isImageFile lowercases before the lookup, so
     * entries must stay lower case.
     */
    public static Set<String> imageExtensions;

    static {
        imageExtensions = new HashSet<>();
        imageExtensions.add("png");
        imageExtensions.add("jpg");
        imageExtensions.add("jpeg");
        imageExtensions.add("gif");
        imageExtensions.add("bmp");
    }

    public static boolean isImageFile(String fileName) {
        // 取最后一个点之后的扩展名，没有点时使用整个字符串
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1);
        // For example, Photo.JPG yields JPG, which is lowercased to jpg and found in the set.
        return imageExtensions.contains(extension.toLowerCase());
    }

    public static boolean isGif(String fileName) {
        // Checks only the final letters, case-insensitively, with no dot required; for example,
        // anim.GIF matches.
        return fileName.toLowerCase().endsWith("gif");
    }

    /**
     * 获得文件类型图标
     *
     * @param fileName 文件名
     * @return 文件图片ID
     */
    public static int getFileIconRes(String fileName) {
        int id;
        if (fileName == null) {
            // A null name becomes empty, matches no test, and gets the default icon.
            fileName = "";
        }

        // The default is kept when none of the tests below match.
        id = R.drawable.icon_file_default;
        // The tests run in order and the first match wins; each compares a lowercased suffix with
        // no dot, so Report.XLSX ends with xlsx and gets the Excel icon.
        if (fileName.toLowerCase().endsWith("xls")
                || fileName.toLowerCase().endsWith("xlsx")
                || fileName.toLowerCase().endsWith("csv")
                || fileName.toLowerCase().endsWith("et")) {
            id = R.drawable.icon_excel;
        } else if (fileName.toLowerCase().endsWith("doc")
                || fileName.toLowerCase().endsWith("docx")
                || fileName.toLowerCase().endsWith("wps")) {
            id = R.drawable.icon_word;
        } else if (fileName.toLowerCase().endsWith("pdf")) {
            id = R.drawable.icon_pdf;
        } else if (fileName.toLowerCase().contains("html")) {
            id = R.drawable.icon_html;
        } else if (fileName.toLowerCase().endsWith("ppt")
                || fileName.toLowerCase().endsWith("pptx")
                || fileName.toLowerCase().endsWith("dps")) {
            id = R.drawable.icon_ppt;
        } else if (fileName.toLowerCase().endsWith("txt")) {
            id = R.drawable.icon_txt;
        } else if (fileName.toLowerCase().endsWith("zip")
                || fileName.toLowerCase().endsWith("rar")
                || fileName.toLowerCase().endsWith("7z")) {
            id = R.drawable.icon_zip;
        } else if (fileName.toLowerCase().endsWith("amr")) {
            id = R.drawable.icon_voice;
        } else if (FileTypes.isImageFile(fileName)) {
            id = R.drawable.icon_picture;
        } else if (fileName.toLowerCase().endsWith("mp4")) {
            id = R.drawable.icon_mp4;
        } else if (fileName.toLowerCase().endsWith("mp3")) {
            id = R.drawable.icon_mp3;
        } else if (fileName.toLowerCase().endsWith("dwg")
                || fileName.toLowerCase().endsWith("dws")
                || fileName.toLowerCase().endsWith("dwt")
                || fileName.toLowerCase().endsWith("dxf")) {
            id = R.drawable.icon_cad;
        } else if (fileName.toLowerCase().endsWith("exe")) {
            id = R.drawable.icon_exe;
        }
        return id;
    }

}
