package cn.dordator.shequadmin.bean;

public class SimpleStringBean extends Entity {

	public CharSequence content;

	public CharSequence getContent() {
		return content;
	}

	/**
	 * Writes content. A String argument picks the inherited setText(String) instead, which writes
	 * Entity's text field.
	 */
	public void setText(CharSequence text) {
		this.content = text;
	}

}
