/*
 * Turns search results that mark hits with <hi> and </hi> into coloured Android text.
 * replaceHighlightTag walks the marked string against the plain text to find the tags that are not
 * part of that text, and renames only those to a tag from createUniqueTag. buildHighlightSpans
 * then strips the renamed tags, colours the text between them and writes the first hit's bounds
 * into range. highlightPattern works on its own, colouring each literal keyword occurrence in
 * unmarked content.
 */
package app.calendar.search.highlight;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import app.hash.TransIdGenerator;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HighlightUtils {
    /**
     * Returns null if either input is null. Example: for fullStr "abc" and markStr "a<hi>b</hi>c",
     * indexes 1 and 6 mismatch and are recorded, so both tags are renamed. A literal "<hi>" that
     * also appears in fullStr matches character by character, is never recorded and is left as it
     * is.
     */
    public static String replaceHighlightTag(String fullStr, String markStr, String highlightTag){
        if(fullStr == null || markStr == null){
            return null;
        }
        //记录不匹配的位置
        ArrayList<Integer> errorIndexList = new ArrayList<>();
        int fullIndex = 0;
        //<hi>占4个字符，</hi>占5个字符
        int highlightLenLeft = 0;

        for (int markIndex = 0; markIndex < markStr.length(); markIndex++) {
            char a = markStr.charAt(markIndex);

            //fullStr已比较完，记录当前位置后结束
            if (fullIndex >= fullStr.length()) {
                //先添加当前的
                errorIndexList.add(markIndex);
                //终止循环
                break;
            }

            char b = fullStr.charAt(fullIndex);

            // Counts down a skipped tag. After a mismatch at index i, a value of 4 skips i+1 to
            // i+3 and resumes comparing at i+4, just past "<hi>"; a value of 5 does the same for
            // "</hi>".
            highlightLenLeft -= 1;
            if (highlightLenLeft <= 0) {
                //如果字符相同，继续比较下一个
                if (a == b) {
                    //比较下一个
                    fullIndex++;
                    highlightLenLeft = 0;
                } else {
                    //添加不匹配的位置，表示从此位置开始不匹配
                    errorIndexList.add(markIndex);
                    //如果标签是</hi>，长度要5
                    highlightLenLeft = markStr.charAt(markIndex + 1) == '/' ? 5 : 4;
                }
            }
        }

        StringBuffer mutableStr = new StringBuffer();
        //获取markstr中的所有高亮标签<hi>或</hi>
        String highlightTagRegx = "(</?)hi>";
        Pattern pattern = Pattern.compile(highlightTagRegx);
        Matcher matcher = pattern.matcher(markStr);
        //只替换位于不匹配位置上的标签
        while (matcher.find()) {
            // Only tags that start at a recorded mismatch index are renamed. appendReplacement
            // copies the text before each match, and appendTail adds the rest, including the tags
            // that were not renamed.
            if (errorIndexList.contains(matcher.start())) {
                String replaceStr = "<";
                String str1 = matcher.group(1);
                //如果标签是</hi>，说明是属于尾标签，保留/
                if (str1.length() > 1) {
                    replaceStr += "/";
                }
                replaceStr += highlightTag + ">";
                matcher.appendReplacement(mutableStr, replaceStr);
            }
        }
        matcher.appendTail(mutableStr);
        return mutableStr.toString();
    }

    /**
     * Generates ids until one does not occur in text, so the tag cannot collide with the content.
     */
    public static String createUniqueTag(String text) {
        String unique = TransIdGenerator.generate();
        if (text.contains(unique)) {
            return createUniqueTag(text);
        } else {
            return unique;
        }
    }

    /**
     * range needs at least two slots and is written only for the first match; if nothing matches,
     * it keeps its old values. Example with tag "T": "a<T>b</T>c" gives spanStart 1 and range {1,
     * 2}. Deleting "<T>" leaves "ab</T>c", and endHighlightPos is 5-(0+3)=2. Deleting 2..6 then
     * leaves "abc", the span covers "b", and 7 characters are counted as deleted.
     */
    public static SpannableStringBuilder buildHighlightSpans(int[] range, String fullStr, String markStr) {
        int highlightColor = Color.parseColor("#267FFF");
        //生成高亮字段
        String highlightTag = createUniqueTag(markStr);
        //替换高亮标签
        String resultStr = replaceHighlightTag(fullStr, markStr, highlightTag);
        //生成span spannableString
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(resultStr);

        //正则匹配<tag>或</tag>，并分组
        String highlightRegx = "(<" + highlightTag + ">)(.+?)(</" + highlightTag + ">)";
        Pattern pattern = Pattern.compile(highlightRegx);
        Matcher matcher = pattern.matcher(resultStr);

        //开始标签长度 = tag.length + <>长度 = tag.length + 2
        int beginHighlightTagLen = highlightTag.length() + 2;
        //结束标签长度 = tag.length + </>长度 = tag.length + 3
        int endHighlightTagLen = 3 + highlightTag.length();

        // Sum of the tag characters already removed, used to map positions in resultStr onto the
        // shrinking builder.
        int deleteTagTotalLength = 0;

        int firstStartPos = -1;

        //第一个高亮的位置记录到range中
        while (matcher.find()) {

            // Each match gets its own span object; the flag 17 passed to setSpan below is
            // Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(highlightColor);
            //需要根据之前的变化 减去删除的位置
            int spanStart = matcher.start(1) - deleteTagTotalLength;

            if (firstStartPos == -1) {
                range[0] = spanStart;
                //一定要记录原始长度
                int originContentLen = matcher.end(2) - matcher.start(2);
                range[1] = spanStart + originContentLen;
                firstStartPos = spanStart;
            }

            //删除开始的高亮标签
            spannableStringBuilder.delete(spanStart, matcher.end(1) - deleteTagTotalLength);

            //更新标签的前后位置
            int endHighlightPos = matcher.start(3) - (deleteTagTotalLength + beginHighlightTagLen);
            // The total is raised only after endHighlightPos is computed, so that line subtracts
            // the begin tag length itself; the end-tag delete uses the updated total.
            deleteTagTotalLength += beginHighlightTagLen;

            //删除结束的高亮标签
            spannableStringBuilder.delete(endHighlightPos, matcher.end(3) - (deleteTagTotalLength));
            deleteTagTotalLength += endHighlightTagLen;

            //设置span
            spannableStringBuilder.setSpan(foregroundColorSpan, spanStart, endHighlightPos, 17);

        }
        return spannableStringBuilder;
    }


    /**
     * Colours each non-overlapping literal occurrence of keyword; no tags are involved and no
     * positions are reported.
     */
    public static SpannableStringBuilder highlightPattern(String content, String keyword) {
        int highlightColor = Color.parseColor("#267FFF");
        // keyword is matched literally, so metacharacters in it carry no pattern meaning.
        Matcher matcher = Pattern.compile(Pattern.quote(keyword)).matcher(content);
        SpannableStringBuilder text = new SpannableStringBuilder(content);
        while (matcher.find()) {
            text.setSpan(new ForegroundColorSpan(highlightColor), matcher.start(), matcher.end(), 17);
        }
        return text;
    }

}
