/*
 * Stand-in for PersistentCookieJar's ClearableCookieJar (com.github.franmontiel:PersistentCookieJar,
 * served only from JitPack): an okhttp3 CookieJar that can drop its session cookies or all cookies.
 */
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {

    /** Drops the cookies that live only in memory (no expiry). */
    void clearSession();

    /** Drops every cookie, in memory and in storage. */
    void clear();
}
