/*
 * Describes the shops offered at login: a platform flag and a list of LoginShop records, both
 * declared through EntityDescribe tags with no parsing code here. The class extends the raw
 * ListEntityImpl type, so getList returns an untyped List backed by shops.
 */
package cn.dordator.shequadmin.bean.cloud.login;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

public class LoginShopList extends ListEntityImpl {
	@EntityDescribe(name = "platform")
	public boolean platform;
	@EntityDescribe(name = "shop_list")
	public ArrayList<LoginShop> shops = new ArrayList<LoginShopList.LoginShop>();

	@Override
	public List getList() {
		return shops;
	}

	public boolean isPlatform() {
		return platform;
	}

	public void setPlatform(boolean platform) {
		this.platform = platform;
	}

	/**
	 * shopType is numeric, while shopTypeTip holds the text under key shop_type_tip.
	 */
	public static class LoginShop extends Entity {
		@EntityDescribe(name = "shop_id")
		public int shopId;
		@EntityDescribe(name = "shop_name")
		public String shopName;
		@EntityDescribe(name = "shop_type")
		public int shopType;
		@EntityDescribe(name = "shop_type_tip")
		public String shopTypeTip;

		public int getShopId() {
			return shopId;
		}

		public String getShopName() {
			return shopName;
		}

		public int getShopType() {
			return shopType;
		}

		public String getShopTypeTip() {
			return shopTypeTip;
		}

		public void setShopId(int shopId) {
			this.shopId = shopId;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName;
		}

		public void setShopType(int shopType) {
			this.shopType = shopType;
		}

		public void setShopTypeTip(String shopTypeTip) {
			this.shopTypeTip = shopTypeTip;
		}
	}
}
