package com.syvonia.fenravel.network.base;

/**
 * The backend's envelope: {"errorid": int, "errordesc": String, "vdata": T}.
 */
public class BaseResponse<T> {
    public int errorid;
    public String errordesc;
    public T vdata;
}
