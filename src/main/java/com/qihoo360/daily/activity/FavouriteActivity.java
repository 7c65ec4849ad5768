/*
 * Shows the user's favourites as a paged list loaded from the network, with a saved offline copy
 * and a select mode for deleting entries. onCreate wires the views and adapter, shows the loading
 * layout and calls loadData. Scrolling to the last row calls onLoadMoreVisible, which starts
 * loadMore only when no request is in flight (isRequesting) and the end is not reached (mEnd).
 * Each successful page is appended and saved through AppPrefs. The adapter's data listener calls
 * switchView, so the edit item, delete button and empty view follow the item count.
 */
package com.qihoo360.daily.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.qihoo360.daily.R;
import com.qihoo360.daily.adapter.DataSetChangeListener;
import com.qihoo360.daily.adapter.FavouriteAdapter;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.task.FavouriteListTask;
import com.qihoo360.daily.util.ToastHelper;
import com.qihoo360.daily.model.FavouriteInfo;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.widget.DiscoveryDialog;
import com.qihoo360.daily.widget.PullRecyclerView;
import com.qihoo360.daily.widget.RecyclerViewDivider.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class FavouriteActivity extends BaseNoFragmentActivity {
    private View mEmpty;
    View mLoadingLayout;
    View error_layout;
    FavouriteAdapter mAdapter;
    boolean mEnd;
    boolean isRequesting;
    PullRecyclerView mRecyclerView;
    private View mDelete;
    private MenuItem mMenuItemEdit;

    private boolean editMode = false;

    /**
     * Before the adapter exists the first page is requested as "0"; afterwards the adapter's
     * getLastPos value is passed to FavouriteListTask as the page argument.
     */
    private String getPage() {
        return mAdapter == null ? "0" : mAdapter.getLastPos();
    }


    /**
     * isRequesting is set before the task starts so scroll events cannot launch a second
     * overlapping request; the callback clears it first, whatever the outcome.
     */
    final void loadData() {
        isRequesting = true;
        new FavouriteListTask(this).start(
                new HttpCallback<Void, Result<ArrayList<FavouriteInfo>>>() {
                    @Override
                    public void onNetRequest(int status,
                                             Result<ArrayList<FavouriteInfo>> result) {
                        isRequesting = false;
                        if (mLoadingLayout.getVisibility() == View.VISIBLE) {
                            mLoadingLayout.setVisibility(View.GONE);
                        }
                        // Only a non-null result with status 0 counts as success; a null or empty
                        // data list means no further pages, so mEnd stops later scroll-triggered
                        // loads.
                        if (result != null && result.getStatus() == 0) {
                            error_layout.setVisibility(View.GONE);
                            if (result.getData() == null || result.getData().isEmpty()) {
                                mEnd = true;
                                mAdapter.showNoMoreFooter();
                            } else {
                                List<FavouriteInfo> oldItems = mAdapter.getItems();
                                if(oldItems == null){
                                    oldItems = result.getData();
                                }else {
                                    // A shown footer sits in the adapter's list right after the
                                    // data, e.g. 20 items plus footer give size 21 and index 20 is
                                    // removed, so the new page is appended directly after the last
                                    // real item.
                                    if(mAdapter.hasFooter()) {
                                        // 去掉footer
                                        oldItems.remove(mAdapter.getDataCount());
                                    }
                                }
                                mAdapter.addItems(result.getData());
                                // Saved after addItems, so the offline copy holds every page shown.
                                AppPrefs.saveFavourites(getBaseContext(),
                                        mAdapter.getItems().subList(0, mAdapter.getDataCount()));
                            }
                        } else {
                            // A server error only shows its message and leaves mEnd false, so a
                            // later scroll can retry; a null result with items already shown
                            // changes nothing.
                            if (result != null) {
                                ToastHelper.create(FavouriteActivity.this).showToast(result.getMsg());
                            } else if (mAdapter.getDataCount() == 0) {
                                // to local data
                                List<FavouriteInfo> local = loadLocalData();
                                // With nothing saved locally the error layout is shown, and
                                // tapping it retries the request.
                                if (local == null || local.isEmpty()) {
                                    error_layout.setVisibility(View.VISIBLE);
                                } else {
                                    mAdapter.addItems(local);
                                }
                                // Offline data is treated as the complete list, so paging stops
                                // until the screen is recreated.
                                mEnd = true;
                                mAdapter.showNoMoreFooter();
                            }
                        }
                    }
                }, getPage());
    }

    final List<FavouriteInfo> loadLocalData() {
        return AppPrefs.getFavourites(getBaseContext());
    }

    /**
     * Asks before deleting: the right button clears every favourite through the adapter, the left
     * one only dismisses.
     */
    final void onConfirmCleanAll() {
        final DiscoveryDialog dialog = new DiscoveryDialog(this);
        dialog.setContentText(R.string.dialog_delete_all);
        dialog.setOnDialogViewClickListener(new DiscoveryDialog.OnDialogViewClickListener() {
            @Override
            public void onLeftButtonClick() {
                dialog.disMissDialog();
            }

            @Override
            public void onRightButtonClick() {
                mAdapter.deleteAll();
                dialog.disMissDialog();
            }
        });
        dialog.showDialog();
    }

    final void onLoadMoreVisible() {
        if (!isRequesting && !mEnd) {
            loadMore();
        }
    }

    /**
     * Copies select mode from the adapter and updates the toolbar: with items the edit item shows
     * the submit icon in select mode and the edit icon otherwise; with none the delete button and
     * edit item are hidden and the empty view shown. mMenuItemEdit must be set before the first
     * call.
     */
    final void switchView() {
        editMode = mAdapter.isSelectMode();
        if (mAdapter.getItemCount() > 0) {
            mMenuItemEdit.setVisible(true);
            mMenuItemEdit.setIcon(editMode ? R.drawable.ic_toolbar_submit : R.drawable.ic_toolbar_edit);
            mEmpty.setVisibility(View.GONE);
        } else {
            mDelete.setVisibility(View.GONE);
            mMenuItemEdit.setVisible(false);
            mEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts a smooth scroll now, then after 100 ms jumps straight to position 0 so the list ends
     * at the top even if the smooth scroll has not finished.
     */
    public void backToTop() {
        if (mRecyclerView != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.scrollToPosition(0);
                }
            }, 100);
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * The loading footer is shown before the request; the callback later replaces it or drops it
     * from the list.
     */
    public void loadMore() {
        mAdapter.showLoadingFooter();
        loadData();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves select mode and hides the delete button; only outside select mode does
        // it close the screen.
        if (mAdapter.isSelectMode()) {
            editMode = false;
            mAdapter.setSelectMode(editMode);
            mDelete.setVisibility(View.GONE);
            switchView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);
        mEmpty = findViewById(R.id.empty);
        error_layout = findViewById(R.id.error_layout);
        // Tapping the error layout brings back the loading layout and retries the first load.
        error_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLoadingLayout.setVisibility(View.VISIBLE);
                error_layout.setVisibility(View.GONE);
                loadData();
            }
        });
        mDelete = findViewById(R.id.deleteAll);
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirmCleanAll();
            }
        });
        Toolbar toolbar = configToolbar(R.menu.menu_favourite,
                R.string.menu_myfavourite, R.drawable.ic_launch_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Looked up before switchView is first called, which dereferences it.
        mMenuItemEdit = toolbar.getMenu().findItem(R.id.menu_favourite_edit);
        mLoadingLayout = findViewById(R.id.loadingLayout);
        View footerView = findViewById(R.id.footer);
        mRecyclerView = (PullRecyclerView)findViewById(R.id.main_recyclerview);
        // Default layout params make each row span the list's full width with its height wrapping
        // the content.
        mRecyclerView.setLayoutManager(
                new LinearLayoutManager(this) {
                    @Override
                    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                        return new RecyclerView.LayoutParams(
                                RecyclerView.LayoutParams.MATCH_PARENT,
                                RecyclerView.LayoutParams.WRAP_CONTENT);
                    }
                }
        );
        // The adapter starts with no items; since it is non-null, getPage already asks it for
        // getLastPos on the first load.
        mAdapter = new FavouriteAdapter(this, null);
        mAdapter.setFooterView(footerView);
        mAdapter.setDataListener(new DataSetChangeListener() {
            @Override
            public void onDataSetChanged() {
                switchView();
            }
        });
        switchView();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(
                new DividerItemDecoration(this,
                        LinearLayoutManager.VERTICAL));
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE://滚动停止

                        // When scrolling stops and the last visible child is at the adapter's last
                        // position, the next page is requested.
                        View lastChild = mRecyclerView.getChildAt(mRecyclerView.getChildCount()-1);
                        int lastPosition = mRecyclerView.getChildPosition(lastChild);
                        if (mAdapter.getItemCount() > 0
                                && lastPosition >= mAdapter.getItemCount()-1) {
                            onLoadMoreVisible();
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int i1) {

            }
        });
        mLoadingLayout.setVisibility(View.VISIBLE);
        loadData();
    }


    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_favourite_edit:
                // Toggles select mode in the adapter and switches the delete button and edit icon
                // to match.
                editMode = !editMode;
                mAdapter.setSelectMode(editMode);
                mDelete.setVisibility(editMode ? View.VISIBLE : View.GONE);
                menuItem.setIcon(editMode ? R.drawable.ic_toolbar_submit : R.drawable.ic_toolbar_edit);
                break;

        }
        return true;
    }

    @Override
    protected void onPause() {
        // The favourite-edit preference is reset to false whenever the screen leaves the
        // foreground.
        AppPrefs.saveFavorEdit(this.getBaseContext(), false);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty mark-info value from preferences is passed to the adapter as a URL to remove
        // before the list is redrawn.
        String markInfo = AppPrefs.getMarkInfo(getBaseContext());
        if(!TextUtils.isEmpty(markInfo)) {
            mAdapter.removeByUrl(markInfo);
        }
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }
}
