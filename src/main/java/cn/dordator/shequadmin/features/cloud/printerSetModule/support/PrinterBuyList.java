/*
 * Turns a JSON array into a list of printer offers, each with a brand, model and price. The list
 * is returned from getList as ListEntityImpl requires. PrinterBuyAdapter renders these PrintBuy
 * items as rows.
 */
package cn.dordator.shequadmin.features.cloud.printerSetModule.support;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PrinterBuyList extends ListEntityImpl<PrinterBuyList.PrintBuy> {
    /**
     * Null until the first fromJsonArray call. After that, the same list instance is reused and
     * refilled on each parse.
     */
    public List<PrintBuy> printBuys;

    @Override
    public void fromJsonArray(JSONArray array) throws JSONException {
        // The superclass's handling runs first, then this class builds its own list.
        super.fromJsonArray(array);
        if (printBuys == null) {
            printBuys = new ArrayList<>();
        }
        // Cleared before parsing, so a second call replaces the items instead of appending
        // duplicates.
        printBuys.clear();
        // A null array leaves an empty list, not a null one.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                PrintBuy printBuy = new PrintBuy();
                // Each element must be a JSON object. If one is not, getJSONObject throws and the
                // parse stops, leaving only the items added before it.
                printBuy.fromJson(array.getJSONObject(i));
                printBuys.add(printBuy);
            }
        }
    }

    @Override
    public List<PrintBuy> getList() {
        return printBuys;
    }

    /**
     * One printer offer. All three values are strings, and the adapter puts them straight into
     * text views without formatting.
     */
    public static class PrintBuy extends Entity {
        @EntityDescribe(name = "brand")
        public String brand;
        @EntityDescribe(name = "model")
        public String model;
        @EntityDescribe(name = "price")
        public String price;

        public String getBrand() {
            return brand;
        }

        public String getModel() {
            return model;
        }

        public String getPrice() {
            return price;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
