/*
 * Turns plain or HTML-tagged text into styled Spanned text, and builds small HTML snippets for
 * TextViews. fromHtml changes line breaks into <br /> tags, parses the markup through
 * Html.fromHtml, then swaps every URLSpan for a ClickableSpan. That span forwards the link to an
 * OnHtmlUrlClickListener and paints it through an OnDrawStateListener or a fixed blue.
 * setLinkForTextView puts that result on a TextView and installs LinkMovementMethod so the spans
 * receive taps. The setHtmlColor overloads only build strings of font and bold tags, whose output
 * can be passed to fromHtml.
 */
package com.miretor.stl.util.html;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

/**
 * 功能描述：HtmlUtil
 **/
@SuppressWarnings({"WeakerAccess","unused","SimplifiableIfStatement","SpellCheckingInspection","StringBufferReplaceableByString"})
public class HtmlUtil {

    /** 将纯文本转换成Spanned
     * @param content 待转换的文字
     * @return Spanned
     */
    public static Spanned fromHtml(final String content){
        // Passes no listeners, so links still become ClickableSpans, but taps do nothing and links
        // are drawn in the fixed blue.
        return fromHtml(content,null);
    }

    public static Spanned fromHtml(final String content,final OnHtmlUrlClickListener onHtmlUrlClickListener) {
        return fromHtml(content,onHtmlUrlClickListener,null);
    }

    /** 将纯文本转换成Spanned,如果其中有链接，可以设置监听
     * @param content 需要转换的纯文本
     * @param onHtmlUrlClickListener OnHtmlUrlClickListener
     * @param onDrawStateListener OnDrawStateListener
     * @return 设置过的Spanned
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String content,final OnHtmlUrlClickListener onHtmlUrlClickListener,final OnDrawStateListener onDrawStateListener) {
        // Null or empty input yields an empty SpannedString instead of reaching the parser.
        if (TextUtils.isEmpty(content)){
            return new SpannedString("");
        }else {
            try {
                /*replace \n 为 <br />, 否则Html.fromHtml不能解析换行符*/
                content = content.replaceAll("(\\r\\n|\\n\\r|\\r|\\n)", "<br />");
                Spanned spannedFromHtml = Html.fromHtml(content);
                // Copied into a mutable builder so URL spans can be removed and replaced in place.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spannedFromHtml);

                int spannedFromHtmlLength = spannedFromHtml.length();
                // The builder has the same length as the parsed text, so this range covers every
                // URLSpan.
                URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, spannedFromHtmlLength, URLSpan.class);

                /*遍历所有的URLSpan,找出匹配规则的，将文字前景色 以及点击事务 重置*/
                for (URLSpan urlSpan :urlSpans){
                    String url = urlSpan.getURL();
                    int start = spannableStringBuilder.getSpanStart(urlSpan);
                    int end = spannableStringBuilder.getSpanEnd(urlSpan);
                    // The original flags are reused so the new span keeps the same inclusive or
                    // exclusive behavior at the link's edges.
                    int flags = spannableStringBuilder.getSpanFlags(urlSpan);
                    // One ClickableSpan is made per link, and each keeps its own throttle state
                    // below.
                    ClickableSpan clickableSpan = new ClickableSpan() {

                        // A tap is dropped if it comes from the same view id within mInterval
                        // milliseconds of the last accepted tap, while a tap from a different view
                        // id is forwarded and resets the timer; for example, taps at 0 ms and 600
                        // ms on one view fire once, and a third at 1200 ms fires again.
                        private int mInterval =1000;
                        private long mMillis;
                        private int mId;
                        @Override
                        public void onClick(View widget) {

                            // Without a listener, taps are ignored and the throttle state stays
                            // untouched.
                            if (onHtmlUrlClickListener != null){

                                if (widget.getId() != mId){
                                    mMillis = System.currentTimeMillis();
                                    mId = widget.getId();
                                    onHtmlUrlClickListener.onClick(url);
                                }else {
                                    if (System.currentTimeMillis() - mMillis > mInterval){
                                        onHtmlUrlClickListener.onClick(url);
                                        mMillis = System.currentTimeMillis();
                                        mId =widget.getId();
                                    }
                                }
                            }
                        }

                        @Override
                        public CharacterStyle getUnderlying() {
                            return super.getUnderlying();
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {

                            // Because super is not called, the default link color and underline
                            // are not applied: the listener fully controls the paint, and
                            // otherwise only the color is set to blue.
                            if (onDrawStateListener != null){
                                onDrawStateListener.onDrawState(ds);
                            }else {
                                ds.setColor(Color.parseColor("#27a7ff"));
                            }
                        }
                    };

                    // The URLSpan is removed so only the new span handles taps and painting over
                    // this range.
                    spannableStringBuilder.removeSpan(urlSpan);
                    spannableStringBuilder.setSpan(clickableSpan,start,end,flags);
                }
                return spannableStringBuilder;

            }catch (Exception e){
                // Any parsing failure falls back to unstyled text, and by then content already
                // holds <br /> tags in place of line breaks.
                return new SpannedString(content);
            }
        }
    }

    /***
     * 将content的前景色修改为htmlColor，text的size设置为textSize
     * @param content 文本内容
     * @param htmlColor 文本颜色
     * @param textSize 文本字号
     * @return html 样式的字符串
     */
    public static String setHtmlColor(String content , String htmlColor , int textSize){

        // Delegates with bold set to false.
        return setHtmlColor(content,htmlColor,textSize,false);

    }

    /***
     * 将content的前景色修改为htmlColor，text的size设置为textSize
     * @param content 文本内容
     * @param htmlColor 文本颜色
     * @param textSize 文本字号
     * @return html 样式的字符串
     */
    public static String setHtmlColor(String content , String htmlColor , int textSize,boolean bold){

        if (TextUtils.isEmpty(content)){
            return "";
        }else {
            // Only \n becomes <br>, so a bare \r is left as is.
            String newStr = content.replaceAll("\\n" ,"<br>");
            if (bold){
                // For example, content "a\nb", htmlColor "#ff0000", textSize 3 and bold true give
                // <font color='#ff0000' size=3><b>a<br>b</b></font>.
                return String.format("<font color='%s' size=%s><b>%s</b></font>", htmlColor,textSize, newStr);
            }else {
                return String.format("<font color='%s' size=%s>%s</font>", htmlColor,textSize, newStr);
            }
        }
    }

    /***
     * 将content的前景色修改为htmlColor
     * @param content 文本内容
     * @param htmlColor 文本颜色
     * @return html 样式的字符串
     */
    public static String setHtmlColor(String content , String htmlColor){

        // Null or empty content returns an empty string, not an empty font tag.
        if (TextUtils.isEmpty(content)){
            return "";
        }else {
            String newStr = content.replaceAll("\\n" ,"<br>");
            return String.format("<font color='%s'>%s</font>", htmlColor, newStr);
        }
    }

    /***
     * 将content的前景色修改为htmlColor
     * @param content 文本内容
     * @param htmlColor 文本颜色
     * @return html 样式的字符串
     */
    public static String setHtmlColor(String content , String htmlColor ,boolean bold){

        if (TextUtils.isEmpty(content)){
            return "";
        }else {
            String newStr = content.replaceAll("\\n" ,"<br>");
            if (bold){
                return String.format("<font color='%s'><b>%s</b></font>", htmlColor, newStr);
            }else {
                return String.format("<font color='%s'>%s</font>", htmlColor, newStr);
            }

        }
    }

    /***
     * 修改字符串是否加粗
     * @param content 文本内容
     * @param bold 是否加粗
     * @return html 样式的字符串
     */
    public static String setHtmlColor(String content ,boolean bold){

        if (TextUtils.isEmpty(content)){
            return "";
        }else {
            String newStr = content.replaceAll("\\n" ,"<br>");
            if(bold){
                // Both branches keep a bare font tag with no attributes, so only the bold tag
                // changes the styling.
                return String.format("<font><b>%s</b></font>", newStr);
            }else {
                return String.format("<font>%s</font>", newStr);
            }
        }
    }

    /**
     * 为TextView 设置带链接的html文本, 本方法默认修改了TextView 的点击事件（不可覆盖）
     * @param textView textView
     * @param html 待显示的html 文本
     * @param onHtmlUrlClickListener OnHtmlUrlClickListener
     */
    public static void setLinkForTextView(TextView textView, String html, OnHtmlUrlClickListener onHtmlUrlClickListener) {

        // A null view is silently ignored.
        if (textView == null ){
            return;
        }
        textView.setText(HtmlUtil.fromHtml(html, onHtmlUrlClickListener,null));
        // The movement method is what routes taps to the ClickableSpans, and it replaces any
        // movement method set earlier on the view.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the background LinkMovementMethod draws over a pressed
        // link.
        textView.setHighlightColor( Color.TRANSPARENT);
    }

    /**
     * 为TextView 设置带链接的html文本, 本方法默认修改了TextView 的点击事件（不可覆盖）
     * @param textView textView
     * @param html 待显示的html 文本
     * @param onHtmlUrlClickListener OnHtmlUrlClickListener
     * @param onDrawStateListener OnDrawStateListener
     */
    public static void setLinkForTextView(TextView textView, String html, OnHtmlUrlClickListener onHtmlUrlClickListener, OnDrawStateListener onDrawStateListener) {

        if (textView == null ){
            return;
        }
        // Same as the three-argument version, but passes the paint listener through.
        textView.setText(HtmlUtil.fromHtml(html, onHtmlUrlClickListener,onDrawStateListener));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor( Color.TRANSPARENT);
    }

    // Receives the href of a tapped link, after the one-second same-view throttle in fromHtml.
    public interface OnHtmlUrlClickListener {
        void onClick(String url);
    }

    public interface OnDrawStateListener {
        /**
         * Called each time a link is drawn, and whatever it sets on the paint is the link's whole
         * style, since no default color or underline is applied.
         */
        void onDrawState(TextPaint ds);
    }
}
