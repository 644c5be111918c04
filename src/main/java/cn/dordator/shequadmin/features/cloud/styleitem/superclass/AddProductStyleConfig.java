/*
 * Turns a server's JSON form description into an ordered list of SuperItem form rows, and turns a
 * filled-in list back into request parameters. parseItems reads each group of the response's
 * "data" array, adds a GroupDividerItem for the group and then one typed item per field, chosen by
 * the field's numeric "type". It stamps each item with its group name, flags and list position,
 * and for "sku" groups with the group's sku_index and sku_id. collectParams is called once per
 * item and writes that item's values into a shared map, throwing NetRequestException when a
 * required value is missing. Inside "sku" groups, keyWithSkuIndex numbers repeated keys through a
 * counter map that the caller passes to every collectParams call.
 */
package cn.dordator.shequadmin.features.cloud.styleitem.superclass;

import android.app.Activity;
import android.text.TextUtils;

import cn.dordator.shequadmin.bean.BaseBean;
import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.features.cloud.styleitem.ButtonSelectAndTextItem;
import cn.dordator.shequadmin.features.cloud.styleitem.ButtonSelectItem;
import cn.dordator.shequadmin.features.cloud.styleitem.ContentTextItem;
import cn.dordator.shequadmin.features.cloud.styleitem.FormatImageItem;
import cn.dordator.shequadmin.features.cloud.styleitem.GridImageItem;
import cn.dordator.shequadmin.features.cloud.styleitem.GroupDividerItem;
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
import cn.dordator.shequadmin.features.cloud.styleitem.TimeInputDialogItem;
import cn.dordator.shequadmin.features.cloud.styleitem.VerifyRadioGroupItem;
import cn.dordator.shequadmin.features.cloud.styleitem.WeekSelectItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 编辑产品配置实例
 *
 */
public class AddProductStyleConfig {

	/**
	 * 文本
	 */
	public static final int TYPE_TEXT = 1;
	/**
	 * 年月日日期选择器
	 */
	public static final int TYPE_DATE = 2;
	/**
	 * 文本选择器
	 */
	public static final int TYPE_SELECT = 3;
	/**
	 * 时间选择器
	 */
	public static final int TYPE_TIME = 4;

	/**
	 * 周选择器
	 */
	public static final int TYPE_WEEK = 5;
	/**
	 * 按钮选择
	 */
	public static final int TYPE_BUTTON_SELECT = 6;
	/**
	 * 标签选择
	 */
	public static final int TYPE_FLAG_SELECT = 7;
	/**
	 * 地图地址选择
	 */
	public static final int TYPE_MAP_SELECT = 8;
	/**
	 * 带文本输入的按钮选择
	 */
	public static final int TYPE_BUTTON_SELECT_AND_TEXT = 9;
	/**
	 * 仅仅展示文本
	 */
	public static final int TYPE_CONTENT_TEXT_ALT = 10;
	/**
	 * 空格
	 */
	public static final int TYPE_SPACE = 11;

	/**
	 * 表格人员选择
	 */
	public static final int TYPE_TABLE_PERSON = 12;

	/**
	 * 单选按钮
	 */
	public static final int TYPE_RADIO_BUTTON = 13;

	/**
	 * 优惠形式的选择
	 */
	public static final int TYPE_SHOP_FORMAT = 14;
	/**
	 * 多图片的上传控件
	 */
	public static final int TYPE_GRID_IMAGE = 15;
	/**
	 * 商品介绍，配合HTML使用
	 */
	public static final int TYPE_PRODUCT_INTRODUCTION = 16;
	/***
	 * 上传一张格式化的图片
	 */
	public static final int TYPE_FORMAT_IMAGE = 17;
	/**
	 * 文本选择 二级选择器
	 */
	public static final int TYPE_ERJI_SELECT = 20;
	/**
	 * 仅仅展示文本
	 */
	public static final int TYPE_CONTENT_TEXT = 30;
	/**
	 * 单选组
	 */
	public static final int TYPE_VERIFY_RADIO_GROUP = 50;
	/**
	 * 时长输入对话框
	 */
	public static final int TYPE_TIME_INPUT_DIALOG = 60;

	/**
	 * 是否启用
	 */
	public static boolean isEnabled = true;

	/*************************************************************************
	 * 加入sku序号，以免出现数组形式的key出现相同的情况
	 *************************************************************************/
	public static String keyWithSkuIndex(String groupname, String key,
			Map<String, Integer> indexs) {
		// Only keys in the "sku" group (any letter case) get an index; every other group returns
		// the key as is. The counter map records the last index used per key, so the same key
		// given three times yields "price[0]", "price[1]" and "price[2]".
		if ("sku".equalsIgnoreCase(groupname)) {
			// A null counter is replaced by a new local map, which the caller never sees, so each
			// such call starts again at [0].
			if (indexs == null) {
				indexs = new HashMap<String, Integer>();
			}
			int kI = 0;
			if (indexs.containsKey(key)) {
				// The raised index is written back so the next call with this key gets the next
				// number.
				kI = indexs.get(key) + 1;
				indexs.put(key, kI);
			} else {
				indexs.put(key, kI);
			}
			return key + "[" + kI + "]";
		} else {
			return key;
		}
	}

	/*******************************************************************************************************************************************************
	 * 这个方法是正常条件下的方法调用，但是不适应少数是否有多选中的某项才有下一级出现的情况. 展现的id和param_key 不变
	 ******************************************************************************************************************************************************/

	public static Map<String, Object> buildParams(Map<String, Object> map,
			SuperItem Item) throws NetRequestException {
		// A fresh counter per call means sku numbering restarts at [0] every time; to number items
		// across a whole form, call collectParams with one shared counter map.
		Map<String, Integer> indexs = new HashMap<String, Integer>();
		return collectParams(map, Item, indexs);
	}

	/*******************************************************************************************************************************************************
	 * 这个方法是正常条件下的方法调用，但是不适应少数是否有多选中的某项才有下一级出现的情况. 展现的id和param_key 不变
	 ******************************************************************************************************************************************************/

	public static Map<String, Object> collectParams(Map<String, Object> map,
			SuperItem item, Map<String, Integer> indexs)
			throws NetRequestException {
		// A null map is replaced here, so callers must use the returned map rather than the one
		// they passed.
		if (map == null) {
			map = new HashMap<String, Object>();
		}
		// Items that are not submitted (hidden ones) add nothing and skip every required check below.
		if (item.submittable) {
			// Building this key already uses up one sku index for paramKey, before any of the
			// extra keys below take their own.
			String key = keyWithSkuIndex(item.kind, item.paramKey, indexs);
			// An item with no key adds nothing and skips every required check below.
			if (TextUtils.isEmpty(key)) {
				return map;
			}
			// The raw paramValue goes in first; several branches below overwrite it under the same
			// key or remove it.
			map.put(key, item.paramValue);
			// 向服务器传入用于更新的参数
			if ("sku".equalsIgnoreCase(item.kind) && item.skuId > 0
					&& item.skuIndex >= 0) {
				map.put(String.format("sku_id[%s]", item.skuIndex), item.skuId
						+ "");
			}

			// Only the first matching instanceof branch runs; an item that matches none keeps just
			// the paramValue put above.
			if (item instanceof TextSelectDateItem) {
				TextSelectDateItem dateItem = (TextSelectDateItem) item;
				// The end value is required only when the star is shown and the item is required;
				// the error text uses startDate as the label.
				if (dateItem.showStar && dateItem.required) {
					if (StringUtils.isEmpty(dateItem.endTime)) {
						throw new NetRequestException(
								new cn.dordator.shequadmin.bean.error.Error(
										dateItem.startDate + "不可为空"));
					}
				}
				// The second key is named by startTime and gets endTime as its value; the sku
				// index is used up even when the empty end value is not written.
				String key2 = keyWithSkuIndex(item.kind, dateItem.startTime, indexs);
				if (!StringUtils.isEmpty(dateItem.endTime)) {
					map.put(key2,
							dateItem.endTime);
				}
				String key3 = key;
				// An empty start value removes the main key, so an unset date is not sent at all.
				if (StringUtils.isEmpty(dateItem.paramValue)) {
					map.remove(key3);
					// 如果之前存在有待移除的key,则移除掉
				}

			} else if (item instanceof TextSelectTimeItem) {
				TextSelectTimeItem dateItem = (TextSelectTimeItem) item;

				// For time items the second value is remarkValue, sent under the key named by
				// remark; when required, it must not be empty.
				if (dateItem.required) {
					if (StringUtils.isEmpty(dateItem.remarkValue)) {
						throw new NetRequestException(
								new cn.dordator.shequadmin.bean.error.Error(
										dateItem.endTitle + "不可为空"));
					}
				}

				String key3 = keyWithSkuIndex(item.kind, dateItem.remark, indexs);
				map.put(key3, dateItem.remarkValue);
			} else if (item instanceof SelectMapItem) {
				SelectMapItem mapItem = (SelectMapItem) item;
				String key2 = keyWithSkuIndex(item.kind, mapItem.mapKey, indexs);
				map.put(key2, mapItem.coordinates);
			} else if (item instanceof ButtonSelectAndTextItem) {
				ButtonSelectAndTextItem buttonSl = (ButtonSelectAndTextItem) item;
				String key2 = keyWithSkuIndex(item.kind, buttonSl.hint, indexs);
				map.put(key2, buttonSl.summary);
			} else if (item instanceof SelectShopFormatItem) {
				SelectShopFormatItem shopItem = (SelectShopFormatItem) item;
				// "100" 表示不启用，什么都不放
				if (!shopItem.paramValue.equals("100")) {
					// "0" means no form was picked, which is an error; any other value apart from
					// "100" needs the hint text filled in.
					if (shopItem.paramValue.equals("0")) {
						throw new NetRequestException(
								new cn.dordator.shequadmin.bean.error.Error(
										"请选择优惠形式"));
					} else {
						if (StringUtils.isEmpty(shopItem.formatHint)) {
							throw new NetRequestException(
									new cn.dordator.shequadmin.bean.error.Error(
											shopItem.formatTitle + "不可为空"));
						}
						// Form "1" also needs both amounts, and the total may not be below the
						// discount: total 50 with discount 80 fails, while 80 with 80 passes. Text
						// that is not a number gives the same format error as a missing amount.
						if (shopItem.paramValue.equals("1")) {
							if (StringUtils.isEmpty(shopItem.totalAmount)
									|| StringUtils.isEmpty(shopItem.discountAmount)) {
								throw new NetRequestException(
										new cn.dordator.shequadmin.bean.error.Error(
												shopItem.formatTitle + "格式不正确"));
							}
							if (StyleConfig.parseAmount(shopItem.totalAmount, shopItem.formatTitle)
									< StyleConfig.parseAmount(shopItem.discountAmount, shopItem.formatTitle)) {
								throw new NetRequestException(
										new cn.dordator.shequadmin.bean.error.Error(
												shopItem.formatTitle + "总额不能小于优惠额度"));
							}
						}
						// The chosen form's hint and pattern are sent under two keys named by
						// formatLabel and formatUnit, each with its own sku index.
						String text = keyWithSkuIndex(item.kind, shopItem.formatLabel,
								indexs);
						String price = keyWithSkuIndex(item.kind, shopItem.formatUnit,
								indexs);
						map.put(text, shopItem.formatHint);
						map.put(price, shopItem.formatPattern);
					}

				}

			} else if (item instanceof TextErjiSelectItem) {
				TextErjiSelectItem erjiItem = (TextErjiSelectItem) item;
				// Index 0 counts as no first-level category chosen, so this item can never be
				// submitted without one, whatever its required flag.
				if (erjiItem.getSelectedIndex() == 0) {
					throw new NetRequestException(
							new cn.dordator.shequadmin.bean.error.Error(
									"一级分类不可为空"));
				}
				String key2 = keyWithSkuIndex(item.kind, erjiItem.paramKey,
						indexs);
				// The second level always goes under the fixed name "cate2"; both values are put
				// as ints, not strings.
				String key3 = keyWithSkuIndex(item.kind, "cate2", indexs);
				map.put(key2, erjiItem.getSelectedIndex());
				map.put(key3, erjiItem.getSelectedSubIndex());
			} else if (item instanceof TextItem) {
				TextItem text = (TextItem) item;
				// 没有设置这个属性或者为空 表示必填项
				if (item.required) {
					// The check uses getValue, but the value sent is getParamValue, which replaces
					// the paramValue stored earlier under the same key.
					if (StringUtils.isEmpty(text.getValue())) {
						throw new NetRequestException(
								new cn.dordator.shequadmin.bean.error.Error(
										item.title + "不可为空"));
					}
				}

				map.put(key, text.getParamValue());
			} else if (item instanceof ButtonSelectItem) {
				ButtonSelectItem buttonSI = (ButtonSelectItem) item;
				// 没有设置这个属性或者为空 表示必填项

				if (item.required) {

					// As with text items, the shown value is checked and the param value is sent.
					if (StringUtils.isEmpty(buttonSI.getValue())) {
						throw new NetRequestException(
								new cn.dordator.shequadmin.bean.error.Error(
										item.title + "不可为空"));
					}
				}
				map.put(key, buttonSI.getParamValue());
			} else if (item instanceof GridImageItem) {
				GridImageItem giItem = (GridImageItem) item;
				if (item.required) {
					// Required is checked on paramValue, but the map gets getValue.
					if (StringUtils.isEmpty(giItem.paramValue)) {
						throw new NetRequestException(
								new cn.dordator.shequadmin.bean.error.Error(
										item.title + "不可为空"));
					}
				}
				map.put(key, item.getValue());
			} else if (item instanceof TextSelectItem) {
				TextSelectItem selectItem = (TextSelectItem) item;
				if (item.required) {
					// Select items are checked on the raw paramValue before getParamValue replaces
					// it in the map.
					if (StringUtils.isEmpty(selectItem.paramValue)) {
						throw new NetRequestException(
								new cn.dordator.shequadmin.bean.error.Error(
										item.title + "不可为空"));
					}
				}
				map.put(key, item.getParamValue());
			}

		}
		// The same map instance that was passed in, or the new one, is returned with this item's
		// entries added.
		return map;
	}

	/**
	 * 解析数据获取item
	 * 
	 * @throws org.json.JSONException
	 */
	public static ArrayList<SuperItem> parseItems(JSONObject jsObj,
			Activity activity, boolean isMap, boolean isSecond,
			ArrayList<SuperItem>... args) throws NetRequestException,
			JSONException {
		// isMap marks a nested call: then the response check is skipped and items are appended to
		// the caller's list in args[0], which must be passed; otherwise the response is checked
		// and a new list is built.
		if (!isMap) {
			BaseBean.checkResponse(jsObj);
		}

		jsObj.optBoolean("is_add");
		JSONArray data = jsObj.optJSONArray("data");
		ArrayList<SuperItem> items = null;
		if (!isMap) {
			items = new ArrayList<SuperItem>();
		} else {
			items = args[0];
		}
		// With no "data" array the list comes back empty, or unchanged for a nested call.
		if (data == null) {
			return items;
		}
		// Holds the previous group that had a field array, used to number startIndex.
		GroupDividerItem lastItem = null;
		for (int i = 0; i < data.length(); i++) {
			// 获取分组
			JSONObject jsonObject = data.getJSONObject(i);
			if (jsonObject == null) {
				continue;
			}

			// Each element of "data" is a group whose divider takes its name and type; the whole
			// group object is kept as extras.
			GroupDividerItem item = new GroupDividerItem(jsonObject.optString(
					"name"), "", jsonObject.optString("type"), "", "");
			item.setExtras(data.getJSONObject(i));
			// A group whose name differs from the previous group's gets the previous startIndex
			// plus one, and a repeated name resets it to 0: groups A, B, B get 0, 1, 0.
			if (lastItem != null) {
				if (!lastItem.getGroupName().equalsIgnoreCase(item.getGroupName())) {
					item.setStartIndex(lastItem.getStartIndex() + 1);
				} else {
					item.setStartIndex(0);
				}
			} else {
				item.setStartIndex(0);
			}

			// sku 分组只添加分组项，不解析具体的项
			if ("sku".equalsIgnoreCase(item.getGroupName())
					&& jsonObject.optBoolean("is_sku")) {
				GroupDividerItem sItem = new GroupDividerItem(item.title, "", "sku",
						"", "");
				sItem.setSelected(true);
				item.getExtras().put("is_sku", false);
				sItem.setExtras(item.getExtras());
				items.add(sItem);
				continue;
			} else {
				// The first group gets no divider, though its fields are still parsed and added.
				if (i != 0)
					items.add(item);
			}
			JSONArray itemData = jsonObject.optJSONArray("data");
			if (itemData != null) {
				// The span counts the divider plus one per field, so 4 fields give 5.
				item.setColumnSpan(itemData.length() + 1);
			} else {
				// A group without a field array keeps its divider but does not become lastItem.
				continue;
			}
			// 具体的项
			for (int j = 0; j < itemData.length(); j++) {
				// 获取具体项的对象
				JSONObject object = itemData.optJSONObject(j);
				// A multi entry is parsed as a nested response: its own "data" array is read as
				// groups and appended to this same list.
				if (object.optBoolean("is_mult")) {
					parseItemsList(object, activity,
							object.optBoolean("is_mult"), items);
				} else {

					// 类型
					int type = object.optInt("type");
					String title = object.optString("title");
					String content = object.optString("value");
					String param_key = object.optString("param_key");
					String param_value = object.optString("param_value");
					// is_hidden defaults to false; is_show_star and is_check below default to true
					// when they are missing or JSON null.
					Boolean isHindden = object.optBoolean("is_hidden");
					boolean isSingles = object.optBoolean("is_single");
					boolean isShowStar = true;
					if (!object.isNull("is_show_star")) {
						isShowStar = object.optBoolean("is_show_star");
					}
					boolean isRequired = true;
					if (!object.isNull("is_check")) {
						isRequired = object.optBoolean("is_check");
					}
					SuperItem superItem = null;
					// An unknown type leaves superItem null, so that field is dropped silently.
					switch (type) {
					case TYPE_TEXT:

						boolean txIsShow = object.optBoolean("is_show_num",
								false);
						boolean txIsRight = object.optBoolean("is_right", true);
						boolean isEnable = object.optBoolean("is_enable", true);
						object.optBoolean("is_can_edit", true);
						int max_num = object.optInt("max_num");
						int input_type = object.optInt("input_type", 0);
						superItem = new TextItem(title, content, param_key,
								param_value, isSingles);
						((TextItem) superItem).setIndex(max_num);
						((TextItem) superItem).setLimit(input_type);
						((TextItem) superItem).setExpanded(isEnable);
						((TextItem) superItem).setChecked(txIsShow);
						((TextItem) superItem).setAlignRight(txIsRight);
						break;
					// Type 30 falls through to type 10, so both build the same display-only item.
					case TYPE_CONTENT_TEXT:
						// 仅仅显示，没有实际用处
					case TYPE_CONTENT_TEXT_ALT:
						superItem = new ContentTextItem(title, content,
								param_key, param_value);
						break;
					case TYPE_VERIFY_RADIO_GROUP:
						superItem = new VerifyRadioGroupItem(title, content,
								param_key, param_value);
						break;
					case TYPE_TABLE_PERSON:
						// 表格人员选择
						superItem = new TablePersonItem(title, content,
								param_key, param_value, activity);
						break;
					case TYPE_SELECT:
						// Each option is a one-key object; its first key becomes the map key and
						// that key's string the label, and the LinkedHashMap keeps the server's
						// order. A repeated key keeps its first position but takes the later
						// label.
						JSONArray selectData = object.optJSONArray("data");
						LinkedHashMap<String, String> map = new LinkedHashMap<>();

						for (int t = 0; t < selectData.length(); t++) {
							String key = selectData.optJSONObject(t).keys()
									.next();
							map.put(key, selectData.optJSONObject(t)
									.optString(key));
						}
						boolean isMult = object.optBoolean("is_multi");
						superItem = new TextSelectItem(title, content,
								param_key, param_value, activity, map, isMult);
						break;
					case TYPE_DATE:
					// Date and time fields share the end-part keys; only a date reads the month
					// offset and the all-day flag.
					case TYPE_TIME:
						String title_last = object.optString("title_end");
						String content_last = object.optString("value_end");
						String param_key_last = object
								.optString("param_end_key");
						String param_value_last = object
								.optString("param_end_value");
						if (type == TYPE_DATE) {
							// The JSON key is read exactly as spelled here, "add_end_mouth".
							int add_end_month = object.optInt("add_end_mouth");
							boolean is_all_day = object.optBoolean(
									"is_all_time", false);
							superItem = new TextSelectDateItem(title, content,
									param_key, param_value, title_last,
									content_last, param_key_last,
									param_value_last);
							((TextSelectDateItem) superItem)
									.setPosition(add_end_month);
							((TextSelectDateItem) superItem)
									.setWithTime(is_all_day);
						} else {
							superItem = new TextSelectTimeItem(title, content,
									param_key, param_value, title_last,
									content_last, param_key_last,
									param_value_last);
						}
						break;
					case TYPE_WEEK:
						superItem = new WeekSelectItem(title, content,
								param_key, param_value);
						break;

					case TYPE_TIME_INPUT_DIALOG:
						superItem = new TimeInputDialogItem(title, content,
								param_key, param_value);
						break;
					case TYPE_BUTTON_SELECT:
						// 选择的数据
						JSONArray selectData2 = object.optJSONArray("data");
						// 展示的数据
						LinkedHashMap<String, String> map2 = new LinkedHashMap<String, String>();

						for (int t = 0; t < selectData2.length(); t++) {
							String key = selectData2.optJSONObject(t).keys()
									.next();
							map2.put(key, selectData2.optJSONObject(t)
									.optString(key));
						}
						superItem = new ButtonSelectItem(title, content,
								param_key, param_value, map2);

						break;
					case TYPE_RADIO_BUTTON:

						// 选择的数据
						JSONArray selectData3 = object.optJSONArray("data");
						// 展示的数据
						LinkedHashMap<String, String> map3 = new LinkedHashMap<String, String>();

						for (int t = 0; t < selectData3.length(); t++) {
							String key = selectData3.optJSONObject(t).keys()
									.next();
							map3.put(key, selectData3.optJSONObject(t)
									.optString(key));
						}
						superItem = new RadioButtonItem(title, content,
								param_key, param_value, map3);

						break;
					case TYPE_SHOP_FORMAT:
						// 选择的数据
						JSONArray selectData4 = object.optJSONArray("data");
						// 展示的数据
						LinkedHashMap<String, String> map4 = new LinkedHashMap<String, String>();

						for (int t = 0; t < selectData4.length(); t++) {
							String key = selectData4.optJSONObject(t).keys()
									.next();
							map4.put(key, selectData4.optJSONObject(t)
									.optString(key));
						}
						// The subclass object supplies the second-level title, value, key and
						// repeat fields for the offer form.
						JSONObject subclass = object.optJSONObject("subclass");
						superItem = new SelectShopFormatItem(title, content,
								param_key, param_value, map4, activity,
								subclass.optString("title"), subclass
										.optString("value"), subclass
										.optString("param_key"), subclass
										.optString("param_value"), subclass
										.optString("param_repeat_key"),
								subclass.optString("param_repeat_value"));
						break;
					case TYPE_GRID_IMAGE:
						superItem = new GridImageItem(title, content, param_key,
								param_value);
						((GridImageItem) superItem).setMaxNum(object.optInt("max_num"));
						((GridImageItem) superItem).setMinNum(object.optInt("min_num"));
						break;
					case TYPE_ERJI_SELECT:
						// 选择的数据
						JSONArray selectData5 = object.optJSONArray("data");
						// 展示的数据
						LinkedHashMap<String, ArrayList<TextErjiSelectItem.ErJiEntity>> map5 = new LinkedHashMap<String, ArrayList<TextErjiSelectItem.ErJiEntity>>();

						for (int t = 0; t < selectData5.length(); t++) {

							// Each first-level entry has a "name" and a "data" array of
							// second-level entries; the map goes from name to that list.
							JSONObject eriji = selectData5.getJSONObject(t);
							JSONArray data2j = eriji.optJSONArray("data");
							String name = eriji.optString("name");
							ArrayList<TextErjiSelectItem.ErJiEntity> items2 = new ArrayList<TextErjiSelectItem.ErJiEntity>();

							for (int b = 0; b < data2j.length(); b++) {
								TextErjiSelectItem.ErJiEntity it = new TextErjiSelectItem.ErJiEntity();
								it.fromJson(data2j.getJSONObject(b));
								items2.add(it);
							}
							map5.put(name, items2);
						}
						TextErjiSelectItem erjiItem = new TextErjiSelectItem(
								title, content, param_key, param_value,
								activity, map5);
						// Saved choices are read as ints from "value" and "value_end", the same
						// keys that are read as strings above.
						erjiItem.setSelectedIndex(object.optInt("value"));
						erjiItem.setSelectedSubIndex(object.optInt("value_end"));
						superItem = erjiItem;
						break;
					case TYPE_FLAG_SELECT:
						// 选择的数据
						JSONArray selectData6 = object.optJSONArray("data");
						// 展示的数据
						LinkedHashMap<String, String> map6 = new LinkedHashMap<String, String>();

						// Up to 3 flags may be chosen and single selection is on unless the JSON
						// says otherwise.
						int isDroable = object.optInt("max_select", 3);
						boolean select_single = object
								.optBoolean("select_single", true);
						for (int t = 0; t < selectData6.length(); t++) {
							String key = selectData6.optJSONObject(t).keys()
									.next();
							map6.put(key, selectData6.optJSONObject(t)
									.optString(key));
						}
						superItem = new SelectFlagItem(title, content,
								param_key, param_value, isDroable,
								select_single, activity, map6);
						break;

					case TYPE_SPACE:
						// Spacer rows ignore the JSON title, value and keys.
						superItem = new SpaceItem("", "", "", "");

						break;
					case TYPE_MAP_SELECT:
						// 选择的数据
						JSONArray selectData7 = object.optJSONArray("data");
						// 展示的数据
						LinkedHashMap<String, String> map7 = new LinkedHashMap<String, String>();

						for (int t = 0; t < selectData7.length(); t++) {
							String key = selectData7.optJSONObject(t).keys()
									.next();
							map7.put(key, selectData7.optJSONObject(t)
									.optString(key));
						}
						String apm = object.optString("address_key");
						String add = object.optString("address_value");
						superItem = new SelectMapItem(title, content, param_key,
								param_value, apm, add, activity, map7);

						break;

					case TYPE_PRODUCT_INTRODUCTION:
						superItem = new ProductIntroductionItem(title, content,
								param_key, param_value);
						((ProductIntroductionItem) superItem)
								.setEditable(object.optBoolean("is_can_edit"));
						((ProductIntroductionItem) superItem)
								.setHtmlContent(object.optString("value_html"));
						break;
					case TYPE_BUTTON_SELECT_AND_TEXT:
						// 选择的数据
						JSONArray selectData8 = object.optJSONArray("data");
						// 展示的数据
						LinkedHashMap<String, String> map8 = new LinkedHashMap<String, String>();

						for (int t = 0; t < selectData8.length(); t++) {
							String key = selectData8.optJSONObject(t).keys()
									.next();
							map8.put(key, selectData8.optJSONObject(t)
									.optString(key));
						}

						String title_lastb = object.optString("text_title");
						String content_hintb = object.optString("hint_text");
						String content_lastb = object.optString("text_value");
						String param_key_lastb = object
								.optString("text_param_key");
						String param_value_lastb = object
								.optString("text_param_value");
						superItem = new ButtonSelectAndTextItem(title, content,
								param_key, param_value, title_lastb,
								content_lastb, param_key_lastb,
								param_value_lastb, map8, isSingles);
						((ButtonSelectAndTextItem) superItem).selectType =object.optInt("max_num");
						((ButtonSelectAndTextItem) superItem).defaultValue = content_hintb;
						((ButtonSelectAndTextItem) superItem).showCount = object
								.optBoolean("is_show_num", false);
						((ButtonSelectAndTextItem) superItem).editable = object
								.optBoolean("is_show_star", true);
						((ButtonSelectAndTextItem) superItem).checked = object
								.optBoolean("is_right", true);
						((ButtonSelectAndTextItem) superItem).sortOrder =object.optInt("input_type", 0);
						break;
					case TYPE_FORMAT_IMAGE:
						superItem = new FormatImageItem(title, content,
								param_key, param_value);
						((FormatImageItem) superItem).setMaxNum(object.optInt("max_num"));
						((FormatImageItem) superItem).setMinNum(object.optInt("min_num"));
						break;
					}
					if (superItem != null) {
						// These shared fields drive collectParams: hidden fields are not
						// submitted, and kind carries the group name that triggers sku key
						// numbering.
						superItem.submittable = !isHindden;
						superItem.kind = item.getGroupName();
						superItem.showStar = isShowStar;
						superItem.required = isRequired;
						// position is read before the add, so it equals the item's own index in
						// the list.
						superItem.position = items.size();
						// Missing sku_index or sku_id in the group extras read as 0.
						if("sku".equalsIgnoreCase(superItem.kind)&& item.getExtras()!=null){
							superItem.skuIndex = item.getExtras().optInt("sku_index");
							superItem.skuId = item.getExtras().optInt("sku_id");
						}
						items.add(superItem);
					}
				}
			}
			// Only groups that reach this line, those with a field array and not sku-only, take
			// part in startIndex numbering.
			lastItem=item;

		}
		return items;
	}

	/**
	 * 解析数据
	 * 
	 * @param jsObj
	 * @param activity
	 * @throws NetRequestException
	 */
	public static ArrayList<SuperItem> parseItemsList(JSONObject jsObj,
			Activity activity, boolean isMult, ArrayList<SuperItem>... args)
			throws NetRequestException, JSONException {
		// isMult is passed on as isMap, so a true value appends to args[0] instead of checking a
		// response.
		return parseItems(jsObj, activity, isMult, false, args);
	}

}
