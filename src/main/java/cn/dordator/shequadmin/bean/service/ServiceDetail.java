/*
 * Holds the full detail of one service and parses it from a response. parse works on the data
 * object, reads the id and the option maps and lists by hand, then lets JsonToEntity.fillEntity
 * fill the annotated scalar fields. The string maps types, categorys and fuwuTypes sit beside the
 * integer fields type, category and fuwuType. Prices and opening times stay strings and expiry
 * bounds stay long values, each as the JSON gives them.
 */
package cn.dordator.shequadmin.bean.service;

import cn.dordator.shequadmin.bean.BaseBean;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.JsonToEntity;
import cn.dordator.shequadmin.bean.error.NetRequestException;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDetail extends BaseBean<ServiceDetail> {
    @EntityDescribe(name = "name")
    public String name;

    @EntityDescribe(name = "type")
    public int type;
    @EntityDescribe(name = "category")
    public int category;
    /**
     * price1 and price2 are kept as strings here, so parsing does no number conversion or rounding
     * on them.
     */
    @EntityDescribe(name = "price1")
    public String price1;
    @EntityDescribe(name = "price2")
    public String price2;
    @EntityDescribe(name = "amount")
    public int amount;
    @EntityDescribe(name = "warn_amount")
    public int warnAmount;

    @EntityDescribe(name = "fuwutype")
    public int fuwuType;

    @EntityDescribe(name = "limit_amount")
    public int limitAmount;
    /**
     * expire_start and expire_end arrive as long values; this class stores them without converting
     * them.
     */
    @EntityDescribe(name = "expire_start")
    public long expireStart;

    @EntityDescribe(name = "expire_end")
    public long expireEnd;
    @EntityDescribe(name = "open_start")
    public String openStart;
    @EntityDescribe(name = "open_end")
    public String openEnd;
    @EntityDescribe(name = "status")
    public int status;

    public Map<String, String> types;

    public Map<String, String> categorys;

    public Map<String, String> fuwuTypes;

    public List<String> pics;

    public List<String> days;

    public int getFuwuType() {
        return fuwuType;
    }

    public Map<String, String> getFuwuTypes() {
        return fuwuTypes;
    }

    public int getLimitAmount() {
        return limitAmount;
    }

    public String getOpenEnd() {
        return openEnd;
    }

    public String getOpenStart() {
        return openStart;
    }

    public List<String> getPics() {
        return pics;
    }

    public String getPrice1() {
        return price1;
    }

    public String getPrice2() {
        return price2;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns the type field; the getter is named getServiceType while the setter is setType.
     */
    public int getServiceType() {
        return type;
    }

    public Map<String, String> getTypes() {
        return types;
    }

    public int getWarnAmount() {
        return warnAmount;
    }

    /**
     * Reads from the object BaseBean.getDataObject returns, not from json itself. Each getInt,
     * getJSONObject and getJSONArray here throws JSONException when its key is absent or of the
     * wrong kind. So a payload lacking any of id, types, categorys, fuwutypes, pics or days fails
     * before fillEntity runs.
     */
    @Override
    public ServiceDetail parse(JSONObject json) throws NetRequestException,
            JSONException {
        JSONObject data = BaseBean.getDataObject(json);
        id = data.getInt("id");
        types = BaseBean.toStringMap(data.getJSONObject("types"));
        categorys = BaseBean.toStringMap(data.getJSONObject("categorys"));
        fuwuTypes = BaseBean.toStringMap(data.getJSONObject("fuwutypes"));
        pics = BaseBean.toStringList(data.getJSONArray("pics"));
        days = BaseBean.toStringList(data.getJSONArray("days"));
        // fillEntity gets this instance together with the same data object, and its result becomes
        // the parse result.
        return JsonToEntity.fillEntity(this, data);
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCategorys(Map<String, String> categorys) {
        this.categorys = categorys;
    }

    public void setDays(List<String> days) {
        this.days = days;
    }

    public void setExpireEnd(long expireEnd) {
        this.expireEnd = expireEnd;
    }

    public void setExpireStart(long expireStart) {
        this.expireStart = expireStart;
    }

    public void setFuwuType(int fuwuType) {
        this.fuwuType = fuwuType;
    }

    public void setFuwuTypes(Map<String, String> fuwuTypes) {
        this.fuwuTypes = fuwuTypes;
    }

    public void setLimitAmount(int limitAmount) {
        this.limitAmount = limitAmount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenEnd(String openEnd) {
        this.openEnd = openEnd;
    }

    public void setOpenStart(String openStart) {
        this.openStart = openStart;
    }

    public String getName() {
        return name;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public void setPrice1(String price1) {
        this.price1 = price1;
    }

    public void setPrice2(String price2) {
        this.price2 = price2;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypes(Map<String, String> types) {
        this.types = types;
    }

    public void setWarnAmount(int warnAmount) {
        this.warnAmount = warnAmount;
    }

    public int getAmount() {
        return amount;
    }

    public int getCategory() {
        return category;
    }

    public Map<String, String> getCategorys() {
        return categorys;
    }

    public List<String> getDays() {
        return days;
    }

    public long getExpireEnd() {
        return expireEnd;
    }

    public long getExpireStart() {
        return expireStart;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
