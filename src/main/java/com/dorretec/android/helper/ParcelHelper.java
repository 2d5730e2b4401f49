package com.dorretec.android.helper;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 앱의 R.styleable 값을 이름으로 읽는다 (라이브러리는 앱의 R 을 직접 참조할 수 없다).
 */
public class ParcelHelper {
	private Class<?> styleableClass = null;

	/**
	 * @param packageName R 클래스의 패키지, 비어 있으면 앱의 패키지
	 */
	public ParcelHelper(String packageName, Context context) {
		String rPackage = (packageName == null || packageName.length() == 0) ? context.getPackageName() : packageName;
		try {
			styleableClass = Class.forName(rPackage + ".R$styleable", true, context.getClassLoader());
		} catch (ClassNotFoundException e) {
			styleableClass = null;
		}
	}

	public int[] getStyleableArray(String name) {
		Object value = read(name);
		return value instanceof int[] ? (int[]) value : null;
	}

	public int getStyleableId(String styleable, String attr) {
		Object value = read(styleable + "_" + attr);
		return value instanceof Integer ? (Integer) value : 0;
	}

	private Object read(String fieldName) {
		if (styleableClass == null) {
			return null;
		}
		try {
			Field field = styleableClass.getField(fieldName);
			return field.get(null);
		} catch (Exception e) {
			return null;
		}
	}
}
