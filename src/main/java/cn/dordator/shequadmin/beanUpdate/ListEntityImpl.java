/*
 * Abstract base for paged list entities. fromJson reads page, perpage, max_page and total before
 * handing the object on to Entity. getItems returns whatever a subclass supplies through
 * getEntities.
 */
package cn.dordator.shequadmin.beanUpdate;

import androidx.annotation.CallSuper;

import cn.dordator.shequadmin.bean.Entity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ListEntityImpl<T extends Entity> extends Entity {
    public int page;
    public int perPage;
    public int maxPage;
    public int total;

    public int getPage() {
        return page;
    }

    public int getMaxPage() {
        return maxPage;
    }

    /**
     * CallSuper makes lint flag overrides that skip this method, since the paging fields are set
     * only here.
     */
    @Override
    @CallSuper
    public void fromJson(JSONObject json) throws JSONException {
        // optInt yields 0 when a key is missing or not a number, so absent paging data reads as
        // page 0.
        this.page = json.optInt("page");
        this.perPage = json.optInt("perpage");
        this.maxPage = json.optInt("max_page");
        this.total = json.optInt("total");
        super.fromJson(json);
    }

    public List<T> getItems() {
        return getEntities();
    }

    public int getPageNumber() {
        return page;
    }

    public int getPerPage() {
        return perPage;
    }

    public int getTotal() {
        return total;
    }


    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public abstract List<T> getEntities();
}
