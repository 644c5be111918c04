/*
 * Holds one form entry built by StyleConfig.parseItems: its shown title and value, the request
 * pair that collectParams submits, and state flags and indexes, mostly public fields read and
 * written directly.
 */
package cn.dordator.shequadmin.features.cloud.styleitem.superclass;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;

public class SuperItem implements Serializable {
	public SuperItem(@NonNull String title, @NonNull String value, @NonNull String param_key,
			@NonNull String param_value) {
		super();
		this.title = title;
		this.paramKey = param_key;
		this.value = value;
		this.paramValue = param_value;
	}

	public SuperItem(@NonNull String title, @NonNull String value, @NonNull String param_key, @NonNull String param_value,
			@NonNull boolean expanded) {
		super();
		this.title = title;
		this.paramKey = param_key;
		this.value = value;
		this.paramValue = param_value;
		// Only this constructor sets flagged, from expanded; the other leaves it false.
		this.flagged = expanded;
	}

	@NonNull
	public String title;
	@NonNull
	public String paramKey;
	@NonNull
	public String value;
	@NonNull
	public String paramValue;
	@NonNull
	public boolean flagged;
	/**
	 * When false, StyleConfig.collectParams adds nothing for this item and skips its checks.
	 */
	public boolean submittable = true;
	public boolean selected;
	public String totalAmount;
	public String discountAmount;
	public boolean showStar = true;
	public boolean required = true;
	/**
	 * count starts at -1, as do skuIndex and skuId until parseItems reads them for "sku" items.
	 */
	public int count = -1;
	public String kind = "";
	public int position;
	public int skuIndex = -1;
	public int skuId = -1;
	/**
	 * Null until parseItems links a group child to this item as its parent.
	 */
	public ArrayList<SuperItem> subItems;
	public boolean readOnly = false;

	public int getCount() {
		return count;
	}

	public String getParamKey() {
		return paramKey;
	}

	public String getParamValue() {
		return paramValue;
	}

	@NonNull
	public String getValue() {
		return value;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setCount(int count) {
		this.count = count;

	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void setParamKey(String paramKey) {
		this.paramKey = paramKey;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}

	public void setValue(@NonNull String value) {
		this.value = value;
	}

}
