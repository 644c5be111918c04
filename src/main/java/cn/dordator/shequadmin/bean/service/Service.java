/*
 * Holds one service row and builds it from a JSON object. fromJsonObject sets the id first, then
 * hands the object to JsonToEntity.fillEntity for the fields named by @EntityDescribe. The price
 * comes from the key price1 as a double, and only status and statusName are marked needOpt.
 */
package cn.dordator.shequadmin.bean.service;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.JsonToEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class Service extends Entity {
    @EntityDescribe(name = "name")
    public String name;
    @EntityDescribe(name = "amount")
    public int amount;
    @EntityDescribe(name = "price1")
    public double price;
    @EntityDescribe(name = "valid")
    public String valid;
    @EntityDescribe(name = "warn_amount")
    public int warnAmount;
    @EntityDescribe(name = "status", needOpt = true)
    public int status;
    @EntityDescribe(name = "status_name", needOpt = true)
    public String statusName;

    /**
     * getInt throws JSONException when id is absent or not numeric, so a row without a usable id
     * never reaches fillEntity. The result is cast back to Service because the entity passed in
     * was created as one.
     */
    public static Service fromJsonObject(JSONObject paraJson) throws JSONException {
        Entity entity = new Service();
        entity.setId(paraJson.getInt("id"));
        return (Service) JsonToEntity.fillEntity(entity, paraJson);
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public int getWarnAmount() {
        return warnAmount;
    }

    public void setWarnAmount(int warnAmount) {
        this.warnAmount = warnAmount;
    }

    public String getName() {
        return name;
    }

    public int getAmount() {
        return amount;
    }

    public double getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

}
