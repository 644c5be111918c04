/*
 * Parses a list response whose data array holds member-card entries, each a MemberCardEntity with
 * card number, card money, cost money, jifen, obtain time, level name, name and phone, all as
 * strings. fromJson runs the base ListEntityImpl parsing first, then builds one entity per array
 * element and appends it to memberCards, which getList returns directly.
 */
package cn.dordator.shequadmin.bean.cloud.membercard;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberCardList extends ListEntityImpl<MemberCardList.MemberCardEntity> {

    /**
     * Created once with the object and never cleared, so it is non-null from construction and
     * getList can be called before fromJson.
     */
    public ArrayList<MemberCardEntity> memberCards = new ArrayList<>();

    @Override
    public List<MemberCardEntity> getList() {
        return memberCards;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);
        JSONArray data = json.getJSONArray("data");
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                MemberCardEntity member = new MemberCardEntity();
                member.fromJson(data.getJSONObject(i));
                memberCards.add(member);
            }
        }
    }

    public static class MemberCardEntity extends Entity {
        @EntityDescribe(name = "card_money")
        public String cardMoney;
        @EntityDescribe(name = "card_no")
        public String cardNo;
        @EntityDescribe(name = "cost_money")
        public String costMoney;
        @EntityDescribe(name = "jifen")
        public String jifen;
        /**
         * The field is named obtainTime but tagged get_time, so the key and the accessor names
         * differ.
         */
        @EntityDescribe(name = "get_time")
        public String obtainTime;
        @EntityDescribe(name = "lv_name")
        public String lvName;
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "phone")
        public String phone;

        public void setLvName(String lvName) {
            this.lvName = lvName;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getName() {
            return name;
        }

        public String getCardMoney() {
            return cardMoney;
        }

        public String getCardNo() {
            return cardNo;
        }

        public String getCostMoney() {
            return costMoney;
        }

        public String getObtainTime() {
            return obtainTime;
        }

        public String getJifen() {
            return jifen;
        }

        public String getLvName() {
            return lvName;
        }

        public String getPhone() {
            return phone;
        }


        public void setCardMoney(String cardMoney) {
            this.cardMoney = cardMoney;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public void setCostMoney(String costMoney) {
            this.costMoney = costMoney;
        }

        public void setObtainTime(String obtainTime) {
            this.obtainTime = obtainTime;
        }

        public void setJifen(String jifen) {
            this.jifen = jifen;
        }
    }

}
