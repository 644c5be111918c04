/*
 * Base for paged list beans whose response nests its pagination under a data object.
 * parseJsonArray and parseList both store max_page, page and total from data. They then take the
 * item array from data.data, or from data.<name> when a name is given. parseList also builds one
 * bean per array element, creating each bean by reflection from a sample bean's class and storing
 * the result in list.
 */
package cn.dordator.shequadmin.bean;

import cn.dordator.shequadmin.bean.error.NetRequestException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.StringUtils;

public abstract class ListBaseBean<T, E extends BaseBean> extends BaseBean<T> {
    public int maxPage; // 最大页数
    public String page; // 当前页码
    public int total; // 总条数
    /**
     * Holds the items from the latest parseList call, and is null until parseList or setList runs.
     */
    public ArrayList<E> list;

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setList(ArrayList<E> list) {
        this.list = list;
    }

    public int getMaxPage() {
        return maxPage;
    }

    public JSONArray parseJsonArray(JSONObject jsonObject, String name)
            throws JSONException {
        // data must be a JSON object. Absent pagination keys leave maxPage and total at 0 and page
        // as an empty string, because the opt getters fall back to those values.
        JSONObject jsonData = jsonObject.optJSONObject("data");
        maxPage = jsonData.optInt("max_page");
        page = jsonData.optString("page");
        total = jsonData.optInt("total");
        // Whether data.data or data.<name> is read depends on StringUtils.isEmpty(name). getJSONArray
        // throws if that key is absent or not an array.
        return StringUtils.isEmpty(name) ? jsonData
                .getJSONArray("data") : jsonData.getJSONArray(name);
    }

    /**
     * entity serves only as a template. Its runtime class is instantiated once per element, so it
     * needs an accessible no-argument constructor, and each new instance parses its own element.
     * An instantiation failure skips that element after printing the stack trace.
     */
    public ArrayList<E> parseList(JSONObject jsonObject, String name,
                                  BaseBean entity) throws JSONException, NetRequestException {

        JSONObject jsonData = jsonObject.optJSONObject("data");
        maxPage = jsonData.optInt("max_page");
        page = jsonData.optString("page");
        total = jsonData.optInt("total");

        JSONArray jsonArray = null;

        if (StringUtils.isEmpty(name)) {
            jsonArray = jsonData.getJSONArray("data");
        } else {
            jsonArray = jsonData.getJSONArray(name);
        }

        if (jsonArray != null) {
            // list is replaced rather than appended to, so a second call drops the items of the
            // previous page.
            list = new ArrayList<E>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    BaseBean en = entity.getClass().newInstance();
                    en.parse(jsonArray.optJSONObject(i));
                    list.add((E) en);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * 此方法只用于其他需要解析的对象，并且data 数据有特殊的时候
     * 此东西，如果是需要在此基类中使用，则可以直接调用parseList或者是parseJsonArray即可，此方法应该随时废除
     *
     * @param jsonObject
     * @return data对象
     */
    @Deprecated
    public JSONObject parseData(JSONObject jsonObject) {
        JSONObject jsonData = jsonObject.optJSONObject("data");
        maxPage = jsonData.optInt("max_page");
        page = jsonData.optString("page");
        total = jsonData.optInt("total");
        return jsonData;

    }

    public String getPage() {
        return page;
    }

    public int getTotal() {
        return total;
    }

    public ArrayList<E> getList() {
        return list;
    }

}
