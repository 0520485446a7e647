/*
 * Stand-in for iFlytek's SpeechError (a cloud speech service, not rebuilt).
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
	private static final long serialVersionUID = 1L;
}
