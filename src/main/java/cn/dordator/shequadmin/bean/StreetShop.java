package cn.dordator.shequadmin.bean;

/**
 * 街道商户
 * 
 */
public class StreetShop extends Entity {
	@EntityDescribe(name = "name")
	public String name5;
	@EntityDescribe(name = "id")
	public int id2;
	@EntityDescribe(name = "shop_id")
	public int shopId;

	/**
	 * The id is kept in id2, which the JSON key id fills. getId and setId are overridden to use
	 * it.
	 */
	@Override
	public int getId() {
		return id2;
	}

	public String getName() {
		return name5;
	}

	@Override
	public void setId(int id) {
		this.id2 = id;
	}

	public int getShopId() {
		return shopId;
	}

	public void setName3(String name) {
		this.name5 = name;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
}
