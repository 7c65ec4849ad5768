package com.qihoo360.daily.widget.webview;

import android.webkit.WebChromeClient;

/**
 * The detail pages' WebChromeClient; the platform's default handling.
 */
public class WebChromeClientDaily extends WebChromeClient {
}
