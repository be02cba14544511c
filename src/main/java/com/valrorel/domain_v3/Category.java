/*
 * Represents a category tree that moves between JSON and Android Parcels. parseJson and toJson
 * recurse through the sub array, and writeToParcel and the Parcel constructor recurse through the
 * child list, so one call carries a whole tree. Both JSON directions use the same keys, so a tree
 * survives a toJson then parseJson round trip.
 */
package com.valrorel.domain_v3;

import android.os.Parcel;
import android.os.Parcelable;

import com.galradex.domain.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category extends BaseModel implements Parcelable {

	private static final long serialVersionUID = 5542853871090068114L;
	
	private int contentNumber;
	
	private int type;  // 类型
	
	private int openType; // 打开方式
	
	private String pic;  // 图片
	
	private List<Category> subCategoryList; // 子栏目

	@Override
	public boolean parseJson(JSONObject json) {
		
		// A child that fails to parse aborts the whole parse with false, but this node's fields
		// and the children parsed before it stay set. An absent or empty sub array leaves
		// subCategoryList null.
		try {
			if (json.has("categoryID")) setId(json.getLong("categoryID"));
			if (json.has("categoryName")) setName(json.getString("categoryName"));
			if (json.has("pic")) setPic(json.getString("pic"));
			if (json.has("type")) setType(json.getInt("type"));
			if (json.has("openType")) setOpenType(json.getInt("openType"));
			
			if (json.has("sub")) {
				JSONArray subArray = json.getJSONArray("sub");
				if (subArray.length() > 0) {
					List<Category> subCategoryList = new ArrayList<Category>();
					for (int index = 0; index < subArray.length(); index++) {
						Category category = new Category();
						if (! category.parseJson(subArray.getJSONObject(index))) {
							throw new JSONException("解析子类别时出错了");
						}
						subCategoryList.add(category);
					}
					this.setSubCategoryList(subCategoryList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	@Override
	public JSONObject toJson() {
		// Output keys mirror parseJson. sub is omitted when the list is null or empty, and the
		// method returns null if any put throws.
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("categoryID", getId());
			json.put("categoryName", getName());
			json.put("type", getType());
			json.put("pic", getPic());
			json.put("openType", getOpenType());
			List<Category> subCategorys = getSubCategoryList();
			if (subCategorys != null && ! subCategorys.isEmpty() )  {
				JSONArray jsonArray = new JSONArray();
				for (Category category : subCategorys) {
					jsonArray.put(category.toJson());
				}
				json.put("sub", jsonArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<Category> getSubCategoryList() {
		return subCategoryList;
	}

	public void setSubCategoryList(List<Category> categoryList) {
		this.subCategoryList = categoryList;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getOpenType() {
		return openType;
	}

	public void setOpenType(int openType) {
		this.openType = openType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order is id, name, type, openType, pic, then the sub-list, and it must match the read order
	 * in the Parcel constructor. writeList sends each child back through this method.
	 */
	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeLong(getId());
		dest.writeString(getName());
		dest.writeInt(this.type);
		dest.writeInt(this.openType);
		dest.writeString(this.pic);
		dest.writeList(this.subCategoryList);
	}
	
	/**
	 * Android uses CREATOR to rebuild Category instances from a Parcel, including each child that
	 * readList brings back in the constructor.
	 */
	public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {

		@Override
		public Category createFromParcel(Parcel source) {
			return new Category(source);
		}

		@Override
		public Category[] newArray(int size) {
			return new Category[size];
		}
		
	};
	
	public Category() {
		
	}
	
	Category(Parcel source) {
		setId(source.readLong());
		setName(source.readString());
		this.type = source.readInt();
		this.openType = source.readInt();
		this.pic = source.readString();
		// Unlike parseJson, this always leaves subCategoryList non-null. A category that had no
		// children comes back from a Parcel with an empty list rather than null.
		subCategoryList = new ArrayList<Category>();
		source.readList(subCategoryList,Category.class.getClassLoader());
	}

}
