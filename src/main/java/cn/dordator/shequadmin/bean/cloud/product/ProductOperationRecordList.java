/*
 * Holds a list of operation records for a product, each giving the content, operator and time as
 * strings. The outer class exposes the list through getList, and each ProductOperationRecord tags
 * its fields with the EntityDescribe names "content", "real_name" and "time".
 */
package cn.dordator.shequadmin.bean.cloud.product;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.List;

/***************
 * 商品操作记录
 ***************/

public class ProductOperationRecordList extends
        ListEntityImpl<ProductOperationRecordList.ProductOperationRecord> {
    /**
     * Tagged "data"; it has no initializer, so getList returns null until something assigns it.
     */
    @EntityDescribe(name = "data")
    public List<ProductOperationRecord> records;

    @Override
    public List<ProductOperationRecord> getList() {
        return records;
    }

    public static class ProductOperationRecord extends Entity {
        @EntityDescribe(name = "content")
        public String content;// 操作内容
        @EntityDescribe(name = "real_name")
        public String realName;// 操作人
        /**
         * Kept as a raw string; nothing here parses it or checks its format.
         */
        @EntityDescribe(name = "time")
        public String time;// 操作时间

        public String getContent() {
            return content;
        }

        public String getRealName() {
            return realName;
        }

        public String getTime() {
            return time;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

}
