/*
 * Receives a login outcome: a string-keyed result map, an exception, or a cancellation.
 */
package com.weltaria.common.managers;

import java.util.Map;

//登录回调
public interface FacebookLoginCallback {
    void OnSuccess(Map<String, String> result);
    void onError(Exception e);
    void onCancel();
}
