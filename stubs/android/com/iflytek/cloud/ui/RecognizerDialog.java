/*
 * Stand-in for iFlytek's RecognizerDialog (a cloud recognizer and a microphone, not rebuilt): the
 * dialog takes typed words in place of speech and hands the listener one last result built from
 * them in the recognizer's JSON form, {"ws":[{"cw":[{"w":"word"}]}, ...]}.
 */
package com.iflytek.cloud.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognizerDialog {
	AlertDialog dialog;
	EditText words;
	RecognizerDialogListener listener;

	public RecognizerDialog(Context context, InitListener initListener) {
		words = new EditText(context);
		dialog = new AlertDialog.Builder(context).setTitle("语音输入").setView(words)
				.setPositiveButton("完成", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						// onError is never called here, while iFlytek's dialog reports failed
						// recognition to it.
						listener.onResult(new RecognizerResult(toResultJson(words.getText().toString())), true);
						words.setText("");
					}
				}).create();
		initListener.onInit(0);
	}

	static String toResultJson(String text) {
		JSONArray ws = new JSONArray();
		try {
			for (String w : text.trim().split("\\s+")) {
				ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", w))));
			}
			return new JSONObject().put("ws", ws).toString();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		dialog.show();
	}

	public void cancel() {
		dialog.cancel();
	}

	public void destroy() {
		dialog.dismiss();
	}
}
