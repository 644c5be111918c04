/*
 * Describes one price line with text, price and left/right size and color values, and is filled by
 * annotation: each field's EntityDescribe name is the JSON key that JsonToEntity.fillEntity
 * matches it to. fromJsonObject is the entry point; it creates the instance and hands it to that
 * filler.
 */
package cn.dordator.shequadmin.bean.order;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.JsonToEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPrice extends Entity {

	@EntityDescribe(name = "text")
	public String text;
	/**
	 * Only this field sets needOpt = true; the others keep the annotation's default for that flag.
	 */
	@EntityDescribe(name = "price", needOpt = true)
	public String price;
	@EntityDescribe(name = "size_right")
	public String sizeRight;
	@EntityDescribe(name = "color_right")
	public String colorRight;
	@EntityDescribe(name = "size_left")
	public String sizeLeft;
	@EntityDescribe(name = "color_left")
	public String colorLeft;

	public static OrderPrice fromJsonObject(JSONObject json) throws JSONException {
		// Returns whatever fillEntity returns for the new instance, and any JSONException from it
		// passes straight to the caller.
		return JsonToEntity.fillEntity(new OrderPrice(), json);
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getColorLeft() {
		return colorLeft;
	}

	public String getColorRight() {
		return colorRight;
	}

	public String getPrice() {
		return price;
	}

	public String getSizeLeft() {
		return sizeLeft;
	}

	public String getSizeRight() {
		return sizeRight;
	}

	public String getText() {
		return text;
	}

	public void setColorLeft(String colorLeft) {
		this.colorLeft = colorLeft;
	}

	public void setColorRight(String colorRight) {
		this.colorRight = colorRight;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setSizeLeft(String sizeLeft) {
		this.sizeLeft = sizeLeft;
	}

	public void setSizeRight(String sizeRight) {
		this.sizeRight = sizeRight;
	}
}
