/*
 * Shows one special topic, loaded from the network for a news item passed in on the event bus.
 * onCreate takes that item from a sticky InfoWrapper on the default EventBus, or from saved state
 * under "info", wires the list, overlays and toolbar, then calls refesh. refesh starts a
 * SpecialTopicTask whose callback either shows the error overlay or fills mTopic and the adapter.
 * A click on the error overlay calls refesh again. The scroll listener fades the toolbar, and the
 * share item uses the loaded mTopic's short URL with the item's own title, summary and image.
 */
package com.qihoo360.daily.activity;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.LayoutParams;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.qihoo360.daily.R;
import com.qihoo360.daily.adapter.SpecialTopicAdapter;
import com.qihoo360.daily.event.InfoWrapper;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.task.SpecialTopicTask;
import com.qihoo360.daily.util.DebugLog;
import com.qihoo360.daily.util.ShareHelper;
import com.qihoo360.daily.model.BaseInfo;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.ShareInfo;
import com.qihoo360.daily.model.SpecialTopic;
import com.qihoo360.daily.widget.RecyclerViewDivider.SpecialTopicItemDecoration;

import de.greenrobot.event.EventBus;

public class SpecialTopicActivity extends BaseNoFragmentActivity implements View.OnClickListener {
    RecyclerView recyclerView;
    SpecialTopic mTopic;
    SpecialTopicAdapter adapter;

    View error_layout;
    View loading_layout;

    private Info mInfo;

    /**
     * Runs when the task finishes and hides the loading overlay in both cases. A null result
     * counts as failure and shows the error overlay; only a non-null result sets mTopic, the
     * toolbar title and a new adapter.
     */
    private HttpCallback<Void, com.qihoo360.daily.model.Result<SpecialTopic>> onNetRequestListener = new HttpCallback<Void, com.qihoo360.daily.model.Result<SpecialTopic>>() {
        @Override
        public void onNetRequest(int action,
                                 com.qihoo360.daily.model.Result<SpecialTopic> result) {
            loading_layout.setVisibility(View.GONE);
            if (result != null) {
                mTopic = result.getData();
                mToolbar.setTitle(mTopic.getTitle());
                adapter = new SpecialTopicAdapter(SpecialTopicActivity.this, mTopic);
                recyclerView.setAdapter(adapter);
            } else {
                error_layout.setVisibility(View.VISIBLE);
            }
        }
    };

    Toolbar mToolbar;

    /**
     * Fades the toolbar while the list scrolls. Its alpha, running total and fade length live in
     * this one listener instance, so they carry over from one scroll event to the next. alpha
     * starts at 1, fully opaque.
     */
    private RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
        private float alpha = 1;
        private int scrollTotal;
        private float alphaLen;

        // Removes or restores the back icon and turns every item in the toolbar menu off or on, so
        // a nearly clear toolbar takes no taps.
        private void setToolBarEnabled(boolean enabled) {
            if (enabled) {
                mToolbar.setNavigationIcon(R.drawable.actionbar_back);
            } else {
                mToolbar.setNavigationIcon(null);
            }
            Menu menu = mToolbar.getMenu();
            int size = menu.size();
            for (int i = 0; i < size; i++) {
                menu.getItem(i).setEnabled(enabled);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Adds up each dy to give the net vertical scroll since the listener was attached. It
            // only gates when fading may begin.
            scrollTotal += dy;
            DebugLog.log("dx: " + dx);
            DebugLog.log("dy: " + dy);
            DebugLog.log("t: " + scrollTotal);

            float t = dy;
            // Computed once, on the first scroll event, as twice the toolbar height. Scrolling
            // that many pixels changes alpha by 1.0. Example: a 100 px toolbar gives alphaLen 200,
            // so dy 50 changes alpha by 0.25.
            if (alphaLen == 0) {
                alphaLen = getResources().getDimensionPixelSize(R.dimen.toolbar_height) * 2;
            }
            // up
            if (t < 0) {
                alpha += (-t / alphaLen);
            } else {
                // Scrolling down fades the toolbar only once the total has passed its height, so
                // the first toolbar-height of scrolling leaves it opaque. Scrolling up always
                // brings it back.
                if (scrollTotal > mToolbar.getHeight()) {
                    alpha -= (t / alphaLen);
                }
            }
            DebugLog.log("alpha: " + alpha);

            // Keeps alpha in 0..1. Without the clamp, repeated upward scrolls would push it above
            // 1, and later downward scrolls would take longer to fade.
            alpha = Math.max(alpha, 0F);
            alpha = Math.min(alpha, 1F);

            // mToolbar's enabled flag records the current state, so setToolBarEnabled runs only
            // when alpha crosses 0.5, not on every event.
            if (alpha > 0.5) {
                showActionbarShadow();
                if (!mToolbar.isEnabled()) {
                    setToolBarEnabled(true);
                    mToolbar.setEnabled(true);
                }
            } else {
                hideActionbarShadow();
                if (mToolbar.isEnabled()) {
                    setToolBarEnabled(false);
                    mToolbar.setEnabled(false);
                }
            }
            ViewCompat.setAlpha(mToolbar, alpha);
        }
    };

    /**
     * Resets both overlays before starting the task. Needs mInfo, which onCreate sets from the
     * posted event's Info or, when the screen is recreated, from its saved state.
     */
    private void refesh() {
        error_layout.setVisibility(View.GONE);
        loading_layout.setVisibility(View.VISIBLE);
        String m = mInfo.getM();
        String nid = mInfo.getNid();
        String url = mInfo.getUrl();
        // Each call builds a new task, so a retry from the error overlay sends a new request. Its
        // callback is onNetRequestListener.
        new SpecialTopicTask(getApplicationContext(), m, nid, url)
                .start(onNetRequestListener, new String[0]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_layout:
                refesh();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_topic);
        EventBus eventBus = EventBus.getDefault();
        InfoWrapper iw = eventBus.getStickyEvent(InfoWrapper.class);
        if (iw != null) {
            // Removing the sticky event stops a later launch of this screen from picking up the
            // same item again.
            eventBus.removeStickyEvent(iw);
            BaseInfo info = iw.getBaseInfo();
            // Only an Info is accepted. Any other BaseInfo, or no event at all, leaves mInfo null
            // here.
            if (info != null && info instanceof Info) {
                mInfo = (Info) info;
            }
        }
        // A recreated screen no longer has the sticky event; the item comes from its saved state.
        if (mInfo == null && savedInstanceState != null) {
            mInfo = savedInstanceState.getParcelable("info");
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.addOnScrollListener(listener);
        // Gives every row full width and content height by default.
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public LayoutParams generateDefaultLayoutParams() {
                return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
        };
        recyclerView.setLayoutManager(manager);
        RecyclerView.ItemDecoration itemDecoration = new SpecialTopicItemDecoration(this, 1);
        recyclerView.addItemDecoration(itemDecoration);

        error_layout = findViewById(R.id.error_layout);
        error_layout.setOnClickListener(this);
        loading_layout = findViewById(R.id.loading_layout);

        mToolbar = configToolbar(R.menu.activity_share, 0, R.drawable.actionbar_back);
        // The navigation icon behaves like the system back button.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        refesh();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the item so that a recreated screen, which has lost the sticky event, can reload
        // the same topic.
        outState.putParcelable("info", mInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                // Sharing needs both the loaded topic and the item. Before a successful load, a
                // tap on share does nothing here, but it still goes on to super.
                if (mTopic != null && mInfo != null) {
                    ShareInfo shareInfo = new ShareInfo(mTopic.getShorturl(), mInfo.getTitle(),
                            mInfo.getSummary(), mInfo.getImgurl(), null, false);
                    ShareHelper shareHelper = new ShareHelper(this, shareInfo, null, null, true);
                    shareHelper.share();
                }
                break;
        }
        return super.onMenuItemClick(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Redraws the rows on return to this screen. The adapter exists only after a successful
        // load.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
