/*
 * Callbacks that the detail pages' scripts invoke on the hosting page. OnClickEditorArticle alone
 * has an empty default, so implementers that never show editor's picks need not override it.
 */
package com.qihoo360.daily.widget.webview;

/**
 * What the detail pages' HTML calls on the page's activity (registered with
 * addJavascriptInterface under the $_news, $_cmt, $_related... names).
 */
public interface JavascriptInterface {

    void OnClickBury();

    void OnClickCmt();

    void OnClickCmtLike(String id);

    void OnClickCmtMore();

    /** The editor's picks under the daily article (only the daily page renders them). */
    default void OnClickEditorArticle(String url) {
    }

    void OnClickDigg();

    void OnClickImg(String url, int x, int y, int width, int height);

    void OnClickRelated(String url);

    void OnClickText();

    void comment();

    void setData(String key, String value);
}
