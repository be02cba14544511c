package com.pelvenor.wheel.adapter;

import java.util.ArrayList;
import java.util.List;

public class ArrayWheelAdapter extends WheelAdapter{
	
	private String[] items;

	public ArrayWheelAdapter(String[] items){
		this.items = normalizeItems(items);
	}
	
	public void setItems(String[] items){
		this.items = this.normalizeItems(items);
		refreshWheel();
	}
	
	@Override
	public int getItemCount() {
		return items != null ? items.length : 0;
	}
	
	@Override
	public String getItem(int index){
		return items != null ? items[index] : null;
	}
	
	/**
	 * Items sit in plain array order, so position and index are the same number.
	 */
	@Override
	public int getItemPosition(int index){
		return index;
	}
	
	@Override
	public int getItemIndex(int index){
		return index;
	}
	
	@Override
	public void onItemSelected(int index){
		
	}
	
	// Drops duplicates and appends ".0" to items that have no decimal point.
	private String[] normalizeItems(String[] strs){
		List<String> list = new ArrayList<String>();
		// Each kept item is also rewritten in the caller's array, and a null array or null element
		// throws.
		for(int i = 0; i < strs.length; i++){
			if (!list.contains(strs[i])){
				if (!strs[i].contains("."))
					strs[i] += ".0";
				list.add(strs[i]);
			}
		}
		// An empty input gives an empty array, so getItemCount then reports 0.
		return list.toArray(new String[0]);
	}
}
