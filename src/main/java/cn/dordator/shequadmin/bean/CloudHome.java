/*
 * Parses the home response. It unwraps the success envelope, reads the id and builds the module
 * list. From the optional extras block it builds the shop list, sets the company flag and passes
 * three raw shop arrays to UserManager caches. Last it hands the data object to
 * JsonToEntity.fillEntity and returns that call's result. EntityDescribe annotations name the data
 * key meant for each field, such as users_amount for usersAmount.
 */
package cn.dordator.shequadmin.bean;

import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.datamanage.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudHome extends BaseBean<CloudHome> {
    public List<Modules> getModules() {
        return modules;
    }

    public int getUsersAmount() {
        return usersAmount;
    }

    public int getVisitorAmount() {
        return visitorAmount;
    }

    @EntityDescribe(name = "users_amount")
    public int usersAmount;
    @EntityDescribe(name = "visitor_amount")
    public int visitorAmount;
    public List<CloudShop> getSelectedShops() {
        return selectedShops;
    }

    @EntityDescribe(name = "phone_power", needOpt = true)
    public boolean phonePower;
    @EntityDescribe(name = "shop_pay", needOpt = true)
    public boolean shopPay;
    @EntityDescribe(name = "order_verify", needOpt = true)
    public boolean orderVerify;
    @EntityDescribe(name = "has_msg", needOpt = true)
    public boolean hasMsg;
    public List<CloudShop> getShops() {
        return shops;
    }

    /**
     * Replaced by a new list on every parse, so a missing modules array gives an empty list, not
     * null.
     */
    public List<Modules> modules;
    /**
     * Also replaced on every parse; it stays empty when extras or its shops array is absent.
     */
    public List<CloudShop> shops;
    /**
     * parse never assigns this directly; setSelectedShops does.
     */
    public List<CloudShop> selectedShops;
    public List<CloudShop> extraShops;

    public boolean isCompany() {
        return isCompany;
    }

    /**
     * True only when extras.is_company is exactly 1; a missing key reads as 0 and gives false.
     * When extras is absent, the previous value is kept.
     */
    public boolean isCompany;

    /**
     * Non-static inner class, so each Modules holds a reference to its CloudHome; parse creates
     * them with this as the outer instance.
     */
    public class Modules extends Entity {
        public String getName() {
            return name;
        }

        public void setModuleName(String name) {
            this.name = name;
        }

        /**
         * Hides Entity.name. The inherited getEntityName and setName use the hidden field, not
         * this one.
         */
        @EntityDescribe(name = "name")
        public String name;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCount() {
            return count;
        }

        public String getUrl() {
            return url;
        }

        @EntityDescribe(name = "ico")
        public String icon;
        @EntityDescribe(name = "nums")
        public String count;
        @EntityDescribe(name = "url")
        public String url;
    }

    /**
     * Takes JSON "name" into homeName. The inherited name field of CloudHome is left as is by
     * this mapping.
     */
    @EntityDescribe(name = "name")
    public String homeName;

    /**
     * Returns homeName, not the inherited name field, so it can differ from getEntityName.
     */
    public String getName() {
        return homeName;
    }

    public String getAvatar() {
        return avatar;
    }

    @EntityDescribe(name = "nickname")
    public String nickname;
    @EntityDescribe(name = "avatar")
    public String avatar;

    public String getNickname() {
        return nickname;
    }

    public int getOrdersAmount() {
        return ordersAmount;
    }

    public void setHasMsg(boolean hasMsg) {
        this.hasMsg = hasMsg;
    }

    public void setOrderVerify(boolean orderVerify) {
        this.orderVerify = orderVerify;
    }

    public void setOrdersAmount(int ordersAmount) {
        this.ordersAmount = ordersAmount;
    }

    public void setPhonePower(boolean phonePower) {
        this.phonePower = phonePower;
    }

    public void setSelectedShops(List<CloudShop> selectedShops) {
        this.selectedShops = selectedShops;
    }

    public void setShopPay(boolean shopPay) {
        this.shopPay = shopPay;
    }

    public void setUsersAmount(int usersAmount) {
        this.usersAmount = usersAmount;
    }

    public void setVisitorAmount(int visitorAmount) {
        this.visitorAmount = visitorAmount;
    }

    @EntityDescribe(name = "orders_amount")
    public int ordersAmount;

    public boolean isPhonePower() {
        return phonePower;
    }

    public boolean isShopPay() {
        return shopPay;
    }

    public boolean isOrderVerify() {
        return orderVerify;
    }

    public boolean isHasMsg() {
        return hasMsg;
    }

    @Override
    public CloudHome parse(JSONObject jsonObject)
            throws NetRequestException, JSONException {
        JSONObject data = getDataObject(jsonObject);
        // The id is required: a missing or non-numeric id throws here, before any other field is
        // touched.
        this.id = data.getInt("id");
        modules = new ArrayList<>();
        JSONArray modulesArray = data.optJSONArray("modules");
        if (modulesArray != null) {
            for (int i = 0; i < modulesArray.length(); ++i) {
                JSONObject object = modulesArray.getJSONObject(i);
                modules.add(JsonToEntity.fillEntity(new Modules(), object));
            }
        }
        shops = new ArrayList<>();

        JSONObject extras = data.optJSONObject("extras");
        if (extras != null) {
            JSONArray shopsArray = extras.optJSONArray("shops");
            isCompany = extras.optInt("is_company") == 1;
            if (shopsArray != null) {
                // The raw array is cached before the local loop, so the cache is updated even if a
                // later element fails to parse.
                UserManager.cacheShops(shopsArray);
                for (int i = 0; i < shopsArray.length(); ++i) {
                    JSONObject object = shopsArray.getJSONObject(i);
                    CloudShop shop = new CloudShop();
                    // fromJson reads id, type, link and "t" into the Entity fields, then passes
                    // the object to JsonToEntity for the annotated fields such as name.
                    shop.fromJson(object);
                    shops.add(shop);
                }
            }
            // qudaos and qudaos_outall are only cached and are not kept on this bean.
            JSONArray qudaosArray = extras.optJSONArray("qudaos");
            if (qudaosArray != null) {
                UserManager.cacheCloudShops(qudaosArray);
            }
            JSONArray qudaosOutAllArray = extras.optJSONArray("qudaos_outall");
            if (qudaosOutAllArray != null) {
                UserManager.cacheOutCloudShops(qudaosOutAllArray);
            }
        }

        // Runs after id, modules, shops and isCompany are set, and its return value becomes the
        // parse result.
        return JsonToEntity.fillEntity(this, data);
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
