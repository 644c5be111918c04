/*
 * Holds a shop's two code entries, community and wechat, each a CodeBean of title and url paired
 * with its own boolean flag, plus a free text string. Every field is public and can also be read
 * and written through a plain getter and setter. Nothing links a flag to its bean: setting
 * isCommunity neither creates nor clears community, and the same holds for isWechat and wechat.
 */
package cn.dordator.shequadmin.bean.cloud.shop;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;

public class ShopCode extends Entity {

	/**
	 * The field and the accessor isCommunity() share a name. Its setter is setIsCommunity;
	 * setCommunity sets the CodeBean instead.
	 */
	@EntityDescribe(name = "is_community")
	public boolean isCommunity;

	@EntityDescribe(name = "community")
	public CodeBean community;

	@EntityDescribe(name = "is_wechat")
	public boolean isWechat;

	@EntityDescribe(name = "wechat")
	public CodeBean wechat;

	@EntityDescribe(name = "text")
	public String text;

	public CodeBean getCommunity() {
		return community;
	}

	public String getText() {
		return text;
	}

	public CodeBean getWechat() {
		return wechat;
	}

	public boolean isCommunity() {
		return isCommunity;
	}

	public boolean isWechat() {
		return isWechat;
	}

	public void setCommunity(CodeBean community) {
		this.community = community;
	}

	public void setIsCommunity(boolean isCommunity) {
		this.isCommunity = isCommunity;
	}

	public void setIsWechat(boolean isWechat) {
		this.isWechat = isWechat;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setWechat(CodeBean wechat) {
		this.wechat = wechat;
	}

	/**
	 * Static nested, so it can be built without a ShopCode. Both fields are plain strings, and
	 * nothing here checks their format.
	 */
	public static class CodeBean extends Entity {

		@EntityDescribe(name = "title")
		public String title;

		@EntityDescribe(name = "url")
		public String url;

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
