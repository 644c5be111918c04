/*
 * Holds one page of payment records together with paging numbers read from max_page, perpage, page
 * and total. It serves the ShopPay items through the ListEntity methods getList, getPage and
 * getMaxPage.
 */
package cn.dordator.shequadmin.bean.userinfo;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class ShopPayList extends Entity implements ListEntity<ShopPay> {

    public static final long serialVersionUID = 1L;
    @EntityDescribe(name = "max_page")
    public int maxPage;
    @EntityDescribe(name = "perpage")
    public int perPage;
    @EntityDescribe(name = "page")
    public int page;
    @EntityDescribe(name = "total")
    public int total;
    public List<ShopPay> items = new ArrayList<>();

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public List<ShopPay> getList() {
        return items;
    }

    @Override
    public int getMaxPage() {
        return maxPage;
    }

    public int getPerPage() {
        return perPage;
    }

    /**
     * getItems and getList return the same list object.
     */
    public List<ShopPay> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public void setItems(List<ShopPay> items) {
        this.items = items;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
