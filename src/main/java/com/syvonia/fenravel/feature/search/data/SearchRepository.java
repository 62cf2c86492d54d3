/*
 * Process-wide access point for the search endpoints. The lazily created singleton builds one
 * SearchApi against the production base URL. Each method starts its request on a new thread and
 * delivers the result on the Android main thread to a NetworkCallback. Delivery goes through
 * BaseSubscriber, which gets a TypeToken for BaseResponse of the expected body type, since generic
 * types are erased at runtime.
 */
package com.syvonia.fenravel.feature.search.data;

import com.google.gson.reflect.TypeToken;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.feature.search.entity.SearchCallList;
import com.syvonia.fenravel.feature.search.entity.SearchHotList;
import com.syvonia.fenravel.feature.search.entity.TipsList;
import com.syvonia.fenravel.network.RetrofitClient;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.BaseSubscriber;
import com.syvonia.fenravel.network.base.NetworkCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SearchRepository {

    private SearchApi api;
    /**
     * Created on first getInstance call and then shared by all presenters.
     */
    private static SearchRepository instance = null;

    public static SearchRepository getInstance() {
        if (instance == null) {
            synchronized (SearchRepository.class) {
                instance = new SearchRepository();
            }
        }
        return instance;
    }

    private SearchRepository() {
        // The Retrofit service is built once here, so every request from this repository uses the
        // same base URL.
        api = RetrofitClient.createService(SearchApi.class, AppConfig.PROD_BASE_URL);
    }

    public void fetchTips(NetworkCallback<TipsList> mCallback, String queryTxt) {
        // subscribeOn moves the request off the caller's thread wherever it sits in the chain;
        // observeOn makes the callback run on the main thread, so presenters may touch views
        // directly.
        instance.api.getSuggestList(queryTxt)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new BaseSubscriber<TipsList>(mCallback,
                            new TypeToken<BaseResponse<TipsList>>() {
                            }));
    }

    public void fetchHotWords(NetworkCallback<SearchHotList> mCallback) {
        instance.api.getHotWordList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new BaseSubscriber<SearchHotList>(mCallback, new TypeToken<BaseResponse<SearchHotList>>() {
                    }));
    }

    public void submitFeedback(NetworkCallback<String> mCallback, String feedback) {
        instance.api.getUserSearchFeedback(feedback)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new BaseSubscriber<String>(mCallback, new TypeToken<BaseResponse<String>>() {
                    }));
    }

    public void searchCalls(NetworkCallback<SearchCallList> mCallback, String keyword, int pageNumber, int pageSize) {
        // Page number and size are passed through unchanged; the presenter decides which page to
        // ask for.
        instance.api.getCallSearch(keyword, pageNumber, pageSize)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new BaseSubscriber<SearchCallList>(mCallback, new TypeToken<BaseResponse<SearchCallList>>() {
                    }));
    }
}
