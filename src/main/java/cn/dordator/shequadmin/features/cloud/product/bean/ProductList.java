/*
 * Holds a parsed product list response: product groups, each with its item rows, plus three
 * id-to-name lookup tables read from the response's extras object. fromJson first calls the
 * superclass parser, then resets the first ids and the maps and rebuilds them from the extras
 * arrays shops, status and qudaos. ClickFood groups keep their expanded and selected flags in
 * fields that carry no @EntityDescribe. The adapter reads those flags to decide how each group row
 * is drawn.
 */
package cn.dordator.shequadmin.features.cloud.product.bean;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductList extends ListEntityImpl {


    /**
     * Each of the three first ids is the id of element 0 of its extras array, or "" when that
     * array is absent or empty.
     */
    public String firstShopId;
    public String firstStatusId;
    public String firstQudaoId;
    /**
     * Set to LinkedHashMap instances by fromJson, so iteration follows the order of the JSON
     * array; null until fromJson first runs.
     */
    public Map<String, String> shopMap;
    public Map<String, String> statusMap;
    public Map<String, String> qudaoMap;

    /**
     * @return the firstQudaoId
     */
    public String getFirstQudaoId() {
        return firstQudaoId;
    }

    /**
     * One item row inside a group, as shown in the adapter's inner item layout.
     */
    public static class ClickFoodItem extends Entity {

        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "price_text")
        public String priceText;
        @EntityDescribe(name = "amount_text")
        public String amountText;
        @EntityDescribe(name = "ratio_text")
        public String ratioText;
        @EntityDescribe(name = "status_name")
        public String statusName;
        @EntityDescribe(name = "time_text")
        public String timeText;
        /**
         * Passed to the detail page as ISCANUPDATE when the row is clicked.
         */
        @EntityDescribe(name = "is_can_update")
        public boolean canUpdate;

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public void setTimeText(String timeText) {
            this.timeText = timeText;
        }

        public String getName() {
            return name;
        }

        public String getAmountText() {
            return amountText;
        }

        /**
         * The adapter shows amountText when this is 1 and ratioText for any other value, and maps
         * 1, 2 and 3 to detail modes 3, 4 and 5.
         */
        @EntityDescribe(name = "list_type")
        public int listType;

        public int getListType() {
            return listType;
        }

        public String getPriceText() {
            return priceText;
        }


        public String getRatioText() {
            return ratioText;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getTimeText() {
            return timeText;
        }

        public boolean isCanUpdate() {
            return canUpdate;
        }

        public void setAmountText(String amountText) {
            this.amountText = amountText;
        }

        public void setListType(int listType) {
            this.listType = listType;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPriceText(String priceText) {
            this.priceText = priceText;
        }

        public void setRatioText(String ratioText) {
            this.ratioText = ratioText;
        }

    }

    /**
     * A named group of item rows whose collapsed or expanded state lives on the object itself.
     */
    public static class ClickFood extends Entity {

        /**
         * Toggled by the adapter's arrow; the adapter builds child rows only while this is true.
         */
        public boolean expanded;
        @EntityDescribe(name = "name")
        public String name;

        @EntityDescribe(name = "data")
        public List<ClickFoodItem> items;

        /**
         * Backs isSelected and setSelected, so selection is independent of expanded. A selected
         * group is drawn by the adapter as a blank screen-high spacer instead of a normal group
         * row.
         */
        public boolean space;

        @Override
        public boolean isSelected() {
            return space;
        }

        public String getName() {
            return name;
        }

        @Override
        public void setSelected(boolean isSelect) {
            this.space = isSelect;
        }

        public List<ClickFoodItem> getItems() {
            return items;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setItems(List<ClickFoodItem> items) {
            this.items = items;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

    }

    /**
     * Filled from the "products" key and returned by getList.
     */
    @EntityDescribe(name = "products")
    public List<ClickFood> products;

    @Override
    public List<ClickFood> getList() {
        return products;
    }

    public String getFirstShopId() {
        return firstShopId;
    }

    public String getFirstStatusId() {
        return firstStatusId;
    }

    public Map<String, String> getQudaoMap() {
        return qudaoMap;
    }


    public Map<String, String> getShopMap() {
        return shopMap;
    }

    public Map<String, String> getStatusMap() {
        return statusMap;
    }


    /**
     * Calling fromJson again on the same object replaces the lookup tables rather than merging
     * into them, because existing maps are cleared. Without extras, all three maps stay empty and
     * all first ids stay "".
     */
    @Override
    public void fromJson(JSONObject response) throws JSONException {
        super.fromJson(response);
        firstShopId = "";
        firstStatusId = "";
        firstQudaoId = "";
        // Allocating only when null keeps any map reference a caller already holds valid across
        // reparses.
        if (shopMap == null) {
            shopMap = new LinkedHashMap<String, String>();
        }
        shopMap.clear();
        if (statusMap == null) {
            statusMap = new LinkedHashMap<String, String>();
        }
        statusMap.clear();
        if (qudaoMap == null) {
            qudaoMap = new LinkedHashMap<String, String>();
        }
        qudaoMap.clear();
        JSONObject extras = response.optJSONObject("extras");
        if (extras != null) {

            JSONArray shops = extras.optJSONArray("shops");
            if (shops != null) {
                for (int i = 0; i < shops.length(); i++) {
                    // A non-object element, or a missing id or name, throws JSONException out of
                    // fromJson with the entries read before it already stored.
                    JSONObject item = shops.getJSONObject(i);
                    // A repeated id overwrites the earlier name but keeps that id's original
                    // position in the LinkedHashMap.
                    shopMap.put(item.getString("id"), item.getString("name"));
                    if (i == 0)
                        firstShopId = item.getString("id");
                }
            }
            JSONArray status = extras.optJSONArray("status");
            if (status != null) {
                for (int i = 0; i < status.length(); i++) {
                    JSONObject item = status.getJSONObject(i);
                    statusMap.put(item.getString("id"), item.getString("name"));
                    if (i == 0)
                        firstStatusId = item.getString("id");
                }
            }
            //得到渠道的ID和text
            JSONArray qudaos = extras.optJSONArray("qudaos");
            // Same pattern as shops and status: the map is filled in array order and firstQudaoId
            // takes element 0's id.
            if (qudaos != null) {
                for (int i = 0; i < qudaos.length(); i++) {
                    JSONObject item = qudaos.getJSONObject(i);
                    qudaoMap.put(item.getString("id"), item.getString("name"));
                    if (i == 0)
                        firstQudaoId = item.getString("id");
                }
            }
        }
    }
}
