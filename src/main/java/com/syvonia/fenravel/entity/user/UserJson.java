package com.syvonia.fenravel.entity.user;

/**
 * 用户接口（/api/user/info 等）的应答
 */
public class UserJson {
}
