/*
 * A single-method callback, so a lambda can receive the skip code, as the pay tests do.
 */
package com.weltaria.ad;

/**
 * 实名认证结果回调；onSkip表示跳过认证
 */
public interface CertificationDelegate {
	void onSkip(int code);
}
