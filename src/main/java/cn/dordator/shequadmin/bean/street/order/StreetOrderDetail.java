/*
 * Parses the detail of one street order: payment and verification flags, status, price and order
 * number, plus lists of products, tracking routes and display sections. parse unwraps the response
 * with getDataObject, builds a new instance with products and routes, then lets
 * JsonToEntity.fillEntity set the annotated fields. fromJson instead fills this instance through
 * Entity.fromJson and also builds showInfos from "show_info". Products come from
 * StreetServiceInfo.parseServiceInfo, routes from StreetOrderRoute.parseRoute and display sections
 * from StreetOrderShowInfo.fillFromJson.
 */
package cn.dordator.shequadmin.bean.street.order;

import cn.dordator.shequadmin.bean.BaseBean;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.JsonToEntity;
import cn.dordator.shequadmin.bean.error.NetRequestException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreetOrderDetail extends BaseBean<StreetOrderDetail> {


    /**
     * Every annotated field here is marked needOpt; the list fields below have no annotation and
     * are filled only by parse and fromJson.
     */
    @EntityDescribe(name = "is_payed",needOpt = true)
    public boolean payed;

    @EntityDescribe(name = "is_show_verify_code",needOpt = true)
    public boolean showVerifyCode;

    @EntityDescribe(name = "verify_code",needOpt = true)
    public String verifyCode;

    @EntityDescribe(name = "expire",needOpt = true)
    public String expire;

    @EntityDescribe(name = "status",needOpt = true)
    public int status;

    @EntityDescribe(name = "status_name",needOpt = true)
    public String statusName;

    @EntityDescribe(name = "order_status",needOpt = true)
    public String orderStatus;

    @EntityDescribe(name = "is_line",needOpt = true)
    public boolean isLine;

    @EntityDescribe(name = "total_price",needOpt = true)
    public String totalPrice;

    @EntityDescribe(name = "orderSn",needOpt = true)
    public String orderSn;

    @EntityDescribe(name = "code",needOpt = true)
    public String code;

    /**
     * Built from the "track" array, one StreetOrderRoute per element in response order.
     */
    public List<StreetOrderRoute> routes;

    /**
     * Declared as ArrayList rather than List; setProducts, replaceProducts, getProducts and
     * getProductList all work on this same field.
     */
    public ArrayList<StreetServiceInfo> products;
    public List<StreetOrderShowInfo> showInfos;

    public List<StreetOrderShowInfo> getShowInfos() {
        return showInfos;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public List<StreetOrderRoute> getRoutes() {
        return routes;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public ArrayList<StreetServiceInfo> getProducts() {
        return products;
    }

    public boolean getPayed(){
        return payed;
    }

    public boolean getIsLine(){
        return isLine;
    }

    public boolean getShowVerifyCode(){
        return showVerifyCode;
    }


    public void setCode(String code) {
        this.code = code;
    }


    public void setExpire(String expire) {
        this.expire = expire;
    }


    public void setPayed(boolean payed) {
        this.payed = payed;
    }


    public void setIsLine(boolean isLine) {
        this.isLine = isLine;
    }


    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }


    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }


    public void setProducts(ArrayList<StreetServiceInfo> products) {
        this.products = products;
    }


    public void setShowInfos(List<StreetOrderShowInfo> showInfos) {
        this.showInfos = showInfos;
    }


    public void setShowVerifyCode(boolean showVerifyCode) {
        this.showVerifyCode = showVerifyCode;
    }


    public void setStatus(int status) {
        this.status = status;
    }


    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }


    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }


    public void setRoutes(List<StreetOrderRoute> routes) {
        this.routes = routes;
    }


    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    /**
     * Same effect as setProducts: the given list becomes the field and nothing is merged.
     */
    public void replaceProducts(ArrayList<StreetServiceInfo> products) {
        this.products = products;
    }

    /**
     * Works on a new StreetOrderDetail, not on this instance, and returns it, so the receiver is
     * left unchanged.
     */
    @Override
    public StreetOrderDetail parse(JSONObject json)
            throws NetRequestException, JSONException {
        // Every later key is read from the object returned by getDataObject, not from the outer
        // response.
        json = getDataObject(json);
        StreetOrderDetail payConfigs = new StreetOrderDetail();
        // getJSONArray throws JSONException when the key is missing or not an array, so both
        // "products" and "track" must be present; empty arrays give empty lists.
        JSONArray productsList = json.getJSONArray("products");
        ArrayList<StreetServiceInfo> list = new ArrayList<StreetServiceInfo>();
        if (productsList != null) {
            for (int i = 0; i < productsList.length(); i++) {
                StreetServiceInfo serviceInfo = StreetServiceInfo.parseServiceInfo(productsList.getJSONObject(i));
                list.add(serviceInfo);
            }
        }
        payConfigs.setProducts(list);

        JSONArray routesList = json.getJSONArray("track");
        List<StreetOrderRoute> routesl = new ArrayList<StreetOrderRoute>();
        for (int i = 0; i < routesList.length(); i++) {
            StreetOrderRoute streetOrderRoute = StreetOrderRoute.parseRoute(routesList.getJSONObject(i));
            routesl.add(streetOrderRoute);
        }
        payConfigs.setRoutes(routesl);


        // fillEntity runs last, and its returned instance is what the caller gets; show_info is
        // not read on this path, so showInfos stays null.
        payConfigs = JsonToEntity.fillEntity(payConfigs, json);
        return payConfigs;
    }

    /**
     * Each call replaces products, routes and showInfos with new lists rather than appending to
     * them.
     */
    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);
        // Reads directly from the given object; unlike parse, no getDataObject unwrapping happens
        // here.
        JSONArray productsList = json.getJSONArray("products");
        ArrayList<StreetServiceInfo> list = new ArrayList<StreetServiceInfo>();
        if (productsList != null) {
            for (int i = 0; i < productsList.length(); i++) {
                StreetServiceInfo serviceInfo = StreetServiceInfo.parseServiceInfo(productsList.getJSONObject(i));
                list.add(serviceInfo);
            }
        }
        this.setProducts(list);

        JSONArray routesList = json.getJSONArray("track");
        List<StreetOrderRoute> routesl = new ArrayList<StreetOrderRoute>();
        for (int i = 0; i < routesList.length(); i++) {
            StreetOrderRoute streetOrderRoute = StreetOrderRoute.parseRoute(routesList.getJSONObject(i));
            routesl.add(streetOrderRoute);
        }
        this.setRoutes(routesl);

        // "show_info" is required just like "products" and "track"; each element becomes a
        // StreetOrderShowInfo filled by fillFromJson, so three sections yield a list of three in
        // the same order.
        JSONArray items = json.getJSONArray("show_info");
        List<StreetOrderShowInfo> aargs = new ArrayList<StreetOrderShowInfo>();
        for (int i = 0; i < items.length(); i++) {
            StreetOrderShowInfo arga = new StreetOrderShowInfo();
            arga.fillFromJson(items.getJSONObject(i));
            aargs.add(arga);
        }

        this.setShowInfos(aargs);

    }

    public String getCode() {
        return code;
    }

    public String getExpire() {
        return expire;
    }

    /**
     * Returns the same payed flag as getPayed.
     */
    public boolean getPayedValue() {

        return payed;
    }


    public String getOrderSn() {
        return orderSn;
    }

    public String getOrderStatus() {
        return orderStatus;
    }


    /**
     * Returns the same list as getProducts.
     */
    public ArrayList<StreetServiceInfo> getProductList() {
        return products;
    }

}
