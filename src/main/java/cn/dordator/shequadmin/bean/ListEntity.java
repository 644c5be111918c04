/*
 * Contract for serializable paged results: the current page, the last page and that page's items.
 */
package cn.dordator.shequadmin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 实体接口
 */
public interface ListEntity<T extends Entity> extends Serializable {

	public int getMaxPage();

	public int getPage();

	public List<T> getList();
}
