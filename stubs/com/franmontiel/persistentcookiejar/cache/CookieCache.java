/*
 * Stand-in for PersistentCookieJar's CookieCache (JitPack only): the in-memory cookie set in front
 * of a CookiePersistor. Its iterator supports remove().
 */
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieCache extends Iterable<Cookie> {

    /** Adds the cookies, each replacing a held one with the same name, domain and path. */
    void addAll(Collection<Cookie> cookies);

    void clear();
}
