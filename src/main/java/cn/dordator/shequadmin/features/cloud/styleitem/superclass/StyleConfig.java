/*
 * Turns a server form description into a flat list of SuperItem form entries, and turns those
 * entries back into request parameters. parseItems reads the response's "data" array and picks an
 * item class by each element's numeric "type". It applies the common star, required and position
 * settings, and recurses into "is_mult" groups so their items land in the same list and are also
 * linked under the group's first item. collectParams takes one item and a map that may be reused
 * across calls. It writes the item's key and value, adds type-specific extra entries, and stops
 * with a NetRequestException carrying a readable message at the first missing or invalid value.
 */
package cn.dordator.shequadmin.features.cloud.styleitem.superclass;

import android.app.Activity;

import cn.dordator.shequadmin.bean.BaseBean;
import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.features.cloud.styleitem.ButtonSelectAndTextItem;
import cn.dordator.shequadmin.features.cloud.styleitem.ButtonSelectItem;
import cn.dordator.shequadmin.features.cloud.styleitem.ContentTextItem;
import cn.dordator.shequadmin.features.cloud.styleitem.FormatImageItem;
import cn.dordator.shequadmin.features.cloud.styleitem.GridImageItem;
import cn.dordator.shequadmin.features.cloud.styleitem.ProductIntroductionItem;
import cn.dordator.shequadmin.features.cloud.styleitem.RadioButtonItem;
import cn.dordator.shequadmin.features.cloud.styleitem.SelectFlagItem;
import cn.dordator.shequadmin.features.cloud.styleitem.SelectMapItem;
import cn.dordator.shequadmin.features.cloud.styleitem.SelectShopFormatItem;
import cn.dordator.shequadmin.features.cloud.styleitem.SpaceItem;
import cn.dordator.shequadmin.features.cloud.styleitem.TablePersonItem;
import cn.dordator.shequadmin.features.cloud.styleitem.TextErjiSelectItem;
import cn.dordator.shequadmin.features.cloud.styleitem.TextItem;
import cn.dordator.shequadmin.features.cloud.styleitem.TextSelectDateItem;
import cn.dordator.shequadmin.features.cloud.styleitem.TextSelectItem;
import cn.dordator.shequadmin.features.cloud.styleitem.TextSelectTimeItem;
import cn.dordator.shequadmin.features.cloud.styleitem.WeekSelectItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.StringUtils;

public class StyleConfig {
    public static final int TYPE_TEXT = 1;// 通用输入框类型

    public static final int TYPE_DATE = 2;// 日期选择文本类型

    public static final int TYPE_SELECT = 3;// 选择弹框类型

    public static final int TYPE_TIME = 4;// 时间选择文本类型

    public static final int TYPE_WEEK = 5;// 星期选择文本类型

    public static final int TYPE_BUTTON_SELECT = 6;// 单选按钮类型

    public static final int TYPE_FLAG = 7;// 标签选择组件类型

    public static final int TYPE_MAP = 8;// 地图选择器

    public static final int TYPE_BUTTON_SELECT_TEXT = 9;// 单选按钮+输入框类型

    public static final int TYPE_CONTENT_TEXT = 10;// 多行输入框

    public static final int TYPE_SPACE = 11;// 空白

    public static final int TYPE_TABLE_PERSON = 12;

    public static final int TYPE_RADIO = 13;

    public static final int TYPE_SHOP_FORMAT = 14;// 自定义店铺优惠

    public static final int TYPE_GRID_IMAGE = 15;

    public static final int TYPE_PRODUCT_INTRO = 16;

    public static final int TYPE_FORMAT_IMAGE = 17;

    /**
     * Values 18 and 19 have no constant, so elements with those types, like type 0 when the "type"
     * key is absent, produce no item in parseItems.
     */
    public static final int TYPE_ERJI = 20;// 二级联动


    public static boolean enabled = true;


    // Adds the item's request parameters to map, throwing when a required value is missing or invalid.
    public static Map<String, Object> collectParams(Map<String, Object> map,
                                                    SuperItem item) throws NetRequestException {

        // A null map is replaced with a new HashMap, so the caller must use the returned map in
        // that case; a non-null map is filled in place and returned.
        if (map == null) {
            map = new HashMap<>();
        }
        // Items marked not submittable contribute nothing and are not validated, even when
        // required; parseItems clears this flag for children of a ButtonSelectItem whose value is
        // not "1".
        if (!item.submittable) {
            return map;
        }
        // The entry is written before the required check, so when that check throws, the caller's
        // map already holds this key with its empty value.
        map.put(item.paramKey, item.paramValue);

        // Only the main value is checked here; the second value of date and time items is checked
        // in their own branches below.
        if (item.required && StringUtils.isEmpty(item.getParamValue())) {
            throw new NetRequestException(
                    new cn.dordator.shequadmin.bean.error.Error(item.title + "不可为空"));
        }
        if (item instanceof TextSelectDateItem) {
            TextSelectDateItem dateItem = (TextSelectDateItem) item;
            // When the item is required, an empty endTime throws with startDate in the message;
            // otherwise the pair keyed by startTime with endTime as value is added, even if
            // endTime is empty.
            if (item.required && StringUtils.isEmpty(dateItem.endTime)) {
                throw new NetRequestException(
                        new cn.dordator.shequadmin.bean.error.Error(dateItem.startDate + "不可为空"));
            }
            map.put(dateItem.startTime, dateItem.endTime);
        } else if (item instanceof TextSelectTimeItem) {
            TextSelectTimeItem timeItem = (TextSelectTimeItem) item;
            // remarkValue is the time item's second value: a required item throws with endTitle
            // when it is empty, and the pair is stored under remark.
            if (item.required && StringUtils.isEmpty(timeItem.remarkValue)) {
                throw new NetRequestException(
                        new cn.dordator.shequadmin.bean.error.Error(timeItem.endTitle + "不可为空"));
            }
            map.put(timeItem.remark, timeItem.remarkValue);
        } else if (item instanceof SelectMapItem) {
            SelectMapItem mapItem = (SelectMapItem) item;
            // Map items add their coordinates under mapKey with no required check.
            map.put(mapItem.mapKey, mapItem.coordinates);
        } else if (item instanceof ButtonSelectAndTextItem) {
            ButtonSelectAndTextItem buttonItem = (ButtonSelectAndTextItem) item;
            // summary is added under hint without any check.
            map.put(buttonItem.hint, buttonItem.summary);
        } else if (item instanceof SelectShopFormatItem) {
            SelectShopFormatItem shopItem = (SelectShopFormatItem) item;
            // A paramValue of "100" skips every check and adds no format entries, leaving only the
            // main key written above; "0" means no form was chosen and throws; any other value
            // needs a non-empty formatHint.
            if (!shopItem.paramValue.equals("100")) {
                if (shopItem.paramValue.equals("0")) {
                    throw new NetRequestException(
                            new cn.dordator.shequadmin.bean.error.Error("请选择优惠形式"));
                } else if (StringUtils.isEmpty(shopItem.formatHint)) {
                    throw new NetRequestException(
                            new cn.dordator.shequadmin.bean.error.Error(shopItem.formatTitle + "不可为空"));
                }
                // For "1" both amounts must be present and the total must not be below the
                // discount. Total 100 with discount 20 passes, 100 with 100 passes, and 20 with
                // 100 throws. A non-numeric amount throws the same format error as a missing one.
                if (shopItem.paramValue.equals("1")) {
                    if (StringUtils.isEmpty(shopItem.totalAmount) || StringUtils.isEmpty(shopItem.discountAmount)) {
                        throw new NetRequestException(
                                new cn.dordator.shequadmin.bean.error.Error(shopItem.formatTitle + "格式不正确"));
                    } else if (parseAmount(shopItem.totalAmount, shopItem.formatTitle)
                            < parseAmount(shopItem.discountAmount, shopItem.formatTitle)) {
                        throw new NetRequestException(
                                new cn.dordator.shequadmin.bean.error.Error(shopItem.formatTitle + "总额不能小于优惠额度"));
                    }
                }
                // The two format entries are added only after all checks pass, so a throw leaves
                // them out of the map.
                map.put(shopItem.formatLabel, shopItem.formatHint);
                map.put(shopItem.formatUnit, shopItem.formatPattern);
            }
        }
        return map;
    }


    /** The amount as a number; text that is not one throws the form item's format error. */
    static double parseAmount(String amount, String formatTitle) throws NetRequestException {
        try {
            // Double.parseDouble trims surrounding whitespace and accepts forms such as "1e2",
            // read as 100, so such text passes the amount checks.
            return Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            throw new NetRequestException(
                    new cn.dordator.shequadmin.bean.error.Error(formatTitle + "格式不正确"));
        }
    }


    // Builds form items from the "data" array; "is_mult" groups are parsed into the same list,
    // where the group's first item becomes the parent of the following ones.
    public static ArrayList<SuperItem> parseItems(JSONObject response, Activity activity,
                                                  boolean hasChild, ArrayList<SuperItem>... chidren) throws NetRequestException, JSONException {
        // Only the top-level call passes the response through BaseBean.checkResponse; nested calls
        // receive a group element instead and skip it.
        if (!hasChild) {
            BaseBean.checkResponse(response);
        }
        JSONArray data = response.optJSONArray("data");
        ArrayList<SuperItem> superItems = null;
        if (!hasChild) {
            superItems = new ArrayList<>();
        } else {
            // Nested calls append to the caller's list, passed as the first vararg, so with
            // hasChild true at least one list must be passed or this index fails.
            superItems = chidren[0];
        }
        // A missing or non-array "data" returns the list unchanged: empty at the top level, the
        // caller's list when nested.
        if (data == null) {
            return superItems;
        }
        int position = 0;
        int j = 0;
        // parentItem is local to each call, so every group has its own parent; in the top-level
        // call it is never set.
        SuperItem parentItem = null;
        for (int i = 0; i < data.length(); i++) {
            JSONObject tem = data.optJSONObject(i);
            if (tem.optBoolean("is_mult")) {
                // The group is parsed by a recursive call with hasChild true that reads the
                // group's own "data" array into the same list, so its items sit in order between
                // the elements around it.
                StyleConfig.parseItems(tem, activity, tem.optBoolean("is_mult"), superItems);
            } else {
                int type = tem.optInt("type");
                String title = tem.optString("title");
                String value = tem.optString("value");
                String param_key = tem.optString("param_key");
                String param_value = tem.optString("param_value");
                boolean is_single = tem.optBoolean("is_single");
                boolean is_show_star = false;
                // isNull is true both for an absent key and for JSON null, and either gives true;
                // a present value goes through optBoolean, which yields true only for a boolean
                // true or the string "true" in any case.
                if (!tem.isNull("is_show_star")) {
                    is_show_star = tem.optBoolean("is_show_star");
                } else {
                    is_show_star = true;
                }

                // is_check follows the same rule, so items are required unless the element sends
                // is_check as false; the value is copied to required after the switch.
                boolean is_check = true;
                if (!tem.isNull("is_check")) {
                    is_check = tem.optBoolean("is_check");
                }
                SuperItem currentItem = null;
                switch (type) {
                    // These JSON keys feed setters with other names (max_num to setIndex,
                    // is_enable to setExpanded, is_show_num to setChecked), so keep each pairing
                    // when editing. is_right goes through setAlignRight, and the required field is
                    // set from is_check after the switch.
                    case TYPE_TEXT:
                        // Absent keys default to: is_show_num false, is_right true, is_enable
                        // true, max_num 0 and input_type 0.
                        boolean is_show_num = tem.optBoolean("is_show_num", false);
                        boolean is_right = tem.optBoolean("is_right", true);
                        boolean is_enable = tem.optBoolean("is_enable", true);
                        boolean is_can_edit = tem.optBoolean("is_can_edit", true);
                        int max_num = tem.optInt("max_num");
                        int input_type = tem.optInt("input_type", 0);
                        TextItem textItem = new TextItem(title, value, param_key,
                                param_value, is_single);
                        currentItem = textItem;
                        textItem.setIndex(max_num);
                        textItem.setLimit(input_type);
                        textItem.setExpanded(is_enable);
                        textItem.setChecked(is_show_num);
                        textItem.setAlignRight(is_right);
                        break;
                    case TYPE_DATE:
                    case TYPE_TIME:
                        // Date and time items share these end-field keys; only the date branch
                        // also reads add_end_mouth (default 0) into setPosition and is_all_time
                        // (default false) into setWithTime.
                        String title_end = tem.optString("title_end");
                        String value_end = tem.optString("value_end");
                        String param_end_key = tem.optString("param_end_key");
                        String param_end_value = tem.optString("param_end_value");
                        if (type == TYPE_DATE) {
                            int add_end_mouth = tem.optInt("add_end_mouth");
                            boolean is_all_time = tem.optBoolean("is_all_time", false);
                            TextSelectDateItem textSelectDateItem = new TextSelectDateItem(title, value, param_key,
                                    param_value, title_end, value_end, param_end_key,
                                    param_end_value);
                            textSelectDateItem.setPosition(add_end_mouth);
                            textSelectDateItem.setWithTime(is_all_time);
                            currentItem = textSelectDateItem;
                        } else {
                            TextSelectTimeItem timeItem = new TextSelectTimeItem(title, value, param_key,
                                    param_value, title_end, value_end, param_end_key,
                                    param_end_value);
                            currentItem = timeItem;
                        }

                        break;
                    case TYPE_SELECT:
                        JSONArray data2 = tem.optJSONArray("data");
                        LinkedHashMap<String, String> map = new LinkedHashMap<>();
                        // Each element of "data" must be an object, and only one of its keys is
                        // read: the key becomes the option key and its string value the label, in
                        // the response's order. For [{"1":"A"},{"2":"B"}] the map is {1=A, 2=B}; a
                        // repeated key keeps its first position but takes the later label.
                        for (j = 0; j < data2.length(); j++) {
                            String next = data2.optJSONObject(j).keys().next();
                            map.put(next, data2.optJSONObject(j).optString(next));
                        }
                        boolean is_multi = tem.optBoolean("is_multi");
                        TextSelectItem selectItem = new TextSelectItem(title, value, param_key,
                                param_value, activity, map, is_multi);
                        currentItem = selectItem;
                        break;
                    case TYPE_FLAG:
                        data2 = tem.optJSONArray("data");
                        map = new LinkedHashMap<>();
                        // max_select defaults to 3 and select_single to true when absent; options
                        // are built as in TYPE_SELECT.
                        int maxSelect = tem.optInt("max_select", 3);
                        boolean is_select_single = tem.optBoolean("select_single", true);
                        for (j = 0; j < data2.length(); j++) {
                            String next = data2.optJSONObject(j).keys().next();
                            map.put(next, data2.optJSONObject(j).optString(next));
                        }
                        SelectFlagItem flagItem = new SelectFlagItem(title, value, param_key,
                                param_value, maxSelect, is_select_single, activity, map);
                        currentItem = flagItem;
                        break;
                    case TYPE_MAP:
                        data2 = tem.optJSONArray("data");
                        map = new LinkedHashMap<>();
                        for (j = 0; j < data2.length(); j++) {
                            String next = data2.optJSONObject(j).keys().next();
                            map.put(next, data2.optJSONObject(j).optString(next));
                        }
                        // Options are built as in TYPE_SELECT; address_key and address_value are
                        // read as plain strings.
                        String address_key = tem.optString("address_key");
                        String address_value = tem.optString("address_value");
                        SelectMapItem mapItem = new SelectMapItem(title, value, param_key,
                                param_value, address_key, address_value, activity, map);
                        currentItem = mapItem;
                        break;
                    case TYPE_SPACE:
                        // Space items ignore every field of the element except the common star,
                        // required flag and position set after the switch.
                        SpaceItem spaceItem = new SpaceItem("", "", "", "");
                        currentItem = spaceItem;
                        break;
                    case TYPE_WEEK:
                        WeekSelectItem weekItem = new WeekSelectItem(title, value, param_key,
                                param_value);
                        currentItem = weekItem;
                        break;
                    case TYPE_BUTTON_SELECT:
                        data2 = tem.optJSONArray("data");
                        map = new LinkedHashMap<>();
                        for (j = 0; j < data2.length(); j++) {
                            String next = data2.optJSONObject(j).keys().next();
                            map.put(next, data2.optJSONObject(j).optString(next));
                        }
                        ButtonSelectItem bsItem = new ButtonSelectItem(title, value, param_key,
                                param_value, map);
                        currentItem = bsItem;
                        break;
                    case TYPE_BUTTON_SELECT_TEXT:
                        data2 = tem.optJSONArray("data");
                        map = new LinkedHashMap<>();
                        for (j = 0; j < data2.length(); j++) {
                            String next = data2.optJSONObject(j).keys().next();
                            map.put(next, data2.optJSONObject(j).optString(next));
                        }
                        String text_title = tem.optString("text_title");
                        String hint_text = tem.optString("hint_text");
                        String text_value = tem.optString("text_value");
                        String text_param_key = tem.optString("text_param_key");
                        String text_param_value = tem.optString("text_param_value");
                        ButtonSelectAndTextItem bsItem2 = new ButtonSelectAndTextItem(title,
                                value, param_key, param_value, text_title, text_value,
                                text_param_key, text_param_value, map, is_single);
                        currentItem = bsItem2;
                        // These assignments reuse JSON keys of TYPE_TEXT under other field names:
                        // max_num sets selectType, hint_text sets defaultValue, is_show_num sets
                        // showCount, is_show_star sets editable, is_right sets checked and
                        // input_type sets sortOrder. is_show_star also sets showStar after the
                        // switch.
                        bsItem2.selectType = tem.optInt("max_num");
                        bsItem2.defaultValue = hint_text;
                        bsItem2.showCount = tem.optBoolean("is_show_num", false);
                        bsItem2.editable = tem.optBoolean("is_show_star", true);
                        bsItem2.checked = tem.optBoolean("is_right", true);
                        bsItem2.sortOrder = tem.optInt("input_type", 0);
                        break;
                    case TYPE_CONTENT_TEXT:
                        ContentTextItem contentTextItem = new ContentTextItem(title, value,
                                param_key, param_value);
                        currentItem = contentTextItem;
                        break;

                    case TYPE_TABLE_PERSON:
                        TablePersonItem tablePersonItem = new TablePersonItem(title, value,
                                param_key, param_value, activity);

                        currentItem = tablePersonItem;
                        break;
                    case TYPE_ERJI:
                        data2 = tem.optJSONArray("data");
                        LinkedHashMap<String, ArrayList<TextErjiSelectItem.ErJiEntity>> datas = new LinkedHashMap<>();//二级联动
                        // Each element is an object with a "name" and a "data" array, and
                        // getJSONObject throws JSONException for a non-object element, which
                        // propagates out of parseItems. Inner objects become ErJiEntity values via
                        // fromJson, grouped under the name; a repeated name replaces the earlier
                        // list but keeps its position.
                        for (j = 0; j < data2.length(); j++) {
                            JSONObject optJSONObject = data2.getJSONObject(j);

                            JSONArray dataArray = optJSONObject.optJSONArray("data");
                            String name = optJSONObject.optString("name");
                            ArrayList<TextErjiSelectItem.ErJiEntity> entities = new ArrayList<TextErjiSelectItem.ErJiEntity>();
                            for (int i1 = 0; i1 < dataArray.length(); i1++) {
                                TextErjiSelectItem.ErJiEntity erJiEntity = new TextErjiSelectItem.ErJiEntity();
                                erJiEntity.fromJson(dataArray.getJSONObject(i1));
                                entities.add(erJiEntity);
                            }
                            datas.put(name, entities);

                        }
                        TextErjiSelectItem textErjiSelectItem = new TextErjiSelectItem(title, value, param_key,
                                param_value, activity, datas);
                        // The selected indexes come from "value" and "value_end" read as ints: "1"
                        // and "3" select group 1 and its entry 3, while missing or non-numeric
                        // text gives 0. The same "value" string is also passed to the constructor
                        // as the display value.
                        textErjiSelectItem.setSelectedIndex(tem.optInt("value"));
                        textErjiSelectItem.setSelectedSubIndex(tem.optInt("value_end"));
                        currentItem = textErjiSelectItem;
                        break;
                    case TYPE_RADIO:
                        data2 = tem.optJSONArray("data");
                        map = new LinkedHashMap<>();
                        for (j = 0; j < data2.length(); j++) {
                            String next = data2.optJSONObject(j).keys().next();
                            map.put(next, data2.optJSONObject(j).optString(next));
                        }
                        RadioButtonItem radioItem = new RadioButtonItem(title,
                                value, param_key, param_value, map);
                        currentItem = radioItem;
                        break;
                    case TYPE_SHOP_FORMAT:
                        data2 = tem.optJSONArray("data");
                        map = new LinkedHashMap<>();
                        for (j = 0; j < data2.length(); j++) {
                            String next = data2.optJSONObject(j).keys().next();
                            map.put(next, data2.optJSONObject(j).optString(next));
                        }
                        // The subclass object supplies six more strings for the format part; an
                        // absent key reads as an empty string.
                        JSONObject subclass = tem.optJSONObject("subclass");
                        SelectShopFormatItem shopFormatItem = new SelectShopFormatItem(title,
                                value, param_key, param_value, map, activity, subclass.optString("title"),
                                subclass.optString("value"), subclass.optString("param_key"),
                                subclass.optString("param_value"), subclass.optString("param_repeat_key"),
                                subclass.optString("param_repeat_value"));
                        currentItem = shopFormatItem;
                        break;
                    case TYPE_GRID_IMAGE:
                        GridImageItem imageItem = new GridImageItem(title,
                                value, param_key, param_value);
                        currentItem = imageItem;
                        // max_num goes to setImageIndex and min_num to setImageCount, each 0 when
                        // absent; TYPE_FORMAT_IMAGE reads them the same way.
                        imageItem.setImageIndex(tem.optInt("max_num"));
                        imageItem.setImageCount(tem.optInt("min_num"));

                        break;
                    case TYPE_PRODUCT_INTRO:
                        ProductIntroductionItem productIntroductionItme = new ProductIntroductionItem(title,
                                value, param_key, param_value);

                        currentItem = productIntroductionItme;
                        // Unlike TYPE_TEXT, is_can_edit here defaults to false when absent;
                        // value_html supplies the HTML content separately from value.
                        productIntroductionItme.setEditable(tem.optBoolean("is_can_edit"));
                        productIntroductionItme.setHtmlContent(tem.optString("value_html"));
                        break;
                    case TYPE_FORMAT_IMAGE:
                        FormatImageItem formatImageItem = new FormatImageItem(title,
                                value, param_key, param_value);
                        currentItem = formatImageItem;
                        formatImageItem.setImageIndex(tem.optInt("max_num"));
                        formatImageItem.setImageCount(tem.optInt("min_num"));

                        break;

                }
                // An element whose type matches no case leaves currentItem null and is skipped:
                // nothing is added and it cannot become a group parent.
                if (currentItem != null) {
                    currentItem.showStar = is_show_star;
                    currentItem.required = is_check;
                    // position is the item's index in the shared list, counting items already
                    // added by earlier elements and nested groups; after two plain items and a
                    // group of three, the next item gets 5.
                    position = superItems.size();
                    currentItem.position = position;
                    // kind defaults to "" in SuperItem, so only items whose kind equals "sku",
                    // ignoring case, get sku_index and sku_id; each reads 0 when absent, replacing
                    // SuperItem's -1.
                    if ("sku".equalsIgnoreCase(currentItem.kind)) {
                        currentItem.skuIndex = tem.optInt("sku_index");
                        currentItem.skuId = tem.optInt("sku_id");
                    }
                    // Group children go into the flat list as well as into the parent's subItems,
                    // so they appear in both.
                    superItems.add(currentItem);
                    if (hasChild) {
                        // i is the index within the group's own "data", so the first element
                        // becomes the parent only if it produced an item; if it was a nested group
                        // or an unknown type, parentItem stays null and the rest of the group is
                        // not linked.
                        if (i == 0) {
                            parentItem = currentItem;
                        } else if (parentItem != null) {
                            if (parentItem instanceof ButtonSelectItem) {
                                // Under a ButtonSelectItem parent, a child is submitted only when
                                // the parent's value is exactly "1" at parse time, and later
                                // changes to the parent's value do not update this flag; other
                                // parents leave the flag unchanged.
                                currentItem.submittable = "1".equals(parentItem.paramValue);
                            }
                            // subItems is created on the first child, so a parent with no children
                            // keeps null.
                            if (parentItem.subItems == null) {
                                parentItem.subItems = new ArrayList<>();
                            }
                            parentItem.subItems.add(currentItem);
                        }
                    }
                }
            }
        }
        return superItems;
    }

}
