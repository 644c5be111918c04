package cn.dordator.shequadmin.bean;

public class SimpleStringBean extends Entity {

	public CharSequence text2;

	public CharSequence getText2() {
		return text2;
	}

	/**
	 * Writes text2; there is no separate text field.
	 */
	public void setText(CharSequence text) {
		this.text2 = text;
	}

}
