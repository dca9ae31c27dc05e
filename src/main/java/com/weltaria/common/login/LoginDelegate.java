package com.weltaria.common.login;

/**
 * 第三方登录的回调，PayManagerTemplate.thirdUserLogin接收
 */
public interface LoginDelegate {
}
