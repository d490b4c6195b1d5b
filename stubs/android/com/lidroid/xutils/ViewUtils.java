/* Stand-in for xUtils (com.lidroid.xutils) written for this app from its callers. Not the real library. */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(Activity activity) {
		injectObject(activity, activity);
	}

	public static void inject(Object handler, View root) {
		injectObject(handler, root);
	}

	private static View find(Object root, int id) {
		return root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
	}

	/**
	 * Only ViewInject fields and OnItemClick methods are wired here, whereas xUtils also handles
	 * resource and preference injection and other event annotations such as OnClick.
	 */
	private static void injectObject(final Object handler, Object root) {
		for (Class<?> cls = handler.getClass(); cls != null && !cls.getName().startsWith("android.")
				&& !cls.getName().startsWith("java."); cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null)
					continue;
				View view = find(root, inject.value());
				if (view == null)
					continue;
				field.setAccessible(true);
				try {
					field.set(handler, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
			for (final Method method : cls.getDeclaredMethods()) {
				OnItemClick click = method.getAnnotation(OnItemClick.class);
				if (click == null)
					continue;
				method.setAccessible(true);
				for (int id : click.value()) {
					View view = find(root, id);
					if (!(view instanceof AdapterView))
						continue;
					((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
							try {
								method.invoke(handler, parent, v, position, rowId);
							} catch (InvocationTargetException e) {
								throw new RuntimeException(e.getCause());
							} catch (IllegalAccessException e) {
								throw new RuntimeException(e);
							}
						}
					});
				}
			}
		}
	}
}
