/*
 * Replacement for xUtils 2's ViewUtils (not served by any registry): fills @ViewInject fields with
 * the views of those ids, and hands the clicks, keys and item selections of the views named by
 * @OnClick, @OnKey and @OnItemSelected to the annotated methods, with the listener's own arguments.
 */
package com.lidroid.xutils;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemSelected;
import com.lidroid.xutils.view.annotation.event.OnKey;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(final Object target, View view) {
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				ViewInject vi = f.getAnnotation(ViewInject.class);
				if (vi != null) {
					f.setAccessible(true);
					try {
						f.set(target, view.findViewById(vi.value()));
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
			for (final Method m : c.getDeclaredMethods()) {
				m.setAccessible(true);
				if (m.getAnnotation(OnClick.class) != null) {
					for (int id : m.getAnnotation(OnClick.class).value()) {
						view.findViewById(id).setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								call(m, target, v);
							}
						});
					}
				}
				if (m.getAnnotation(OnKey.class) != null) {
					for (int id : m.getAnnotation(OnKey.class).value()) {
						view.findViewById(id).setOnKeyListener(new View.OnKeyListener() {
							public boolean onKey(View v, int keyCode, KeyEvent event) {
								return (Boolean) call(m, target, v, keyCode, event);
							}
						});
					}
				}
				if (m.getAnnotation(OnItemSelected.class) != null) {
					for (int id : m.getAnnotation(OnItemSelected.class).value()) {
						((AdapterView<?>) view.findViewById(id))
								.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
									public void onItemSelected(AdapterView<?> parent, View v, int position, long rowId) {
										call(m, target, parent, v, position, rowId);
									}

									public void onNothingSelected(AdapterView<?> parent) {
									}
								});
					}
				}
			}
		}
	}

	static Object call(Method m, Object target, Object... args) {
		try {
			return m.invoke(target, args);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
