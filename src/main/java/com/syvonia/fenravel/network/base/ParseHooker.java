package com.syvonia.fenravel.network.base;

/**
 * Parses a response body in place of a TypeToken.
 */
public interface ParseHooker<T> {

    BaseResponse<T> parse(String json);
}
