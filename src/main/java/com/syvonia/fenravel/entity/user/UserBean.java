package com.syvonia.fenravel.entity.user;

/**
 * 当前用户（/api/client/user/queryUserInfo）
 */
public class UserBean {
}
