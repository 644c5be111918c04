/*
 * Holds a shop home screen payload as a tree of plain Entity subclasses: the top-level object
 * carries the name, flags, counts and references to nested beans, and those beans nest further,
 * for example OperationCondition to Operation to OperationItem. Each public field is tied by its
 * @EntityDescribe annotation to a snake_case key, and every accessor here only reads or assigns
 * its own field, with no checks, copying or derived values. The nested types are static, so each
 * can be built without a ShopHomeNew instance. No call order is required; until set, object fields
 * stay null, booleans false and ints 0.
 */
package cn.dordator.shequadmin.bean.cloud;

import cn.dordator.shequadmin.bean.CloudShop;
import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;

import java.util.List;

/**
 * The fields are public, so callers can assign them directly and skip the setters; since each
 * setter only assigns, both routes end in the same state.
 */
public class ShopHomeNew extends Entity {

    @EntityDescribe(name = "name")
    public String name;
    @EntityDescribe(name = "avatar")
    public String avatar;
    /**
     * The list reference is stored and returned as is, so it is null until assigned, and a caller
     * that edits the list it gets back edits this object's list.
     */
    @EntityDescribe(name = "yunshang_advertisement")
    public List<Advertisement> yunshangAdvertisements;
    @EntityDescribe(name = "customer_service")
    public CustomerService customerService;
    @EntityDescribe(name = "extras")
    public ExtrasBean extras;
    /**
     * Read through isHasMsg rather than getHasMsg; false both when the flag was false and when it
     * was never set.
     */
    @EntityDescribe(name = "has_msg")
    public boolean hasMsg;
    /**
     * Each entry is one ModulesBean with its own permission flag; entries stay in the order of the
     * list that was assigned.
     */
    @EntityDescribe(name = "modules")
    public List<ModulesBean> modules;
    /**
     * Kept as an int, so an unset count and a real zero both read as 0.
     */
    @EntityDescribe(name = "online_num")
    public int onlineNum;
    /**
     * Reaching one figure takes three hops, for example
     * operatingConditions.shequ.visit.nearly7days, and any hop may be null if that part was never
     * set.
     */
    @EntityDescribe(name = "operating_conditions")
    public OperationCondition operatingConditions;
    @EntityDescribe(name = "platform_shop_notice")
    public ShopNotice platformShopNotice;
    @EntityDescribe(name = "tips")
    public TipsBean tips;
    @EntityDescribe(name = "order_verify")
    public boolean orderVerify;
    @EntityDescribe(name = "phone_power")
    public boolean phonePower;
    @EntityDescribe(name = "shop_pay")
    public boolean shopPay;
    @EntityDescribe(name = "sub_shop_btn")
    public boolean subShopBtn;
    /**
     * The key keeps the is_ prefix while the field drops it; the annotation string is what ties
     * them together, so renaming the field leaves the key unchanged.
     */
    @EntityDescribe(name = "is_group_index")
    public boolean groupIndex;
    /**
     * Same pattern as groupIndex: the key carries is_, the field and the accessors
     * isKefuOpen/setKefuOpen do not.
     */
    @EntityDescribe(name = "is_kefu_open")
    public boolean kefuOpen;
    /**
     * Unlike the other flags, the field itself is named isNeedQuit; its getter is isNeedQuit() and
     * its setter is setNeedQuit, not setIsNeedQuit.
     */
    @EntityDescribe(name = "is_need_quit")
    public boolean isNeedQuit;
    @EntityDescribe(name = "tabs")
    public CloudShopType tabs;

    /**
     * Plain text held as given; null when absent.
     */
    @EntityDescribe(name = "wrong_tip")
    public String wrongTip;

    /**
     * Boolean fields use is-style getters while object and int fields use get-style ones, so code
     * that finds accessors by name has to handle both forms.
     */
    public boolean isGroupIndex() {
        return groupIndex;
    }

    public boolean isKefuOpen() {
        return kefuOpen;
    }

    /**
     * Returns the field of the same name; Java keeps field and method names apart, so the shared
     * name causes no clash.
     */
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

    public void setYunshangAdvertisements(List<Advertisement> yunshangAdvertisements) {
        this.yunshangAdvertisements = yunshangAdvertisements;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setTabs(CloudShopType tabs) {
        this.tabs = tabs;
    }

    public void setCustomerService(CustomerService customerService) {
        this.customerService = customerService;
    }

    public void setExtras(ExtrasBean extras) {
        this.extras = extras;
    }

    public void setHasMsg(boolean hasMsg) {
        this.hasMsg = hasMsg;
    }

    public void setGroupIndex(boolean groupIndex) {
        this.groupIndex = groupIndex;
    }

    public void setKefuOpen(boolean kefuOpen) {
        this.kefuOpen = kefuOpen;
    }

    public void setNeedQuit(boolean needQuit) {
        isNeedQuit = needQuit;
    }

    public void setModules(List<ModulesBean> modules) {
        this.modules = modules;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnlineNum(int onlineNum) {
        this.onlineNum = onlineNum;
    }

    public void setOperatingConditions(OperationCondition operatingConditions) {
        this.operatingConditions = operatingConditions;
    }

    public void setOrderVerify(boolean orderVerify) {
        this.orderVerify = orderVerify;
    }

    public void setPhonePower(boolean phonePower) {
        this.phonePower = phonePower;
    }

    public void setPlatformShopNotice(ShopNotice platformShopNotice) {
        this.platformShopNotice = platformShopNotice;
    }

    public void setShopPay(boolean shopPay) {
        this.shopPay = shopPay;
    }

    public void setSubShopBtn(boolean subShopBtn) {
        this.subShopBtn = subShopBtn;
    }

    public void setTips(TipsBean tips) {
        this.tips = tips;
    }

    public String getName() {
        return name;
    }

    public void setWrongTip(String wrongTip) {
        this.wrongTip = wrongTip;
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<Advertisement> getYunshangAdvertisements() {
        return yunshangAdvertisements;
    }

    public String getAvatar() {
        return avatar;
    }

    public CloudShopType getTabs() {
        return tabs;
    }

    public CustomerService getCustomerService() {
        return customerService;
    }

    public ExtrasBean getExtras() {
        return extras;
    }

    /**
     * Returns the held list itself, so changes made through it show up in this object.
     */
    public List<ModulesBean> getModules() {
        return modules;
    }

    public int getOnlineNum() {
        return onlineNum;
    }

    public OperationCondition getOperatingConditions() {
        return operatingConditions;
    }

    public ShopNotice getPlatformShopNotice() {
        return platformShopNotice;
    }

    public TipsBean getTips() {
        return tips;
    }

    public String getWrongTip() {
        return wrongTip;
    }

    /**
     * The getter for hasMsg keeps the field name after "is", giving isHasMsg.
     */
    public boolean isHasMsg() {
        return hasMsg;
    }

    /**
     * Groups three metrics, each an OperationItem with the same three time windows;
     * OperationCondition holds one Operation for shequ and one for yunshang, so the same shape
     * serves both.
     */
    public static class Operation extends Entity {
        @EntityDescribe(name = "exposure_num")
        public OperationItem exposureNum;
        @EntityDescribe(name = "order_num")
        public OperationItem orderNum;
        @EntityDescribe(name = "visit")
        public OperationItem visit;

        public OperationItem getExposureNum() {
            return exposureNum;
        }

        public OperationItem getOrderNum() {
            return orderNum;
        }

        public OperationItem getVisit() {
            return visit;
        }

        public void setExposureNum(OperationItem exposureNum) {
            this.exposureNum = exposureNum;
        }

        public void setOrderNum(OperationItem orderNum) {
            this.orderNum = orderNum;
        }

        public void setVisit(OperationItem visit) {
            this.visit = visit;
        }
    }

    /**
     * Pairs the shequ and yunshang Operation blocks; either can be null on its own while the other
     * is filled.
     */
    public static class OperationCondition extends Entity {
        @EntityDescribe(name = "shequ")
        public Operation shequ;
        @EntityDescribe(name = "yunshang")
        public Operation yunshang;

        public Operation getShequ() {
            return shequ;
        }

        public Operation getYunshang() {
            return yunshang;
        }

        public void setShequ(Operation shequ) {
            this.shequ = shequ;
        }

        public void setYunshang(Operation yunshang) {
            this.yunshang = yunshang;
        }
    }

    /**
     * All three windows are Strings, so a value such as "12" is kept as text, and any arithmetic
     * or comparison needs the caller to parse it first.
     */
    public static class OperationItem extends Entity {
        @EntityDescribe(name = "yesterday")
        public String yesterday;
        @EntityDescribe(name = "nearly7days")
        public String nearly7days;
        @EntityDescribe(name = "nearly30days")
        public String nearly30days;

        public String getNearly30days() {
            return nearly30days;
        }

        public String getNearly7days() {
            return nearly7days;
        }

        public String getYesterday() {
            return yesterday;
        }

        public void setNearly30days(String nearly30days) {
            this.nearly30days = nearly30days;
        }

        public void setNearly7days(String nearly7days) {
            this.nearly7days = nearly7days;
        }

        public void setYesterday(String yesterday) {
            this.yesterday = yesterday;
        }
    }


    /**
     * Every field is a String, including type, so whatever value is assigned is kept with no check
     * against a fixed set.
     */
    public static class CustomerService extends Entity {
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "phone")
        public String phone;
        @EntityDescribe(name = "type")
        public String type;
        @EntityDescribe(name = "url")
        public String url;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * One advertisement entry as used in yunshangAdvertisements; image, title and linkUrl are
     * independent strings, and any of them may be null.
     */
    public static class Advertisement extends Entity {
        @EntityDescribe(name = "image")
        public String image;
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "link_url")
        public String linkUrl;

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    }


    /**
     * Only a name and a url; used for platformShopNotice.
     */
    public static class ShopNotice extends Entity {
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "url")
        public String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Three tip texts kept as Strings with no formatting or parsing applied here.
     */
    public static class TipsBean extends Entity {

        @EntityDescribe(name = "tip_pays")
        public String tipPays;
        @EntityDescribe(name = "tip_nums")
        public String tipNums;
        @EntityDescribe(name = "tip_visitors")
        public String tipVisitors;

        public String getTipNums() {
            return tipNums;
        }

        public String getTipPays() {
            return tipPays;
        }

        public String getTipVisitors() {
            return tipVisitors;
        }

        public void setTipNums(String tipNums) {
            this.tipNums = tipNums;
        }

        public void setTipPays(String tipPays) {
            this.tipPays = tipPays;
        }

        public void setTipVisitors(String tipVisitors) {
            this.tipVisitors = tipVisitors;
        }
    }

    /**
     * A module entry whose nums is text rather than a number; permission defaults to false, so a
     * module whose flag was never set reads as not permitted.
     */
    public static class ModulesBean extends Entity {

        @EntityDescribe(name = "ico")
        public String ico;
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "nums")
        public String nums;
        @EntityDescribe(name = "route")
        public String route;
        @EntityDescribe(name = "url")
        public String url;
        @EntityDescribe(name = "permission")
        public boolean permission;

        public String getName() {
            return name;
        }

        public String getIco() {
            return ico;
        }

        public String getNums() {
            return nums;
        }

        public String getRoute() {
            return route;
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

        public void setRoute(String route) {
            this.route = route;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Carries four lists, one of them of CloudShop from the parent package; each list is null
     * until assigned, which differs from an empty list.
     */
    public static class ExtrasBean extends Entity {

        /**
         * Held as an int rather than a boolean, so any numeric value assigned is kept as is; the
         * getter is getIsCompany, not an is-style getter.
         */
        @EntityDescribe(name = "is_company")
        public int isCompany;
        @EntityDescribe(name = "shops")
        public List<CloudShop> shops;
        @EntityDescribe(name = "qudaos")
        public List<QudaosBean> qudaos;
        @EntityDescribe(name = "qudaos_outall")
        public List<QudaosOutallBean> qudaosOutall;
        @EntityDescribe(name = "qudao_members")
        public List<QudaoMembersBean> qudaoMembers;

        public int getIsCompany() {
            return isCompany;
        }

        public List<QudaoMembersBean> getQudaoMembers() {
            return qudaoMembers;
        }

        public List<QudaosBean> getQudaos() {
            return qudaos;
        }

        public List<QudaosOutallBean> getQudaosOutall() {
            return qudaosOutall;
        }

        public List<CloudShop> getShops() {
            return shops;
        }

        public void setIsCompany(int isCompany) {
            this.isCompany = isCompany;
        }

        public void setQudaoMembers(List<QudaoMembersBean> qudaoMembers) {
            this.qudaoMembers = qudaoMembers;
        }

        public void setQudaos(List<QudaosBean> qudaos) {
            this.qudaos = qudaos;
        }

        public void setQudaosOutall(List<QudaosOutallBean> qudaosOutall) {
            this.qudaosOutall = qudaosOutall;
        }

        public void setShops(List<CloudShop> shops) {
            this.shops = shops;
        }

        /**
         * QudaoMembersBean, QudaosBean and QudaosOutallBean have the same single name field but
         * are distinct types, so their lists cannot be assigned to one another.
         */
        public static class QudaoMembersBean extends Entity {

            @EntityDescribe(name = "name")
            public String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        public static class QudaosBean extends Entity {

            @EntityDescribe(name = "name")
            public String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        public static class QudaosOutallBean extends Entity {

            @EntityDescribe(name = "name")
            public String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }

    /**
     * Three parts, each holding a figure split into a shequ value and a weixin value as Strings.
     */
    public static class DayBean extends Entity {
        @EntityDescribe(name = "pay")
        public PayBean pay;
        @EntityDescribe(name = "payNum")
        public PayNumBean payNum;
        @EntityDescribe(name = "vistitor")
        public VisitorBean visitor;

        public PayBean getPay() {
            return pay;
        }

        public PayNumBean getPayNum() {
            return payNum;
        }

        public VisitorBean getVisitor() {
            return visitor;
        }

        public void setPay(PayBean pay) {
            this.pay = pay;
        }

        public void setPayNum(PayNumBean payNum) {
            this.payNum = payNum;
        }

        public void setVisitor(VisitorBean visitor) {
            this.visitor = visitor;
        }

        /**
         * Pay amounts as text, one for shequ and one for weixin.
         */
        public static class PayBean extends Entity {
            @EntityDescribe(name = "shequ_pay")
            public String shequPay;
            @EntityDescribe(name = "weixin_pay")
            public String weixinPay;

            public String getShequPay() {
                return shequPay;
            }

            public String getWeixinPay() {
                return weixinPay;
            }

            public void setShequPay(String shequPay) {
                this.shequPay = shequPay;
            }

            public void setWeixinPay(String weixinPay) {
                this.weixinPay = weixinPay;
            }
        }

        /**
         * Counts as text, one for shequ and one for weixin, so they need parsing before any
         * arithmetic.
         */
        public static class PayNumBean extends Entity {
            @EntityDescribe(name = "shequ_num")
            public String shequNum;
            @EntityDescribe(name = "weixin_num")
            public String weixinNum;

            public String getShequNum() {
                return shequNum;
            }

            public String getWeixinNum() {
                return weixinNum;
            }

            public void setShequNum(String shequNum) {
                this.shequNum = shequNum;
            }

            public void setWeixinNum(String weixinNum) {
                this.weixinNum = weixinNum;
            }
        }

        /**
         * Visitor figures as text for shequ and weixin.
         */
        public static class VisitorBean extends Entity {
            @EntityDescribe(name = "shequ_visitor")
            public String shequVisitor;
            @EntityDescribe(name = "weixin_visitor")
            public String weixinVisitor;

            public String getShequVisitor() {
                return shequVisitor;
            }

            public String getWeixinVisitor() {
                return weixinVisitor;
            }

            public void setShequVisitor(String shequVisitor) {
                this.shequVisitor = shequVisitor;
            }

            public void setWeixinVisitor(String weixinVisitor) {
                this.weixinVisitor = weixinVisitor;
            }
        }
    }

}
