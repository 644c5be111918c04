/*
 * Holds the full detail of one order. Scalar fields are tagged with JSON keys, and the list parts
 * come from separate arrays. fromJson fills an existing instance: it runs the parent parser, then
 * builds services from "products", routes from "track", prices from "details", gifts from the
 * optional "gifts", show infos from "show_info", and five strings from the "service_info" object.
 * parse instead takes the data object from BaseBean.getDataObject, builds a new instance holding
 * only services, routes and prices, and then fills the tagged fields through
 * JsonToEntity.fillEntity.
 */
package cn.dordator.shequadmin.bean.order;

import cn.dordator.shequadmin.bean.BaseBean;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.JsonToEntity;
import cn.dordator.shequadmin.bean.error.NetRequestException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetail extends BaseBean<OrderDetail> {
    @EntityDescribe(name = "orderId", needOpt = true)
    public String orderId;    // 订单Id
    @EntityDescribe(name = "no", needOpt = true)
    public String orderNo;    // 订单编号
    @EntityDescribe(name = "userName", needOpt = true)
    public String userName;    // 用户名
    @EntityDescribe(name = "userPhone", needOpt = true)
    public String userPhone;    // 客户电话
    @EntityDescribe(name = "is_tui", needOpt = true)
    public int isTui;    // 退款标志
    @EntityDescribe(name = "pay_mode", needOpt = true)
    public int payMode;    // 支付方式
    @EntityDescribe(name = "status", needOpt = true)
    public int status;    // （最新）状态
    @EntityDescribe(name = "status_name", needOpt = true)
    public String statusName;    // 状态名
    @EntityDescribe(name = "statusDate", needOpt = true)
    public String statusDate;    // 订单时间
    @EntityDescribe(name = "statusDateName", needOpt = true)
    public String statusDateName;    // 时间类型名
    @EntityDescribe(name = "expire", needOpt = true)
    public long expire;    // 倒计时
    @EntityDescribe(name = "order_status", needOpt = true)
    public String orderStatus;    // （历史）状态
    @EntityDescribe(name = "real_price", needOpt = true)
    public double realPrice;    //实付金额
    @EntityDescribe(name = "point_price", needOpt = true)
    public double pointPrice;    // 积分兑换金额（+）
    @EntityDescribe(name = "pay_price", needOpt = true)
    public double payPrice;    //在线支付的金额
    /**
     * Kept as a string as sent, unlike the price fields above, which are doubles.
     */
    @EntityDescribe(name = "cash", needOpt = true)
    public String cash;
    @EntityDescribe(name = "is_payed", needOpt = true)
    public boolean isPayed;    // 是否已支付
    @EntityDescribe(name = "remark", needOpt = true)
    public String remark;    // 用户留言
    @EntityDescribe(name = "code", needOpt = true)
    public String code;    // 订单验证码
    @EntityDescribe(name = "is_line", needOpt = true)
    public boolean isLine;    // 是否为线下订单
    @EntityDescribe(name = "delivery_name")
    public String deliveryName;    // 收货人姓名
    @EntityDescribe(name = "delivery_phone")
    public String deliveryPhone;    // 收货人电话
	/**
	 * @属性名 address
	 *
	 */
	@EntityDescribe(name = "address")
	public String address;    // 收货地址
    /**
     * A single string read from "zengpin". The structured gift list is the separate gifts field,
     * built from the "gifts" array.
     */
    @EntityDescribe(name = "zengpin")
    public String gift;    // 赠品信息
	/**
	 * @属性名 no_discount_price
	 *
	 */
	@EntityDescribe(name = "no_discount_price", needOpt = true)
	public double noDiscountPrice;    // 未优惠金额
	/**
	 * @属性名 discount
	 *
	 */
	@EntityDescribe(name = "discount", needOpt = true)
	public double discount;    // 优惠金额（+）
	/**
	 * @属性名 jifen
	 *
	 */
	@EntityDescribe(name = "jifen", needOpt = true)
	public int points;    // 积分金额（+）
	/**
     * @属性名 total_price
     */
	@EntityDescribe(name = "total_price", needOpt = true)
    public String totalPrice;    // 总支付金额（-）
    @EntityDescribe(name = "apply_time")
    public String applyTime;    // 申请时间

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    /**
     * This flag and showDelivery have no needOpt setting on their tags, unlike most fields here.
     */
    @EntityDescribe(name = "send_delivery")
    public boolean sendDelivery;

    @EntityDescribe(name = "show_verify_code")
    public boolean showVerifyCode;

    @EntityDescribe(name = "store_pay", needOpt = true)
    public boolean storePay;

    @EntityDescribe(name = "show_delivery")
    public boolean showDelivery;


    // 订单轨迹
    public List<OrderRoute> routes;
    // 费用明细
    public List<OrderPrice> prices;
    // 赠品信息
    public List<OrderPrice> gifts;
    // 显示信息
    public List<OrderShowInfo> showInfos;
    // 服务项目详情
    public String infoName;
    /**
     * These strings and infoName are set only by fromJson, from the "service_info" object; parse
     * never reads that object.
     */
    public String serverType;
    public String serverTypeName;
    public String deliveryTypeName;
    public String deliveryType;

    /**
     * Declared as ArrayList, so setServices accepts only an ArrayList. Both parsers assign a new
     * list here, which is empty when "products" is an empty array.
     */
    public ArrayList<ServiceInfo> services;
    public String getApplyTime() {
        return applyTime;
    }

    /**
     * @return deliveryTypeName
     */
    public String getDeliveryTypeName() {
        return deliveryTypeName;
    }

    /**
     * @param deliveryTypeName
     *            要设置的 deliveryTypeName
     */
    public void setDeliveryTypeName(String deliveryTypeName) {
        this.deliveryTypeName = deliveryTypeName;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        // Parent parsing happens before any array below is read. If a required key below throws,
        // the parts assigned before it stay set on this instance.
        super.fromJson(json);
        // getJSONArray throws JSONException when "products" is missing or is not an array, so this
        // key must be present for the parse to go on.
        JSONArray serviceArr = json
                .getJSONArray("products");
        ArrayList<ServiceInfo> mlst = new ArrayList<ServiceInfo>();
        if (serviceArr != null) {
            for (int i = 0; i < serviceArr.length(); i++) {
                ServiceInfo services = ServiceInfo
                        .parse(serviceArr.getJSONObject(i));
                mlst.add(services);
            }
        }
        // A fresh list replaces services on each call, so parsing again does not accumulate
        // entries.
        setServices(mlst);
        //track信息
        JSONArray track = json.getJSONArray("track");
        List<OrderRoute> routes = new ArrayList<OrderRoute>();
        for (int index = 0; index < track.length(); index++) {
            OrderRoute route = OrderRoute.fromJsonObject(track
                    .getJSONObject(index));
            routes.add(route);
        }
        setRoutes(routes);

        // 费用明细
        JSONArray costArr = json.getJSONArray("details");
        // "details" is required. Each entry goes through OrderPrice.fromJsonObject.
        List<OrderPrice> orderCosts = new ArrayList<OrderPrice>();
        for (int j = 0; j < costArr.length(); j++) {
            OrderPrice cost = OrderPrice.fromJsonObject(costArr
                    .getJSONObject(j));
            orderCosts.add(cost);
        }
        setPrices(orderCosts);

        // 赠品信息
        JSONArray giftArr = json.optJSONArray("gifts");
        if (giftArr != null) {
            List<OrderPrice> giftList = new ArrayList<OrderPrice>();
            for (int j = 0; j < giftArr.length(); j++) {
                giftList.add(OrderPrice.fromJsonObject(giftArr.getJSONObject(j)));
            }
            setGifts(giftList);
        }

        // 显示信息
        JSONArray showInfoArr = json.getJSONArray("show_info");
        // "show_info" is required. Each entry is parsed into a new OrderShowInfo through
        // loadFromJson.
        List<OrderShowInfo> infos = new ArrayList<OrderShowInfo>();
        for (int k = 0; k < showInfoArr.length(); k++) {
            OrderShowInfo info = new OrderShowInfo();
            info.loadFromJson(showInfoArr.getJSONObject(k));
            infos.add(info);
        }
        setShowInfos(infos);

        // 服务项目详情
        JSONObject serviceInfo = json.getJSONObject("service_info");
        infoName = serviceInfo.getString("info_name");
        serverType = serviceInfo.getString("server_type");
        serverTypeName = serviceInfo.getString("server_type_name");
        deliveryTypeName = serviceInfo.getString("delivery_type_name");
        deliveryType = serviceInfo.getString("delivery_type");
    }

    /**
     * Reads every key from the object that BaseBean.getDataObject returns, not from json itself.
     * It leaves this instance untouched and returns a new OrderDetail.
     */
    @Override
    public OrderDetail parse(JSONObject json)
            throws NetRequestException, JSONException {
        JSONObject data = BaseBean.getDataObject(json);
        OrderDetail orderBaseBean = new OrderDetail();
        // As in fromJson, "products", "track" and "details" must all be present in the data
        // object, or a JSONException ends the parse.
        JSONArray serviceArr = data
                .getJSONArray("products");
        ArrayList<ServiceInfo> mlst = new ArrayList<ServiceInfo>();
        if (serviceArr != null) {
            for (int i = 0; i < serviceArr.length(); i++) {
                ServiceInfo services = ServiceInfo
                        .parse(serviceArr.getJSONObject(i));
                mlst.add(services);
            }
        }
        orderBaseBean.setServices(mlst);
        //track信息
        JSONArray track = data.getJSONArray("track");
        List<OrderRoute> routes = new ArrayList<OrderRoute>();
        for (int index = 0; index < track.length(); index++) {
            OrderRoute route = OrderRoute.fromJsonObject(track
                    .getJSONObject(index));
            routes.add(route);
        }
        orderBaseBean.setRoutes(routes);

        // 费用明细
        JSONArray costArr = data.getJSONArray("details");
        List<OrderPrice> orderCosts = new ArrayList<OrderPrice>();

        for (int j = 0; j < costArr.length(); j++) {
            OrderPrice cost = OrderPrice.fromJsonObject(costArr
                    .getJSONObject(j));
            orderCosts.add(cost);
        }
        // The three lists are set before fillEntity runs on the data object. This method reads no
        // "gifts", "show_info" or "service_info" keys itself.
        orderBaseBean.setPrices(orderCosts);

        // 填充本类属性
        return JsonToEntity.fillEntity(orderBaseBean, data);
    }

    public String getCode() {
        return code;
    }

    public String getAddress() {
        return address;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setAddress(String address) {
        this.address = address;
    }


    @Override
    public JSONObject toJson() {
        return null;
    }

    /**
     * @return the orderNo
     */
    public String getOrderNo() {
        return orderNo;
    }

    /**
     * @return the userName
     */
    public String getName() {
        return userName;
    }

    /**
     * @param userName the userName to set
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * @return the userPhone
     */
    public String getUserPhone() {
        return userPhone;
    }

    /**
     * @param userPhone the userPhone to set
     */
    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    /**
     * @return the isTui
     */
    public int getIsTui() {
        return isTui;
    }

    /**
     * @param isTui the isTui to set
     */
    public void setIsTui(int isTui) {
        this.isTui = isTui;
    }

    /**
     * @return the payMode
     */
    public int getPayMode() {
        return payMode;
    }

    /**
     * @param payMode the payMode to set
     */
    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @return the statusDate
     */
    public String getStatusDate() {
        return statusDate;
    }

    /**
     * @param statusDate the statusDate to set
     */
    public void setStatusDate(String statusDate) {
        this.statusDate = statusDate;
    }

    /**
     * @return the expire
     */
    public long getExpire() {
        return expire;
    }

    /**
     * @param expire the expire to set
     */
    public void setExpire(long expire) {
        this.expire = expire;
    }

    /**
     * Returns the int read from "jifen", separate from the double pointPrice read from
     * "point_price".
     */
    public int getPoints() {
        return points;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }


    /**
     * Returns the field itself, so changes to the returned list change this order's prices.
     */
    public List<OrderPrice> getPrices() {
        return prices;
    }

    public void setPrices(List<OrderPrice> prices) {
        this.prices = prices;
    }

    /**
     * @param orderNo the orderNo to set
     */
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * @return the showInfos
     */
    public List<OrderShowInfo> getShowInfos() {
        return showInfos;
    }

    /**
     * @param showInfos the showInfos to set
     */
    public void setShowInfos(List<OrderShowInfo> showInfos) {
        this.showInfos = showInfos;
    }

    /**
     * @return the infoName
     */
    public String getInfoName() {
        return infoName;
    }

    /**
     * @param infoName the infoName to set
     */
    public void setInfoName(String infoName) {
        this.infoName = infoName;
    }

    /**
     * @return the serverType
     */
    public String getServerType() {
        return serverType;
    }

    /**
     * @param serverType the serverType to set
     */
    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    /**
     * @return the serverTypeName
     */
    public String getServerTypeName() {
        return serverTypeName;
    }

    /**
     * @param serverTypeName the serverTypeName to set
     */
    public void setServerTypeName(String serverTypeName) {
        this.serverTypeName = serverTypeName;
    }

    /**
     * @return the statusDateName
     */
    public String getStatusDateName() {
        return statusDateName;
    }

    /**
     * @param statusDateName the statusDateName to set
     */
    public void setStatusDateName(String statusDateName) {
        this.statusDateName = statusDateName;
    }

    /**
     * @return the statusName
     */
    public String getStatusName() {
        return statusName;
    }

    /**
     * @param statusName the statusName to set
     */
    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setPayed(boolean isPayed) {
        this.isPayed = isPayed;
    }

    public boolean isPayed() {

        return isPayed;
    }

    public double getNoDiscountPrice() {
        return noDiscountPrice;
    }

    public void setNoDiscountPrice(double noDiscountPrice) {
        this.noDiscountPrice = noDiscountPrice;
    }

    public double getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(double realPrice) {
        this.realPrice = realPrice;
    }

    public double getPointPrice() {
        return pointPrice;
    }

    public void setPointPrice(double pointPrice) {
        this.pointPrice = pointPrice;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public String getDeliveryPhone() {
        return deliveryPhone;
    }

    public void setDeliveryName(String deliveryName) {
        this.deliveryName = deliveryName;
    }

    public void setDeliveryPhone(String deliveryPhone) {
        this.deliveryPhone = deliveryPhone;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setPayPrice(double payPrice) {
        this.payPrice = payPrice;
    }

    public List<OrderRoute> getRoutes() {
        return routes;
    }

    public void setRoutes(List<OrderRoute> routes) {
        this.routes = routes;
    }

    /**
     * Returns the field itself, so changes to the returned list change this order's services.
     */
    public ArrayList<ServiceInfo> getServices() {
        return services;
    }

    public void setServices(ArrayList<ServiceInfo> services) {
        this.services = services;
    }

    public boolean isLine() {
        return isLine;
    }

    public void setLine(boolean isLine) {
        this.isLine = isLine;
    }

    public boolean isShowVerifyCode() {
        return showVerifyCode;
    }

    public void setShowVerifyCode(boolean showVerifyCode) {
        this.showVerifyCode = showVerifyCode;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getCash() {
        return cash;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isShowDelivery() {
        return showDelivery;
    }

    public void setShowDelivery(boolean showDelivery) {
        this.showDelivery = showDelivery;
    }


    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    /**
     * Tagged with "verify_code", which is a different key from the "code" key behind the code
     * field.
     */
    @EntityDescribe(name = "verify_code", needOpt = true)
    public String verifyCode;

    public boolean isSendDelivery() {
        return sendDelivery;
    }

    public void setSendDelivery(boolean sendDelivery) {
        this.sendDelivery = sendDelivery;
    }

    public String getGift() {
        return gift;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    public boolean isStorePay() {
        return storePay;
    }

    public void setStorePay(boolean storePay) {
        this.storePay = storePay;
    }

    public List<OrderPrice> getGifts() {
        return gifts;
    }

    public void setGifts(List<OrderPrice> gifts) {
        this.gifts = gifts;
    }
}
