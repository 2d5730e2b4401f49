package com.dorretec.android.view;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wrapper over one private preferences file. Getters return a fixed default for a missing key, and
 * setters write through commit, which finishes the disk write before returning.
 */
public class MezzoPreferences 
{
	private SharedPreferences preferences	= null;

	public MezzoPreferences(Context context)
	{
		preferences = context.getSharedPreferences("Mezzo_Preference", Context.MODE_PRIVATE);
	}

	/**
	 * 저장되어진 아이템이 존재하는지 확인
	 * 
	 * @param item : 확인하고자 하는 아이템
	 * @return 존재여부
	 */
	public boolean exist(String item)
	{
		return (preferences != null ? preferences.contains(item) : false);
	}
	
	/**
	 * bool형으로 저장된 아이템 가져오는 함수
	 * @param item : 아이템 이름
	 * @return bool값
	 */
	public boolean getBoolean(String item)
	{
		// A value stored under the same key with another type makes the getter throw
		// ClassCastException.
		return (preferences != null ? preferences.getBoolean(item, false) : false);
	}
	
	/**
	 * 문자형으로 저장된 아이템 가져오는 함수
	 * @param item : 아이템 이름
	 * @return 문자열
	 */
	public String getString(String item)
	{
		// A missing key gives an empty string rather than null.
		return (preferences != null ? preferences.getString(item, "") : "");
	}
	
	/**
	 * 정수형으로 저장된 아이템 가져오는 함수
	 * @param item : 아이템 이름
	 * @return 정수
	 */
	public int getInt(String item)
	{
		// A missing key gives -1, so a stored -1 cannot be told apart from absence; check exist()
		// when that matters.
		return (preferences != null ? preferences.getInt(item, -1) : -1);
	}

	/**
	 * 실수형으로 저장된 아이템 가져오는 함수
	 * @param item : 아이템 이름
	 * @return 실수
	 */
	public float getFloat(String item)
	{
		return (preferences != null ? preferences.getFloat(item, -1) : -1);
	}

	/**
	 * 장정수로 저장된 아이템 가져오는 함수
	 * @param item : 아이템 이름
	 * @return 장정수
	 */
	public long getLong(String item)
	{
		return (preferences != null ? preferences.getLong(item, -1) : -1);
	}

	/**
	 * 저장되어진 파일값을 초기화 시키는 함수
	 */
	public void setRemoveAllPreference()
	{
		SharedPreferences.Editor prefEditor = null;
		if( preferences != null )
			prefEditor = preferences.edit();

		if( prefEditor != null )
		{
			prefEditor.clear();
			// Removes every key in this file, not only those this class wrote.
			prefEditor.commit();
		}
	}
	
	/**
	 * 저장되어진 파일값의 해당 아이템 삭제하는 함수
	 * @param item : 아이템 이름
	 */
	public void setRemoveItem(String item)
	{
		SharedPreferences.Editor prefEditor = null;
		if( preferences != null )
			prefEditor = preferences.edit();

		if( prefEditor != null )
		{
			prefEditor.remove(item);
			prefEditor.commit();
		}
	}
	
	/**
	 * Bool형으로 아이템 저장하는 함수
	 * @param item : 아이템 이름 (키값)
	 * @param value : 저장하고자 하는 bool값
	 */
	public void setBoolean(String item, boolean value)
	{
		SharedPreferences.Editor prefEditor = null;
		if( preferences != null )
			prefEditor = preferences.edit();

		if( prefEditor != null )
		{
			prefEditor.putBoolean(item, value);
			prefEditor.commit();
		}
	}

	/**
	 * 문자를 아이템 저장하는 함수
	 * @param item : 아이템 이름 (키값)
	 * @param value : 저장하고자 하는 문자열
	 */
	public void setString(String item, String value)
	{
		SharedPreferences.Editor prefEditor = null;
		if( preferences != null )
			prefEditor = preferences.edit();

		if( prefEditor != null )
		{
			prefEditor.putString(item, value);
			prefEditor.commit();
		}
	}

	public void setInt(String item, int value)
	{
		SharedPreferences.Editor prefEditor = null;
		if( preferences != null )
			prefEditor = preferences.edit();
		
		if( prefEditor != null )
		{
			prefEditor.putInt(item, value);
			prefEditor.commit();
		}
	}
	
	public void setFloat(String item, float value)
	{
		SharedPreferences.Editor prefEditor = null;
		if( preferences != null )
			prefEditor = preferences.edit();
		
		if( prefEditor != null )
		{
			prefEditor.putFloat(item, value);
			prefEditor.commit();
		}
	}
	
	public void setLong(String item, long value)
	{
		SharedPreferences.Editor prefEditor = null;
		if( preferences != null )
			prefEditor = preferences.edit();
		
		if( prefEditor != null )
		{
			prefEditor.putLong(item, value);
			prefEditor.commit();
		}
	}
}
