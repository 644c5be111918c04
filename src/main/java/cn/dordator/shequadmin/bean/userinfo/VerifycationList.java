/*
 * Holds one page of verification records with paging numbers from max_page, perpage, page and
 * total, and exposes the Verifycation items through the ListEntity methods. Alongside them it
 * carries a sorted string map, a total price and a token. Both items and map start as empty
 * collections, so their getters return non-null values until a setter replaces them.
 */
package cn.dordator.shequadmin.bean.userinfo;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class VerifycationList extends Entity implements ListEntity<Verifycation> {

    public static final long serialVersionUID = 1L;
    @EntityDescribe(name = "max_page")
    public int maxPage;
    @EntityDescribe(name = "perpage")
    public int perPage;
    @EntityDescribe(name = "page")
    public int page;
    @EntityDescribe(name = "total")
    public int total;
    /**
     * items starts empty and carries no tag, so getList returns an empty list rather than null
     * until setItems swaps in another list.
     */
    public List<Verifycation> items = new ArrayList<>();

    /**
     * TreeMap keeps keys in natural string order, so iteration is sorted by key whatever the
     * insertion order. map, totalPrice and token carry no annotation and are set only through
     * setters or direct assignment.
     */
    public Map<String,String>map = new TreeMap<String, String>();
    public String totalPrice;
    public String token;

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }
    /**
     * The list is stored as given, so passing null makes both getList and getItems return null.
     */
    public void setItems(List<Verifycation> items) {
        this.items = items;
    }



    @Override
    public int getPage() {
        return page;
    }

    @Override
    public List<Verifycation> getList() {
        return items;
    }

    @Override
    public int getMaxPage() {
        return maxPage;
    }

    public Map<String, String> getMap() {
        return map;
    }

    public int getPerPage() {
        return perPage;
    }

    public String getToken() {
        return token;
    }

    public int getTotal() {
        return total;
    }
    public String getTotalPrice() {
        return totalPrice;
    }

    public List<Verifycation> getItems() {
        return items;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Replacing the map with another Map type drops the sorted iteration that a TreeMap gives.
     */
    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
