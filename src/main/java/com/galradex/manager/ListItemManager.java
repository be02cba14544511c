/*
 * Wraps a list of serializable items. The list is created on the first add or addAll, and reads on
 * a missing list answer with null, false or -1 instead of throwing.
 */
package com.galradex.manager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListItemManager<T extends Serializable> implements Serializable {
	protected String mgrName = ListItemManager.class.getName();

	private static final long serialVersionUID = 1368316850430446733L;
	protected List<T> dataList;

	public ListItemManager() {
	}

	/**
	 * Stores the given list itself, so changes made through this manager and through the caller's
	 * reference affect the same list.
	 */
	public ListItemManager(List<T> list) {
		this();
		this.dataList = list;
	}

	/**
	 * 根据索引删除对象
	 */
	public final boolean removeAt(int index) {
		if (this.dataList != null) {
			this.dataList.remove(index);
			return true;
		}

		return false;
	}

	public boolean add(T item) {
		if (this.dataList == null)
			this.dataList = new ArrayList<T>();
		this.dataList.add(item);

		return true;
	}

	public final boolean addAll(List<T> list) {
		if (this.dataList == null)
			this.dataList = new ArrayList<T>();
		this.dataList.addAll(list);

		return true;
	}

	public final T get(int index) {
		if (this.dataList != null)
			return this.dataList.get(index);
		return null;
	}

	public final boolean remove(Serializable item) {
		if (this.dataList != null)
			return this.dataList.remove(item);
		return false;
	}

	public final void clear() {
		if (this.dataList != null)
			this.dataList.clear();
	}

	/**
	 * Returns -1, not 0, when no list exists yet, so loops bounded by size() run zero times.
	 */
	public final int size() {
		if (this.dataList != null)
			return this.dataList.size();
		return -1;
	}

	public final List<T> getDataList() {
		return this.dataList;
	}
}
