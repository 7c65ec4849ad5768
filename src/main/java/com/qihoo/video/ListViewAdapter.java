/*
 * Abstract adapter over a list of Objects that subclasses render; items go in at the head or the
 * tail. After setListView registers it as the recycler listener, each view moved to the scrap heap
 * is handed to OnScrapHeap so the subclass can reset it.
 */
package com.qihoo.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListViewAdapter extends BaseAdapter implements
		AbsListView.RecyclerListener {

	protected Context mContext = null;
	// 列表控件
	protected AbsListView mListView = null;

	protected List<Object> infos = null;

	public ListViewAdapter(Context context) {
		this.mContext = context;
		infos = new ArrayList<Object>();
	}

	/**
	 * 将缓存中数据还原控件状态为初始化状态
	 * 
	 * @param view
	 */
	protected abstract void OnScrapHeap(View view);

	/**
	 * 在头部添加一条数据
	 * 
	 * @param obj
	 *            数据对象
	 */
	public void addItem(Object obj) {
		// A null object is skipped, but notifyDataSetChanged still runs whenever the list is
		// non-empty.
		if (obj != null) {
			infos.add(0, obj);
		}
		if (infos.size() > 0) {
			notifyDataSetChanged();
		}
	}

	/**
	 * 添加一组数据
	 * 
	 * @param objs
	 *            数据对象
	 */
	public void addItems(Object[] objs) {
		if (objs != null) {
			for (Object obj : objs) {
				infos.add(obj);
			}
			if (objs.length > 0) {
				notifyDataSetChanged();
			}

		}
	}

	/**
	 * 把数据放在数据源的头部
	 * 
	 * @param objs
	 */
	public void addItemsAtFirst(List<?> objs) {
		if (objs != null) {
			// Each element goes to index 0, so the group ends up reversed: adding [a, b] to [x]
			// gives [b, a, x].
			for (Object obj : objs) {
				infos.add(0, obj);
			}
			if (objs.size() > 0) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * 安全重用不可见状态的view，主要用来防止图片缓存中对象未被释放的情况
	 */
	@Override
	public void onMovedToScrapHeap(View view) {
		OnScrapHeap(view);
	}

	@Override
	public int getCount() {
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions, negatives included, give null instead of throwing.
		return position < getCount() && position >= 0 ? infos.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		return null;
	}

	public void reset() {
		if (infos != null) {
			// No notifyDataSetChanged here, so the list view keeps showing old rows until
			// something notifies it.
			infos.clear();
		}
	}

	/**
	 * 设置列表监听
	 * 
	 * @param listView
	 */
	public void setListView(AbsListView listView) {
		if (listView != null) {
			mListView = listView;
			mListView.setRecyclerListener(this);
		}
	}
}
