/*
 * Holds a user profile made of two boolean flags and two nested objects. InfoBean carries avatar,
 * nick name and phone strings. CooperationBean carries name, sale manager, sale manager tel and
 * kefu strings, plus a nested HelpBean with a name and an h5_url string. Every field is tagged
 * with its JSON key through EntityDescribe, and none of these classes overrides fromJson, so
 * filling the nested beans rests entirely on the shared Entity code. The getters and setters only
 * read or assign fields.
 */
package cn.dordator.shequadmin.bean.cloud.user;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;

public class UserInfo extends Entity {

    /**
     * The field drops the is_ prefix of its key is_group_index, and its getter follows the Java
     * boolean naming form as isGroupIndex.
     */
    @EntityDescribe(name = "is_group_index")
    public boolean groupIndex;

    @EntityDescribe(name = "sub_shop_btn")
    public boolean subShopBtn;

    /**
     * This is a nested Entity rather than a plain value. It is null on a new instance until it is
     * assigned, so code reading getInfo must handle null.
     */
    @EntityDescribe(name = "info")
    public InfoBean info;

    @EntityDescribe(name = "cooperation")
    public CooperationBean cooperation;

    public CooperationBean getCooperation() {
        return cooperation;
    }

    public InfoBean getInfo() {
        return info;
    }

    public boolean isGroupIndex() {
        return groupIndex;
    }

    public boolean isSubShopBtn() {
        return subShopBtn;
    }

    public void setCooperation(CooperationBean cooperation) {
        this.cooperation = cooperation;
    }

    public void setGroupIndex(boolean groupIndex) {
        this.groupIndex = groupIndex;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public void setSubShopBtn(boolean subShopBtn) {
        this.subShopBtn = subShopBtn;
    }

    public static class CooperationBean extends Entity{

        @EntityDescribe(name = "name")
        public String name;

        @EntityDescribe(name = "sale_manager")
        public String saleManager;

        @EntityDescribe(name = "sale_manager_tel")
        public String saleManagerTel;

        @EntityDescribe(name = "kefu")
        public String kefu;

        /**
         * This is the third level of nesting, reached as UserInfo, then cooperation, then help.
         * Like the other nested beans, it is null until assigned.
         */
        @EntityDescribe(name = "help")
        public HelpBean help;

        public HelpBean getHelp() {
            return help;
        }

        public void setHelp(HelpBean help) {
            this.help = help;
        }

        public String getKefu() {
            return kefu;
        }

        public String getName() {
            return name;
        }

        public String getSaleManager() {
            return saleManager;
        }

        public String getSaleManagerTel() {
            return saleManagerTel;
        }

        public void setKefu(String kefu) {
            this.kefu = kefu;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSaleManager(String saleManager) {
            this.saleManager = saleManager;
        }

        public void setSaleManagerTel(String saleManagerTel) {
            this.saleManagerTel = saleManagerTel;
        }


        public static class HelpBean extends Entity{

            @EntityDescribe(name = "name")
            public String name;

            /**
             * This is tagged with h5_url and read through getH5Url.
             */
            @EntityDescribe(name = "h5_url")
            public String h5Url;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getH5Url() {
                return h5Url;
            }

            public void setH5Url(String h5Url) {
                this.h5Url = h5Url;
            }
        }
    }

    public static class InfoBean extends Entity{

        @EntityDescribe(name = "avatar")
        public String avatar;

        @EntityDescribe(name = "nick_name")
        public String nickName;

        @EntityDescribe(name = "phone")
        public String phone;


        public String getAvatar() {
            return avatar;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPhone() {
            return phone;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
