/*
 * Paged Entity base. fromJson first runs the inherited parsing, then reads page, perpage, max_page
 * and total from the top level of the same object.
 */
package cn.dordator.shequadmin.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带有分页信息的实体
 * 
 */
public abstract class ListEntityImpl<T extends Entity> extends Entity implements
		ListEntity<T> {
	@EntityDescribe(name = "page", needOpt = true)
	public int page;
	@EntityDescribe(name = "perpage", needOpt = true)
	public int perPage;
	@EntityDescribe(name = "max_page", needOpt = true)
	public int maxPage;
	@EntityDescribe(name = "total", needOpt = true)
	public int total;

	@Override
	public int getMaxPage() {
		return maxPage;
	}

	@Override
	public int getPage() {
		return page;
	}

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		super.fromJson(json);
		// Each pagination value is read directly with optInt, so an absent key yields 0. For
		// example, {"page":2,"total":35} gives page 2, total 35, perPage 0 and maxPage 0.
		page = json.optInt("page");
		perPage = json.optInt("perpage");
		maxPage = json.optInt("max_page");
		total = json.optInt("total");
	}

	public int getCurrentPage() {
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

}
