/*
 * Display states of a source entry, which WebsiteInfo uses to pick its status icon.
 */
package com.qihoo.video;

public enum WebsiteStatus {
    STATUS_NOMAL, // 正常
    STATUS_SELECTED, // 选中
    STATUS_LOADING, // 加载
    STATUS_FAILED // 失败,可重试
}
