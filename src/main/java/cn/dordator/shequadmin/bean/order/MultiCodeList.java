/*
 * Models a multi-code selection grouped into sections. Each MultiCodeSection pairs a ProductBean
 * with its list of MultiCodeBean codes, and each code carries an is_select flag. fromJson runs the
 * parent parser and then flags a section as all-selected when every one of its codes is selected.
 * Sections report code counts and a comma-joined string of the selected codes, and getList returns
 * the sections for the generic list handling.
 */
package cn.dordator.shequadmin.bean.order;

import cn.dordator.shequadmin.bean.BaseSectionBean;
import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiCodeList extends ListEntityImpl<MultiCodeList.MultiCodeSection> {

    @EntityDescribe(name = "list")
    public List<MultiCodeSection> sections;

    @Override
    public List<MultiCodeSection> getList() {
        return sections;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);
        // Sections may still be null after parent parsing, in which case the loop is skipped. A
        // section with no codes counts 0 of 0 and is marked all-selected as well.
        if (sections != null) {
            for (int i = 0; i < sections.size(); i++) {
                MultiCodeSection section = sections.get(i);
                // The flag is only raised here, never cleared, so a section already flagged stays
                // flagged even if its counts no longer match.
                if (section.getCodeCount() == section.getSelectedCount()) {
                    section.setAllSelected(true);
                }
            }
        }
    }

    public static class MultiCodeSection extends BaseSectionBean<MultiCodeSection.MultiCodeBean> {

        /**
         * Starts false and changes only through fromJson or setAllSelected; it is not recomputed
         * when a single code's selection changes.
         */
        public boolean allSelected = false;
        @EntityDescribe(name = "products")
        public ProductBean product;
        @EntityDescribe(name = "codes")
        public List<MultiCodeBean> codes;

        @Override
        public List<MultiCodeBean> getItems() {
            return codes;
        }

        /**
         * A null code list counts as zero, so a missing list and an empty list behave alike.
         */
        public int getCodeCount() {
            return codes == null ? 0 : codes.size();
        }

        /**
         * Walks the whole list on each call and counts the codes whose selected flag is set; a
         * null list gives 0.
         */
        public int getSelectedCount() {

            if (codes == null) {
                return 0;
            }
            int count = 0;
            for (int i = 0; i < codes.size(); i++) {
                if (codes.get(i).isSelected()) {
                    count++;
                }
            }
            return count;
        }

        public ProductBean getProduct() {
            return product;
        }

        /**
         * Puts a comma before each selected code, then drops the leading comma. For codes A
         * (selected), B (not) and C (selected), the builder holds ",A,C" and the result is "A,C".
         * With no code selected, or a null list, the result is an empty string.
         */
        public String getSelectedCodes() {
            if (this.codes == null) {
                return "";
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < codes.size(); i++) {
                    MultiCodeSection.MultiCodeBean multiCode = codes.get(i);
                    if (multiCode.isSelected()) {
                        stringBuilder.append(",");
                        stringBuilder.append(multiCode.getCode());
                    }
                }
                return stringBuilder.length() > 0 && stringBuilder.indexOf(",") == 0 ? stringBuilder.substring(1) : stringBuilder.toString();
            }
        }

        public boolean isAllSelected() {
            return allSelected;
        }

        public void setAllSelected(boolean allSelected) {
            this.allSelected = allSelected;
        }

        public void setProduct(ProductBean product) {
            this.product = product;
        }

        /**
         * One code within a section. Its selected flag is read from "is_select" and can be changed
         * through setSelected; getSelectedCount and getSelectedCodes both read this flag.
         */
        public static class MultiCodeBean extends Entity {

            @EntityDescribe(name = "code")
            public String code;
            @EntityDescribe(name = "amount")
            public int amount;
            @EntityDescribe(name = "format")
            public String format;
            @EntityDescribe(name = "is_select")
            public boolean selected;

            public String getFormat() {
                return format;
            }

            public int getAmount() {
                return amount;
            }

            public String getCode() {
                return code;
            }

            public boolean isSelected() {
                return selected;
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

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }

        /**
         * The product a section belongs to, read from the section's "products" key. getProductType
         * returns the value read from "type".
         */
        public static class ProductBean extends Entity {
            @EntityDescribe(name = "name")
            public String name;
            @EntityDescribe(name = "amount")
            public int amount;
            @EntityDescribe(name = "price")
            public String price;
            @EntityDescribe(name = "sku")
            public String sku;
            @EntityDescribe(name = "type")
            public int type;

            public String getName() {
                return name;
            }

            public int getAmount() {
                return amount;
            }

            public String getPrice() {
                return price;
            }

            public String getSku() {
                return sku;
            }

            public int getProductType() {
                return type;
            }

            public void setAmount(int amount) {
                this.amount = amount;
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

            public void setType(int type) {
                this.type = type;
            }
        }

    }
}
