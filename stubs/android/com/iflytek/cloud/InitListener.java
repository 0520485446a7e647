/*
 * Stand-in for iFlytek's InitListener (a cloud speech service, not rebuilt): told the recognizer's
 * start code, 0 for success.
 */
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
