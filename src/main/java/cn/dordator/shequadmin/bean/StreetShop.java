package cn.dordator.shequadmin.bean;

/**
 * 街道商户
 * 
 */
public class StreetShop extends Entity {
	@EntityDescribe(name = "name")
	public String entryName;
	@EntityDescribe(name = "id")
	public int entryId;
	@EntityDescribe(name = "shop_id")
	public int shopId;

	/**
	 * The id is kept in entryId, which the JSON key id fills. getId and setId are overridden to
	 * use it.
	 */
	@Override
	public int getId() {
		return entryId;
	}

	public String getName() {
		return entryName;
	}

	@Override
	public void setId(int id) {
		this.entryId = id;
	}

	public int getShopId() {
		return shopId;
	}

	public void setEntryName(String name) {
		this.entryName = name;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
}
