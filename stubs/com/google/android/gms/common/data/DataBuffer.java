package com.google.android.gms.common.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' DataBuffer (the services are not served here): a page of
 * items read by index, emptied by close.
 */
public abstract class DataBuffer<T>
{
	private final List<T> mItems;

	protected DataBuffer(List<T> items)
	{
		mItems = new ArrayList<T>(items);
	}

	public int getCount()
	{
		return mItems.size();
	}

	public T get(int index)
	{
		return mItems.get(index);
	}

	public void close()
	{
		mItems.clear();
	}
}
