/*
 * Keeps OkHttp cookies in two layers behind a shared instance: an in-memory CookieCache and a
 * CookiePersistor store. init must run first; until it does, both fields are null, saving does
 * nothing and loading returns an empty list. Responses add every cookie to the cache but only
 * persistent ones to the store. Requests get the cache cookies matching the URL, while expired
 * ones are removed from both layers. The methods that touch the layers are synchronized on the
 * instance; init is not.
 */
package com.syvonia.fenravel.network.cookie;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.cache.CookieCache;
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor;
import com.syvonia.fenravel.db.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class AppCookieJar implements ClearableCookieJar {

    private CookieCache cookieCache;
    private CookiePersistor cookiePersistor;
    private static AppCookieJar instance;

    public static AppCookieJar getInstance() {
        if (instance == null) {
            synchronized (AppCookieJar.class) {
                if (instance == null) {
                    instance = new AppCookieJar();
                }
            }
        }
        return instance;
    }

    /**
     * Fills the cache from the store so previously persisted cookies are sent again. It returns
     * the shared instance, so a call like getInstance().init(cache, persistor) can be chained.
     */
    public AppCookieJar init(CookieCache cookieCache, CookiePersistor cookiePersistor) {
        this.cookieCache = cookieCache;
        this.cookiePersistor = cookiePersistor;
        cookieCache.addAll(cookiePersistor.loadAll());
        return getInstance();
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (cookieCache != null && cookiePersistor != null) {
            cookieCache.addAll(cookies);
            cookiePersistor.saveAll(getPersistentCookies(cookies));
        }
    }

    private static List<Cookie> getPersistentCookies(List<Cookie> cookies) {
        List<Cookie> persistentCookies = new ArrayList<>();

        for (Cookie cookie : cookies) {
            if (cookie.persistent()) {
                persistentCookies.add(cookie);
            }
        }

        return persistentCookies;
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> expiredCookies = new ArrayList<>();
        List<Cookie> validCookies = new ArrayList<>();

        if (cookieCache != null) {
            Iterator<Cookie> it = cookieCache.iterator();
            while (it.hasNext()) {
                Cookie currentCookie = it.next();
                // Expiry is checked before the URL match, so an expired cookie for any host is
                // removed, and triggers the stored-user clear below, even if it would never have
                // been sent to this URL.
                if (isExpired(currentCookie)) {
                    expiredCookies.add(currentCookie);
                    it.remove();
                } else if (currentCookie.matches(url)) {
                    validCookies.add(currentCookie);
                }
            }
        }

        // any expired cookie also clears the stored user
        if(expiredCookies.size() > 0) {
            UserPrefs.getInstance().clearUser();
        }

        if (cookiePersistor != null) {
            cookiePersistor.removeAll(expiredCookies);
        }

        return validCookies;
    }

    private boolean isExpired(Cookie cookie) {
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    @Override
    public synchronized void clearSession() {
        // Drops session-only cookies by rebuilding the cache from the store, which holds only the
        // persistent ones that saveFromResponse wrote.
        if (cookieCache != null && cookiePersistor != null) {
            cookieCache.clear();
            cookieCache.addAll(cookiePersistor.loadAll());
        }
    }

    @Override
    public synchronized void clear() {
        if (cookieCache != null && cookiePersistor != null) {
            cookieCache.clear();
            cookiePersistor.clear();
        }
    }
}
