/*
 * Forwards a tap on a category title to CategoryAdapter.selectCategory, using the position
 * captured when the row was bound; taps on views with other ids are ignored.
 */
package com.qihoo360.daily.adapter;

import android.view.View;

import com.qihoo360.daily.R;

class CategoryClickListener implements View.OnClickListener {
    final CategoryAdapter owner;
    private int position;

    public CategoryClickListener(CategoryAdapter owner, int pos) {
        this.owner = owner;
        position = pos;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.category_title:
                owner.selectCategory(position);
                break;
        }
    }
}
