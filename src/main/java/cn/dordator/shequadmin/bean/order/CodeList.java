/*
 * Holds the codes of one order item. fromJson hands the nested "extra" object, not the top level,
 * to the parent parser. It then builds one Code for each entry of "datas". When a "list" array is
 * present, it also creates a MultiCodeList from the same top-level object. Name, type, price and
 * sku are tagged with JSON keys, while count has no tag and changes only through setCount. getList
 * returns the Code list, which stays null unless "datas" was present.
 */
package cn.dordator.shequadmin.bean.order;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CodeList extends ListEntityImpl<CodeList.Code> {
    /**
     * Has no key tag, so parsing does not set it; only setCount or direct assignment does.
     */
    public int count;
    @EntityDescribe(name = "name")
    public String name;
    /**
     * Created in fromJson only when the response carries a "list" array, and never rebuilt once
     * set.
     */
    public MultiCodeList multiCodeList;
    @EntityDescribe(name = "type")
    public int type;
    @EntityDescribe(name = "price")
    public String price;
    @EntityDescribe(name = "sku")
    public String sku;
    /**
     * Null until fromJson sees a "datas" array; each such call replaces it with a fresh list.
     */
    public List<Code> codes;

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    @Override
    public List<Code> getList() {
        return codes;
    }

    public String getName() {
        return name;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        // The tagged fields here are read from the nested "extra" object. optJSONObject returns
        // null when "extra" is missing, and that null is passed to the parent parser as is.
        super.fromJson(json.optJSONObject("extra"));
        JSONArray data = json.optJSONArray("datas");
        if (data != null) {
            codes = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                Code code = new Code();
                // optJSONObject gives null for an entry that is not an object, and that null goes
                // to Code.fromJson unchanged.
                code.fromJson(data.optJSONObject(i));
                codes.add(code);
            }
        }

        JSONArray lists = json.optJSONArray("list");
        if (lists != null) {
            // Because of this null check, a second fromJson on the same instance keeps the first
            // MultiCodeList instead of parsing the new "list".
            if (multiCodeList == null) {
                multiCodeList = new MultiCodeList();
                // MultiCodeList receives the whole top-level object, not the array, because its
                // sections field is tagged with the "list" key.
                multiCodeList.fromJson(json);
            }
        }

    }

    public int getCount() {
        return count;
    }

    public MultiCodeList getMultiCodeList() {
        return multiCodeList;
    }

    public String getPrice() {
        return price;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Returns the int read from the "type" key.
     */
    public int getCodeType() {
        return type;
    }

    /**
     * One entry of "datas". canVerify and hadVerify are int flags kept as sent, with no conversion
     * to boolean.
     */
    public static class Code extends Entity {
        @EntityDescribe(name = "code")
        public String code;
        @EntityDescribe(name = "pid")
        public int pid;
        @EntityDescribe(name = "sku_name")
        public String skuName;
        @EntityDescribe(name = "pic")
        public String pic;
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "is_can_verify")
        public int canVerify;
        @EntityDescribe(name = "format")
        public String format;
        @EntityDescribe(name = "amount")
        public int amount;
        @EntityDescribe(name = "is_had_verify")
        public int hadVerify;

        public void setName(String name) {
            this.name = name;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public String getFormat() {
            return format;
        }

        public String getName() {
            return name;
        }

        public int getAmount() {
            return amount;
        }

        public String getCode() {
            return code;
        }

        public int getCanVerify() {
            return canVerify;
        }

        public int getHadVerify() {
            return hadVerify;
        }

        public String getPic() {
            return pic;
        }

        public String getSkuName() {
            return skuName;
        }

        public int getPid() {
            return pid;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public void setCanVerify(int canVerify) {
            this.canVerify = canVerify;
        }

        public void setHadVerify(int hadVerify) {
            this.hadVerify = hadVerify;
        }

    }
}
