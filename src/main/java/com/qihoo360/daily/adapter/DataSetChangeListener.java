/*
 * Callback interface with a single method for reacting to a changed data set.
 */
package com.qihoo360.daily.adapter;

public interface DataSetChangeListener {

    /**
     * 数据集改变时的回调
     */
    void onDataSetChanged();
}
