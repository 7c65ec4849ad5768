/*
 * Keeps exactly one of five views visible at a time through show(): hot words, suggestions,
 * results, an empty notice or a loading view. Text changes go to suggest(), which asks SuggestTask
 * and shows the answer only if it still matches the box. The editor's search action, a hot-word
 * row, a suggestion and the launch extra all end in onGoto. onGoto puts the words in the box,
 * shows loading and runs SearchTask. The results list is shared with ResultAdapter, so the result
 * rows change by clearing and refilling that list and then notifying the adapter.
 */
package com.qihoo360.daily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.adapter.HotNewsAdapter;
import com.qihoo360.daily.adapter.OnGotoListener;
import com.qihoo360.daily.adapter.SuggestAdapter;
import com.qihoo360.daily.model.HotNews;
import com.qihoo360.daily.model.SearchNews;
import com.qihoo360.daily.model.SearchResponse;
import com.qihoo360.daily.model.Suggest;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.task.BaseNetTask;
import com.qihoo360.daily.task.HotNewsTask;
import com.qihoo360.daily.task.SuggestTask;
import com.qihoo360.daily.util.ApiUrls;
import com.qihoo360.daily.util.AppUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * News search (the index menu, the image pages, article tags and hot-search rows; extras
 * "tag_search" for the words to search, "from"). Shows the hot words until something is typed,
 * suggestions while typing (SuggestTask), and the results of buildSearchUri (SearchResponse); a
 * result opens in SearchDetailActivity.
 */
public class SearchActivity extends BaseActivity implements OnGotoListener {

    private EditText searchText;
    private ListView hotList;
    private ListView suggestList;
    private ListView resultList;
    private TextView emptyView;
    private View loading;
    private SuggestAdapter suggestAdapter;
    /**
     * Backing store of resultAdapter, since ArrayAdapter keeps the list it is given; it is only
     * changed in place and never replaced.
     */
    private final List<SearchNews> results = new ArrayList<>();
    private ResultAdapter resultAdapter;
    /** Set while the box shows the searched words, so the text change asks for no suggestions. */
    private boolean searching;
    /** Searches started; a suggestion answer asked for before the latest one is dropped. */
    private int searches;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        configToolbar(0, 0, R.drawable.ic_launch_back).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        searchText = (EditText) findViewById(R.id.et_search);
        hotList = (ListView) findViewById(R.id.lv_hot);
        suggestList = (ListView) findViewById(R.id.lv_suggest);
        resultList = (ListView) findViewById(R.id.lv_result);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        loading = findViewById(R.id.loading);

        // Starts with no suggestions; setSuggest fills it when an answer arrives and clears it
        // when the text becomes empty.
        suggestAdapter = new SuggestAdapter(null);
        suggestAdapter.setOnGotoListener(this);
        suggestList.setAdapter(suggestAdapter);
        resultAdapter = new ResultAdapter();
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes results directly, because resultList shows exactly that list
                // through resultAdapter.
                Intent intent = new Intent(SearchActivity.this, SearchDetailActivity.class);
                intent.putExtra("url", results.get(position).getUrl());
                intent.putExtra("from", "search");
                startActivity(intent);
            }
        });
        hotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The hot list's adapter is a HotNewsAdapter, so its items are HotNews; the title
                // becomes the words to search.
                onGoto(((HotNews) parent.getItemAtPosition(position)).getTitle());
            }
        });
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the keyboard's search action and a hardware search key start a search;
                // returning true consumes the event, and any other action falls through to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    onGoto(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText in onGoto fires this watcher synchronously, so the flag set around that
                // call keeps a search from asking for suggestions of its own words.
                if (!searching) {
                    suggest(s.toString().trim());
                }
            }
        });

        // A tag from the launching screen searches at once and skips loading hot words; otherwise
        // the hot list is shown and filled.
        String tag = getIntent().getStringExtra("tag_search");
        if (!TextUtils.isEmpty(tag)) {
            onGoto(tag);
        } else {
            loadHotWords();
        }
    }

    @SuppressWarnings("unchecked")
    private void loadHotWords() {
        // Shown before the request, so the hot list is the visible view while the words load.
        show(hotList);
        new HotNewsTask(this).start(new HttpCallback<Object, Object>() {
            @Override
            public void onNetRequest(int id, Object result) {
                // The task hands back an untyped result, which is cast here to a HotNews list; a
                // new adapter replaces any earlier one.
                hotList.setAdapter(new HotNewsAdapter(SearchActivity.this, (List<HotNews>) result));
            }
        }, new Void[0]);
    }

    private void suggest(final String word) {
        // Empty text (the caller has already trimmed it) drops old suggestions and returns to the
        // hot list without a request.
        if (TextUtils.isEmpty(word)) {
            suggestAdapter.setSuggest(null);
            show(hotList);
            return;
        }
        // Snapshot of the search count. For example, typing "ab" captures 0, then pressing search
        // makes searches 1, so the "ab" answer fails asked == searches and is ignored.
        final int asked = searches;
        new SuggestTask(this, word).start(new HttpCallback<Void, Suggest>() {
            @Override
            public void onNetRequest(int id, Suggest suggest) {
                // A late answer for older text, or one that a search has overtaken, is dropped.
                if (asked == searches && word.equals(searchText.getText().toString().trim())) {
                    suggestAdapter.setSuggest(suggest);
                    show(suggestList);
                }
            }
        });
    }

    /** Searches the words (a suggestion, a hot word, the tag or the typed text). */
    @Override
    public void onGoto(String words) {
        // Null, empty and whitespace-only words are ignored, so nothing on screen changes.
        if (TextUtils.isEmpty(words) || TextUtils.isEmpty(words.trim())) {
            return;
        }
        // Bumped first, so any suggestion request already in flight is discarded when it returns.
        searches++;
        searching = true;
        searchText.setText(words);
        // Puts the cursor after the inserted words.
        searchText.setSelection(words.length());
        searching = false;
        AppUtils.hideKeyboard(this);
        show(loading);
        new SearchTask(words).start(new HttpCallback<Void, SearchResponse>() {
            @Override
            public void onNetRequest(int id, SearchResponse response) {
                results.clear();
                // A null response (SearchTask's failure value), a nonzero code or a missing result
                // all leave the list empty, which shows emptyView.
                if (response != null && response.getCode() == 0 && response.getResult() != null) {
                    results.addAll(response.getResult());
                }
                resultAdapter.notifyDataSetChanged();
                show(results.isEmpty() ? emptyView : resultList);
            }
        });
    }

    private void show(View which) {
        // Exactly one of the five views ends up VISIBLE; a view not in this array would leave all
        // five hidden.
        for (View v : new View[]{hotList, suggestList, resultList, emptyView, loading}) {
            v.setVisibility(v == which ? View.VISIBLE : View.GONE);
        }
    }

    /** Posts the words to buildSearchUri; null on any failure. */
    private class SearchTask extends BaseNetTask<Void, Void, SearchResponse> {
        private final String words;

        SearchTask(String words) {
            this.words = words;
        }

        @Override
        protected SearchResponse doInBackground(Void... params) {
            try {
                List<NameValuePair> post = new ArrayList<>();
                // Form fields of the POST: the words under kws and a fixed src.
                post.add(new BasicNameValuePair("kws", words));
                post.add(new BasicNameValuePair("src", "search"));
                String json = HttpUtils2.post(ApiUrls.buildSearchUri(SearchActivity.this), post);
                // Parses the body into a SearchResponse; any exception on the way, network or
                // parsing, is caught and becomes null for the callback.
                return Application.getGson().fromJson(json, SearchResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    private class ResultAdapter extends ArrayAdapter<SearchNews> {
        ResultAdapter() {
            // Passes results itself, so the adapter and the activity share one list; tv_title is
            // the text view that ArrayAdapter fills.
            super(SearchActivity.this, R.layout.hotnews_item, R.id.tv_title, results);
        }

        @Override
        public View getView(int position, View convertView, android.view.ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            ((TextView) view.findViewById(R.id.tv_title)).setText(getItem(position).getTitle());
            // super.getView fills tv_title from the item's toString; the line above overwrites
            // that text with the item's title before the row is returned.
            return view;
        }
    }
}
