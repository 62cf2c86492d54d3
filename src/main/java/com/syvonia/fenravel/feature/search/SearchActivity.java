package com.syvonia.fenravel.feature.search;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.feature.search.contract.SearchContract;
import com.syvonia.fenravel.feature.search.contract.SuggestContract;
import com.syvonia.fenravel.feature.search.presenter.SearchPresenterImpl;
import com.syvonia.fenravel.feature.search.presenter.SuggestPresenterImpl;

import java.util.List;

/**
 * 搜索首页（路由 /search/main）：热词、搜索历史（可清空）、输入时的联想词；提交一个词打开结果页。
 */
@Route(path = "/search/main")
public class SearchActivity extends AppCompatActivity {

    private final SearchPresenterImpl searchPresenter = new SearchPresenterImpl();
    private final SuggestPresenterImpl suggestPresenter = new SuggestPresenterImpl();
    private EditText input;
    private LinearLayout hotWordsView;
    private LinearLayout historyView;
    private LinearLayout suggestionsView;
    private View homeView;
    private boolean active;

    /** 搜索首页的界面回调 */
    private final SearchContract.SearchView searchView = new SearchContract.SearchView() {
        @Override
        public void attachView(SearchContract.SearchPresenter presenter) {
        }

        @Override
        public SearchContract.SearchPresenter getView() {
            return searchPresenter;
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void showHistory(boolean visible) {
            fillWords(historyView, visible ? searchPresenter.getHistory() : null);
        }

        @Override
        public void showFeedback(String keyword) {
        }

        @Override
        public void showHotWords(boolean visible) {
            fillWords(hotWordsView, visible ? searchPresenter.getHotWords() : null);
        }

        @Override
        public void showRefresh(boolean refresh) {
            showHistory(true);
        }

        @Override
        public boolean isActive() {
            return active;
        }
    };

    /** 联想词的界面回调 */
    private final SuggestContract.SuggestView suggestView = new SuggestContract.SuggestView() {
        @Override
        public void attachView(SuggestContract.SuggestPresenter presenter) {
        }

        @Override
        public SuggestContract.SuggestPresenter getView() {
            return suggestPresenter;
        }

        @Override
        public android.app.Activity getActivity() {
            return SearchActivity.this;
        }

        @Override
        public void showSuggestions(List<String> result) {
            fillWords(suggestionsView, result);
            suggestionsView.setVisibility(View.VISIBLE);
            homeView.setVisibility(View.GONE);
        }

        @Override
        public void hideSuggestions() {
            suggestionsView.setVisibility(View.GONE);
            homeView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean isActive() {
            return active;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        input = findViewById(R.id.search_input);
        hotWordsView = findViewById(R.id.search_hot_words);
        historyView = findViewById(R.id.search_history);
        suggestionsView = findViewById(R.id.search_suggestions);
        homeView = findViewById(R.id.search_home);
        findViewById(R.id.search_clear_history).setOnClickListener(v -> searchPresenter.clearHistory());
        findViewById(R.id.search_submit).setOnClickListener(v -> suggestPresenter.submitSearch(input.getText()));
        input.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                suggestPresenter.submitSearch(input.getText());
                return true;
            }
            return false;
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                suggestPresenter.fetchSuggestions(s);
            }
        });
        active = true;
        searchPresenter.attachView(searchView);
        suggestPresenter.attachView(suggestView);
        searchPresenter.loadHotWords();
    }

    @Override
    protected void onResume() {
        super.onResume();
        searchPresenter.onViewResumed();
    }

    @Override
    protected void onDestroy() {
        active = false;
        searchPresenter.detachView();
        suggestPresenter.detachView();
        super.onDestroy();
    }

    /** 每个词一行，点一下就搜索这个词 */
    private void fillWords(LinearLayout container, List<String> words) {
        container.removeAllViews();
        if (words == null) {
            return;
        }
        for (final String word : words) {
            TextView item = new TextView(this);
            item.setText(word);
            item.setPadding(0, 16, 0, 16);
            item.setOnClickListener(v -> suggestPresenter.submitSearch(word));
            container.addView(item);
        }
    }
}
