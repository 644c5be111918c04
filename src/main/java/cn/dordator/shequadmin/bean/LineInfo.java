/*
 * Holds one line with text on two sides, giving the text, size and color for the left and right
 * side, each filled from its annotated JSON key.
 */
package cn.dordator.shequadmin.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带左右文字的封装
 */
public class LineInfo extends Entity {
	@EntityDescribe(name = "left")
	public String leftText;
	@EntityDescribe(name = "size_left")
	public String leftSize;
	@EntityDescribe(name = "color_left")
	public String leftColor;
	@EntityDescribe(name = "right")
	public String rightText;
	@EntityDescribe(name = "size_right")
	public String rightSize;
	@EntityDescribe(name = "color_right")
	public String rightColor;

	/**
	 * No field is marked needOpt, so all six keys must be present. A missing key makes fillEntity
	 * throw JSONException. A non-string value, such as "size_left": 14, fails the String
	 * assignment and is also reported as JSONException.
	 */
	public static LineInfo parse(JSONObject jsonObject) throws JSONException {
		return JsonToEntity.fillEntity(new LineInfo(), jsonObject);
	}

	public void setRightSize(String rightSize) {
		this.rightSize = rightSize;
	}

	public String getLeftColor() {
		return leftColor;
	}

	public String getRightColor() {
		return rightColor;
	}

	public String getLeftText() {
		return leftText;
	}

	public String getRightText() {
		return rightText;
	}

	public String getLeftSize() {
		return leftSize;
	}

	public String getRightSize() {
		return rightSize;
	}

	public void setLeftColor(String leftColor) {
		this.leftColor = leftColor;
	}

	public void setRightColor(String rightColor) {
		this.rightColor = rightColor;
	}

	public void setLeftText(String leftText) {
		this.leftText = leftText;
	}

	public void setRightText(String rightText) {
		this.rightText = rightText;
	}

	public void setLeftSize(String leftSize) {
		this.leftSize = leftSize;
	}
}
