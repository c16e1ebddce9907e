/*
 * Extends the jp.wasabeef RichEditor with three operations. Two send JavaScript to the editor page
 * through exec: one inserts a video with a poster image and one justifies the text. The third
 * reads the page's HTML back as plain text.
 */
package com.quavator.wenchangnews.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 富文本编辑器：在 jp.wasabeef 的 RichEditor 上加带封面的视频、两端对齐和去掉标签的正文
 */
public class RichEditor extends jp.wasabeef.richeditor.RichEditor {

    public RichEditor(Context context) {
        super(context);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //在光标处插入视频，thumb 为封面
    public void insertVedio(String url, String thumb) {
        exec("javascript:RE.prepareInsert();");
        exec("javascript:RE.insertHTML('<video src=\"" + url + "\" poster=\"" + thumb + "\" controls=\"controls\"></video><br>');");
    }

    //正文两端对齐
    public void setJustify() {
        exec("javascript:RE.setTextAlign('justify');");
    }

    //正文文字（去掉标签）
    public String getContents() {
        String html = getHtml();
        // A null HTML stays null. Otherwise every <...> tag is removed, so "<p>a<b>b</b></p>"
        // gives "ab"; entities such as &amp; are left as written.
        return html == null ? null : html.replaceAll("<[^>]*>", "");
    }
}
