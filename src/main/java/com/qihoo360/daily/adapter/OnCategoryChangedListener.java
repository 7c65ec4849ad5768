/*
 * Callback that CategoryAdapter invokes with the newly selected category index.
 */
package com.qihoo360.daily.adapter;

public interface OnCategoryChangedListener {
    public void onChanged(int pos);
}
