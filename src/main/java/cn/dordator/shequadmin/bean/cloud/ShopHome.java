/*
 * Models the merchant home-page payload as one tree of Entity subclasses whose fields carry
 * EntityDescribe names. The top-level fields hold profile data and flags, a module list, a
 * WaitingDosBean of pending counts, and three ShopDataBean snapshots (yesterday, today and total)
 * that share one layout of six sections. Only fromJson does more than get or set: it first passes
 * each of the four arrays under "extras" to its own UserManager method, then runs the base Entity
 * parse. The four store-list fields are tagged with outDataName "extras", the same object that
 * fromJson reads.
 */
package cn.dordator.shequadmin.bean.cloud;

import cn.dordator.shequadmin.bean.CloudShop;
import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.datamanage.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家首页
 */
public class ShopHome extends Entity {

    /**
     * Holds the summary figures for one period: earnings as a double, plus two order counts kept
     * apart for walk-in and member orders. Unlike the other sections of ShopDataBean, it has no
     * power flag.
     */
    public static class DatasBean extends Entity {

        /**
         * Earnings are held as a double, so sums are not exact: 0.1 plus 0.2 comes to
         * 0.30000000000000004. Round when formatting for display.
         */
        @EntityDescribe(name = "earnings")
        public double earnings; // (float) 收益针
        @EntityDescribe(name = "visitor")
        public  int visitor; // (int) 散客订单数
        @EntityDescribe(name = "member")
        public int member; // (int) 会员订单数

        public double getEarnings() {
            return earnings;
        }

        public int getMember() {
            return member;
        }

        public int getVisitor() {
            return visitor;
        }

        public void setEarnings(double earnings) {
            this.earnings = earnings;
        }

        public void setMember(int member) {
            this.member = member;
        }

        public void setVisitor(int visitor) {
            this.visitor = visitor;
        }
    }

    /**
     * Holds one period's dashboard in six sections, each null until assigned because none has an
     * initializer. ShopHome uses this same type for yesterday, today and total, so a change here
     * affects all three. Five of the six sections (all but datas) carry their own power flag, so
     * permission is decided per section rather than once per period.
     */
    public static class ShopDataBean extends Entity {
        @EntityDescribe(name = "datas")
        public DatasBean datas;
        @EntityDescribe(name = "orders")
        public OrdersBean orders;
        @EntityDescribe(name = "overview")
        public OverviewBean overview;
        @EntityDescribe(name = "average")
        public AverageBean average;
        /**
         * The Java name storedPay differs from the key stored_pay, so search by the key string
         * when tracing this section.
         */
        @EntityDescribe(name = "stored_pay")
        public StoredPayBean storedPay;
        @EntityDescribe(name = "products")
        public ProductsBean products;

        public AverageBean getAverage() {
            return average;
        }

        public DatasBean getDatas() {
            return datas;
        }

        public OrdersBean getOrders() {
            return orders;
        }

        public OverviewBean getOverview() {
            return overview;
        }

        public ProductsBean getProducts() {
            return products;
        }

        public StoredPayBean getStoredPay() {
            return storedPay;
        }

        public void setAverage(AverageBean average) {
            this.average = average;
        }

        public void setDatas(DatasBean datas) {
            this.datas = datas;
        }

        public void setOrders(OrdersBean orders) {
            this.orders = orders;
        }

        public void setOverview(OverviewBean overview) {
            this.overview = overview;
        }

        public void setProducts(ProductsBean products) {
            this.products = products;
        }

        public void setStoredPay(StoredPayBean storedPay) {
            this.storedPay = storedPay;
        }

    }

    /**
     * One entry of the home-page module grid: a display name, an icon, a link, a count, and
     * whether the user may operate it.
     */
    public static class ModulesBean extends Entity {

        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "ico")
        public String ico;
        @EntityDescribe(name = "url")
        public String url;
        /**
         * The count is kept as a String, so callers that compare or add it must parse it first. A
         * non-numeric value would make Integer.parseInt throw NumberFormatException.
         */
        @EntityDescribe(name = "nums")
        public String nums;
        @EntityDescribe(name = "permission")
        public boolean permission; // (bool) 是否有权限操作 true有 false没有
        public String getName() {
            return name;
        }
        public String getIco() {
            return ico;
        }
        public String getNums() {
            return nums;
        }

        public String getUrl() {
            return url;
        }

        public boolean isPermission() {
            return permission;
        }

        public void setIco(String ico) {
            this.ico = ico;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNums(String nums) {
            this.nums = nums;
        }

        public void setPermission(boolean permission) {
            this.permission = permission;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Breaks payments down by channel, each as a count plus an amount: shopping-card purchases,
     * card payments and WeChat payments. Counts are int and amounts are double, so a count of 3
     * and an amount of 45.5 sit in separate fields, and nothing here combines them.
     */
    public static class StoredPayBean extends Entity  {

        @EntityDescribe(name = "buy_card_count")
        public int buyCardCount; // (int) 购物卡
        @EntityDescribe(name = "buy_card_money")
        public double buyCardMoney;// (float) 购物卡
        @EntityDescribe(name = "card_pay_count")
        public int cardPayCount; // (int) 刷卡支付
        @EntityDescribe(name = "card_pay_money")
        public double cardPayMoney; // (float) 刷卡支付
        @EntityDescribe(name = "power")
        public boolean power; // (bool) 是否有权限操作 true有 false没有
        @EntityDescribe(name = "weixin_pay_count")
        public int weixinPayCount; // (int) 微信支付
        @EntityDescribe(name = "weixin_pay_money")
        public double weixinPayMoney; // (float) 微信支付

        public void setWeixinPayCount(int weixinPayCount) {
            this.weixinPayCount = weixinPayCount;
        }

        public void setWeixinPayMoney(double weixinPayMoney) {
            this.weixinPayMoney = weixinPayMoney;
        }

        public int getBuyCardCount() {
            return buyCardCount;
        }

        public double getBuyCardMoney() {
            return buyCardMoney;
        }

        public int getCardPayCount() {
            return cardPayCount;
        }

        public double getCardPayMoney() {
            return cardPayMoney;
        }

        public int getWeixinPayCount() {
            return weixinPayCount;
        }

        public double getWeixinPayMoney() {
            return weixinPayMoney;
        }

        public boolean isPower() {
            return power;
        }

        public void setBuyCardCount(int buyCardCount) {
            this.buyCardCount = buyCardCount;
        }

        public void setBuyCardMoney(double buyCardMoney) {
            this.buyCardMoney = buyCardMoney;
        }

        public void setCardPayCount(int cardPayCount) {
            this.cardPayCount = cardPayCount;
        }

        public void setCardPayMoney(double cardPayMoney) {
            this.cardPayMoney = cardPayMoney;
        }

        public void setPower(boolean power) {
            this.power = power;
        }


    }

    /**
     * Order totals split into member and normal orders, each again as a count plus an amount, with
     * this section's own power flag.
     */
    public static class OverviewBean extends Entity {

        @EntityDescribe(name = "member_count")
        public int memberCount;
        @EntityDescribe(name = "member_money")
        public double memberMoney;
        @EntityDescribe(name = "normal_count")
        public int normalCount;
        @EntityDescribe(name = "normal_money")
        public double normalMoney;
        @EntityDescribe(name = "power")
        public boolean power; // (bool) 是否有权限操作 true有 false没有

        public int getMemberCount() {
            return memberCount;
        }

        public double getMemberMoney() {
            return memberMoney;
        }

        public int getNormalCount() {
            return normalCount;
        }

        public double getNormalMoney() {
            return normalMoney;
        }

        public boolean isPower() {
            return power;
        }

        public void setMemberCount(int memberCount) {
            this.memberCount = memberCount;
        }

        public void setMemberMoney(double memberMoney) {
            this.memberMoney = memberMoney;
        }

        public void setNormalCount(int normalCount) {
            this.normalCount = normalCount;
        }

        public void setNormalMoney(double normalMoney) {
            this.normalMoney = normalMoney;
        }

        public void setPower(boolean power) {
            this.power = power;
        }

    }
    /**
     * Product sales section: a power flag and a list of products. The list starts as an empty
     * ArrayList, so getDatas never returns null on a fresh object, but setDatas accepts null and
     * would then make it return null.
     */
    public static class ProductsBean extends Entity  {

        @EntityDescribe(name = "power")
        public boolean power; // (bool) 是否有权限操作
        /**
         * The element type is the nested ProductsBean.DatasBean below, which shadows
         * ShopHome.DatasBean inside this class. Changes to the outer DatasBean therefore do not
         * affect these items.
         */
        @EntityDescribe(name = "datas")
        public List<DatasBean> datas = new ArrayList<DatasBean>();// (list)，代金券、团购券、抵用券

        public List<DatasBean> getDatas() {
            return datas;
        }

        public boolean isPower() {
            return power;
        }

        public void setDatas(List<DatasBean> datas) {
            this.datas = datas;
        }

        public void setPower(boolean power) {
            this.power = power;
        }

        public static class DatasBean extends Entity {
            @EntityDescribe(name = "name")
            public String name;
            /**
             * The price is held as text, so sorting on this field compares strings: "9.9" sorts
             * after "10.0" because '9' comes after '1'.
             */
            @EntityDescribe(name = "price")
            public String price; //(float)，原价
            @EntityDescribe(name = "sold_amount")
            public int soldAmount; //(int)，已售量

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public int getSoldAmount() {
                return soldAmount;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setSoldAmount(int soldAmount) {
                this.soldAmount = soldAmount;
            }
        }
    }

    /**
     * Average order value for member and walk-in customers, as doubles, with its own power flag.
     * The averages arrive ready-made; nothing here divides an amount by a count.
     */
    public static class AverageBean extends Entity {

        @EntityDescribe(name = "member_avg_money")
        public double memberAvgMoney; // (float) 会员订单平均额
        @EntityDescribe(name = "normal_avg_money")
        public double normalAvgMoney;//(float) 散客订单平均额
        @EntityDescribe(name = "power")
        public boolean power;// (bool) 是否有权限操作 true有 false没有

        public double getMemberAvgMoney() {
            return memberAvgMoney;
        }

        public double getNormalAvgMoney() {
            return normalAvgMoney;
        }

        public boolean isPower() {
            return power;
        }

        public void setMemberAvgMoney(double memberAvgMoney) {
            this.memberAvgMoney = memberAvgMoney;
        }

        public void setNormalAvgMoney(double normalAvgMoney) {
            this.normalAvgMoney = normalAvgMoney;
        }

        public void setPower(boolean power) {
            this.power = power;
        }

    }

    /**
     * Order status counts for the period (completed, pending and awaiting refund), plus a power
     * flag.
     */
    public static class OrdersBean extends Entity {

        @EntityDescribe(name = "done")
        public int done; //(int) 已完成
        @EntityDescribe(name = "pay")
        public int pay; //(int) 待处理
        @EntityDescribe(name = "power")
        public boolean power; //(bool) 是否有权限操作 true有 false没有
        @EntityDescribe(name = "refund")
        public int refund; // (int) 待退款

        public int getDone() {
            return done;
        }

        public int getPay() {
            return pay;
        }

        public int getRefund() {
            return refund;
        }

        public boolean isPower() {
            return power;
        }

        public void setDone(int done) {
            this.done = done;
        }

        public void setPay(int pay) {
            this.pay = pay;
        }

        public void setPower(boolean power) {
            this.power = power;
        }

        public void setRefund(int refund) {
            this.refund = refund;
        }
    }
    /**
     * One tab of the confirmation list: its label, a count value and a type code. The getter for
     * type is named getSubType while its setter is setType, so a search for getType finds nothing.
     */
    public static class ConfirmSubs extends Entity {
        @EntityDescribe(name="tab_name")
        public String tabName;
        @EntityDescribe(name="val")
        public int val;
        @EntityDescribe(name="type")
        public int type;

        public String getTabName() {
            return tabName;
        }

        public int getSubType() {
            return type;
        }

        public int getVal() {
            return val;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setVal(int val) {
            this.val = val;
        }
    }

    /**
     * Counters of work still waiting for the merchant, one int per queue, plus an optional list of
     * ConfirmSubs tabs. The int fields default to 0 when never set, so here a 0 cannot be told
     * apart from a missing value.
     */
    public static class WaitingDosBean extends Entity {

        /**
         * fx_auto_confirm (int) 待自动确认 dish_confirm (int) 待自动确认 wait_buhuo (int)
         * 待补货 wait_defer (int) 待推迟 wait_refund (int) 待退款 wait_send (int) 待配送 yuyue_confirm
         * (int) 待预约确认 confirm_subs : (list)
         */
        @EntityDescribe(name = "wait_refund")
        public int waitRefund;
        @EntityDescribe(name = "wait_send")
        public int waitSend;
        @EntityDescribe(name = "wait_buhuo")
        public int waitBuhuo;
        @EntityDescribe(name = "wait_defer")
        public int waitDefer;
        @EntityDescribe(name = "dish_confirm")
        public int dishConfirm;
        @EntityDescribe(name = "yuyue_confirm")
        public int yuyueConfirm;
        @EntityDescribe(name = "fx_auto_confirm")
        public int fxAutoConfirm;

        /**
         * This field is declared as ArrayList rather than List, so setConfirmSubs accepts only an
         * ArrayList or a subclass. It has no initializer and stays null until set, unlike the List
         * fields of ShopHome.
         */
        @EntityDescribe(name = "confirm_subs")
        public ArrayList<ConfirmSubs> confirmSubs;

        public void setWaitDefer(int waitDefer) {
            this.waitDefer = waitDefer;
        }

        public void setWaitRefund(int waitRefund) {
            this.waitRefund = waitRefund;
        }

        public void setWaitSend(int waitSend) {
            this.waitSend = waitSend;
        }

        public void setYuyueConfirm(int yuyueConfirm) {
            this.yuyueConfirm = yuyueConfirm;
        }

        public ArrayList<ConfirmSubs> getConfirmSubs() {
            return confirmSubs;
        }

        public int getDishConfirm() {
            return dishConfirm;
        }

        public int getFxAutoConfirm() {
            return fxAutoConfirm;
        }

        public int getWaitBuhuo() {
            return waitBuhuo;
        }

        public int getWaitDefer() {
            return waitDefer;
        }

        public int getWaitRefund() {
            return waitRefund;
        }

        public int getWaitSend() {
            return waitSend;
        }

        public int getYuyueConfirm() {
            return yuyueConfirm;
        }

        public void setConfirmSubs(ArrayList<ConfirmSubs> confirmSubs) {
            this.confirmSubs = confirmSubs;
        }

        public void setDishConfirm(int dishConfirm) {
            this.dishConfirm = dishConfirm;
        }

        public void setFxAutoConfirm(int fxAutoConfirm) {
            this.fxAutoConfirm = fxAutoConfirm;
        }

        public void setWaitBuhuo(int waitBuhuo) {
            this.waitBuhuo = waitBuhuo;
        }

    }

    /**
     * Dish feature state: a visibility flag and an int closed code. The boolean field isShow has
     * the getter isShow() and the setter setShow.
     */
    public static class DishData extends Entity {
        @EntityDescribe(name="is_show")
        public boolean isShow;
        @EntityDescribe(name="closed")
        public int closed;
        public int getClosed() {
            return closed;
        }

        public boolean isShow() {
            return isShow;
        }

        public void setClosed(int closed) {
            this.closed = closed;
        }

        public void setShow(boolean show) {
            // The parameter is named show, so the bare isShow here can only mean the field; no
            // this prefix is needed.
            isShow = show;
        }

    }


    /**
     * Shop-type flags; this stays null until set, since the field has no initializer.
     */
    @EntityDescribe(name = "tabs")
    public CloudShopType tabs;

    @EntityDescribe(name = "dish")
    public DishData dish;

    @EntityDescribe(name = "name")
    public String name;

    @EntityDescribe(name = "avatar")
    public String avatar; // (str) 商户头像

    /**
     * The list starts empty, so getModules on a new object returns an empty list rather than null;
     * setModules can still replace it with null.
     */
    @EntityDescribe(name = "modules")
    public List<ModulesBean> modules = new ArrayList<ModulesBean>();

    @EntityDescribe(name = "has_msg")
    public boolean hasMsg; //(bool) 是否有未读消息 false

    @EntityDescribe(name = "is_kefu_open")
    public  boolean isKefuOpen; // (bool) 是否开放客服 false

    @EntityDescribe(name = "online_num")
    public  int onlineNum; // (int) 客户端在线用户 0
    /**
     * This field carries outDataName "extras", matching the "shops" array that fromJson reads from
     * that same object. All four store lists start empty and hold CloudShop items.
     */
    @EntityDescribe(name = "shops", outDataName = "extras")
    public List<CloudShop> shops = new ArrayList<CloudShop>();

    /**
     * Pairs with the "qudaos" array, which fromJson passes to UserManager.cacheCloudShops.
     */
    @EntityDescribe(name = "qudaos", outDataName = "extras")
    public List<CloudShop> qudaos = new ArrayList<CloudShop>();

    /**
     * Pairs with "qudaos_outall", which fromJson passes to UserManager.cacheOutCloudShops.
     */
    @EntityDescribe(name = "qudaos_outall", outDataName = "extras")
    public List<CloudShop> qudaosOutall = new ArrayList<CloudShop>();

    /**
     * Pairs with "qudao_members", which fromJson passes to UserManager.cacheMembersCloudShops; in
     * fromJson the local variable for it is named qudaosMember.
     */
    @EntityDescribe(name = "qudao_members", outDataName = "extras")
    public List<CloudShop> qudaoMembers = new ArrayList<CloudShop>();

    @EntityDescribe(name = "waiting_dos")
    public WaitingDosBean waitingDos;

    /**
     * The three period snapshots share the ShopDataBean layout but are separate objects, so one
     * can be null while the others are filled.
     */
    @EntityDescribe(name = "yesterday")
    public ShopDataBean yesterday;

    @EntityDescribe(name = "today")
    public ShopDataBean today;

    @EntityDescribe(name = "total")
    public ShopDataBean total;

    // 账号是否被其他设备登录
    @EntityDescribe(name="is_need_quit")
    public boolean isNeedQuit;

    @EntityDescribe(name="wrong_tip")
    public String wrongTip;//提示

    // 是否在总店界面
    @EntityDescribe(name="is_group_index")
    public boolean isGroupIndex;
    @EntityDescribe(name="order_verify")
    public boolean orderVerify;
    // 是否更换总店
    @EntityDescribe(name="sub_shop_btn")
    public boolean subShopBtn;
    @EntityDescribe(name="phone_power")
    public  boolean phonePower;
    @EntityDescribe(name="shop_pay")
    public boolean shopPay;

    public String getWrongTip() {
        return wrongTip;
    }

    public ShopDataBean getYesterday() {
        return yesterday;
    }

    public boolean isGroupIndex() {
        return isGroupIndex;
    }

    /**
     * The getter for hasMsg is hasMsg() rather than isHasMsg or getHasMsg; the matching setter is
     * setHasMsg.
     */
    public boolean hasMsg() {
        return hasMsg;
    }

    public boolean isKefuOpen() {
        return isKefuOpen;
    }

    public boolean isNeedQuit() {
        return isNeedQuit;
    }

    public boolean isOrderVerify() {
        return orderVerify;
    }

    public boolean isPhonePower() {
        return phonePower;
    }

    public boolean isShopPay() {
        return shopPay;
    }

    public boolean isSubShopBtn() {
        return subShopBtn;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setTabs(CloudShopType tabs) {
        this.tabs = tabs;
    }

    public void setDish(DishData dish) {
        this.dish = dish;
    }

    /**
     * Setters for fields with an is prefix drop that prefix: setGroupIndex writes isGroupIndex,
     * and setKefuOpen and setNeedQuit work the same way.
     */
    public void setGroupIndex(boolean groupIndex) {
        isGroupIndex = groupIndex;
    }

    public void setHasMsg(boolean hasMsg) {
        this.hasMsg = hasMsg;
    }

    public void setKefuOpen(boolean kefuOpen) {
        isKefuOpen = kefuOpen;
    }

    public void setModules(List<ModulesBean> modules) {
        this.modules = modules;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedQuit(boolean needQuit) {
        isNeedQuit = needQuit;
    }

    public void setOnlineNum(int onlineNum) {
        this.onlineNum = onlineNum;
    }

    public void setOrderVerify(boolean orderVerify) {
        this.orderVerify = orderVerify;
    }

    public void setPhonePower(boolean phonePower) {
        this.phonePower = phonePower;
    }

    public void setQudaos(List<CloudShop> qudaos) {
        this.qudaos = qudaos;
    }

    public void setQudaoMembers(List<CloudShop> qudaoMembers) {
        this.qudaoMembers = qudaoMembers;
    }

    public void setQudaosOutall(List<CloudShop> qudaosOutall) {
        this.qudaosOutall = qudaosOutall;
    }

    public void setShops(List<CloudShop> shops) {
        this.shops = shops;
    }

    public String getName() {
        return name;
    }

    public void setShopPay(boolean shopPay) {
        this.shopPay = shopPay;
    }

    /**
     * 重写 fromJson，解析数据前先缓存 extras 中的店铺列表
     */
    @Override
    public void fromJson(JSONObject json) throws JSONException {

        // optJSONObject returns null when there is no "extras" object, so nothing is cached and
        // the fields are still parsed.
        JSONObject jExtras = json.optJSONObject("extras");
        // Each array has its own null check, so an extras object holding only some of the four
        // keys passes on just those. An empty array is not null and is passed on as it is.
        if (jExtras != null) {
            // optJSONArray returns null both when the key is absent and when its value is not an
            // array, so "shops": "x" is skipped without an exception.
            JSONArray shops = jExtras.optJSONArray("shops");
            if (shops != null) {
                // Each of the four keys maps to a different UserManager method, so each array must
                // stay paired with its own call.
                UserManager.cacheShops(shops);
            }
            JSONArray qudaos = jExtras.optJSONArray("qudaos");
            if (qudaos != null) {
                UserManager.cacheCloudShops(qudaos);
            }
            JSONArray qudaosOutall = jExtras.optJSONArray("qudaos_outall");
            if (qudaosOutall != null) {
                UserManager.cacheOutCloudShops(qudaosOutall);
            }
            JSONArray qudaosMember = jExtras.optJSONArray("qudao_members");
            if (qudaosMember != null) {
                UserManager.cacheMembersCloudShops(qudaosMember);
            }
        }
        // This runs after the UserManager calls, so those calls have already happened even if the
        // base parse then throws JSONException. The same json object is passed unchanged, so the
        // extras arrays are still present for this parse.
        super.fromJson(json);
    }

    public void setSubShopBtn(boolean subShopBtn) {
        this.subShopBtn = subShopBtn;
    }

    public void setToday(ShopDataBean today) {
        this.today = today;
    }

    public void setTotal(ShopDataBean total) {
        this.total = total;
    }

    public void setWaitingDos(WaitingDosBean waitingDos) {
        this.waitingDos = waitingDos;
    }

    public void setWrongTip(String wrongTip) {
        this.wrongTip = wrongTip;
    }

    public void setYesterday(ShopDataBean yesterday) {
        this.yesterday = yesterday;
    }

    public String getAvatar() {
        return avatar;
    }

    public CloudShopType getTabs() {
        return tabs;
    }

    public DishData getDish() {
        return dish;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes items changes
     * this object.
     */
    public List<ModulesBean> getModules() {
        return modules;
    }

    /**
     * An int that defaults to 0 when never set.
     */
    public int getOnlineNum() {
        return onlineNum;
    }

    public List<CloudShop> getQudaos() {
        return qudaos;
    }

    public List<CloudShop> getQudaoMembers() {
        return qudaoMembers;
    }

    public List<CloudShop> getQudaosOutall() {
        return qudaosOutall;
    }

    /**
     * Like every getter in this class, this hands out the stored reference, so all callers share
     * the same list.
     */
    public List<CloudShop> getShops() {
        return shops;
    }

    /**
     * May be null when no today block has been set, so check it before calling getDatas() or
     * another section getter.
     */
    public ShopDataBean getToday() {
        return today;
    }

    public ShopDataBean getTotal() {
        return total;
    }

    /**
     * Null until set, since waitingDos has no initializer.
     */
    public WaitingDosBean getWaitingDos() {
        return waitingDos;
    }
}
