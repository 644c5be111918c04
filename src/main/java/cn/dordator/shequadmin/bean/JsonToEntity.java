/*
 * Fills an Entity's fields from a JSONObject by reflection, driven by each field's EntityDescribe
 * annotation. fillEntity visits the annotated fields. Fields marked needOpt go to fillField, which
 * may read them from a nested object named by outDataName. The other fields are set straight from
 * get(name). fillField turns JSON arrays into Lists, building Entity elements through fromJson
 * when the List has a type argument, and turns nested objects into a new instance of the field's
 * type. Reflection failures in fillEntity are rethrown as JSONException.
 */
package cn.dordator.shequadmin.bean;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 用于将JsonObjcet填装到Bean中 这个类是基于EntityDescribe注解的
 * 当前JsonObject以及JsonObject中的嵌套JsonObject必须和EntityDescribe的注解一致
 */
public class JsonToEntity {
	/**
	 * 
	 * @param obj
	 *            将要填装的实体
	 * @param jsonObject
	 *            将要填装实体的json
	 * @return 填装后的实体
	 */
	public static <T extends Entity> T fillEntity(T obj, JSONObject jsonObject)
			throws JSONException {
		// getDeclaredFields returns only fields declared by the runtime class itself, so annotated
		// fields inherited from a superclass are not visited here.
		Field[] fields = obj.getClass().getDeclaredFields();
		if (fields != null && fields.length > 0) {
			try {
				for (Field field : fields) {
					EntityDescribe annoation = field
							.getAnnotation(EntityDescribe.class);
					if (annoation != null) {
						field.setAccessible(true);
						if (annoation.needOpt()) {
							// 依赖当前外部数据 optInt等.
							if (jsonObject.opt(annoation.outDataName()) instanceof JSONObject) {
								JSONObject innerObject = jsonObject
										.optJSONObject(annoation.outDataName());
								if (innerObject.opt(annoation.name()) != null) {
									fillField(obj, innerObject, field,
											annoation);
								}
							} else {
								fillField(obj, jsonObject, field, annoation);
							}
						} else {

							// Without needOpt the key is required, because get throws
							// JSONException when it is missing. An array becomes a List of its raw
							// elements, with nested objects kept as JSONObject.
							if (jsonObject.get(annoation.name()) instanceof JSONArray) {
								JSONArray jsonArray = jsonObject
										.getJSONArray(annoation.name());
								List<Object> objList = new ArrayList<Object>();
								for (int i = 0; i < jsonArray.length(); i++) {
									objList.add(jsonArray.get(i));
								}
								field.set(obj, objList);
							} else {
								//不需要opt，直接调用get(name)
								field.set(obj, jsonObject.get(annoation.name()));
							}
						}
					}
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				// Rethrown as JSONException so that callers handle one exception type for bad JSON
				// and for values that reflection cannot assign.
				throw new JSONException(e.getMessage());
			} catch (IllegalArgumentException e) {
				// Field.set rejects a value whose type the field cannot hold. For example, "left":
				// 5 read into the String leftText arrives here and leaves as JSONException.
				e.printStackTrace();
				throw new JSONException(e.getMessage());
			}
		}
		return obj;
	}

	/**
	 *
	 * @param obj
	 *            将要填充的实体
	 * @param jsonObject
	 *            将要填充实体的json
	 * @param field
	 *            将要填充实体的Field
	 * @param annoation
	 *            将要填充实体的注解
	 * @param <T>
	 * @throws JSONException
	 * @throws IllegalAccessException
	 */
	public static <T extends Entity> void fillField(T obj, JSONObject jsonObject,
			Field field, EntityDescribe annoation) throws JSONException,
			IllegalAccessException {
		// Dispatches on the value's JSON type: arrays become a List, objects become a new instance
		// of the field's type, and any other value is assigned as it is. A missing key yields null
		// from opt, so it reaches the last branch, where isNull is true and nothing is set.
		if (jsonObject.opt(annoation.name()) instanceof JSONArray) {
			JSONArray array = jsonObject.optJSONArray(annoation.name());
			List<Object> objList = new ArrayList<Object>();
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					// 判定jsonArray中的对象类型
					if (array.get(i) instanceof JSONObject) {
						// Object elements are converted only when the field is a List with a type
						// argument, such as List<LineInfo>. In any other case they are dropped,
						// and the list keeps only the non-object elements.
						if (List.class.isAssignableFrom(field.getType())) {
							Type genericType = field.getGenericType();
							if (genericType == null)
								continue;
							if (genericType instanceof ParameterizedType) {
								ParameterizedType pt = (ParameterizedType) genericType;
								// 得到泛型里的class类型对象。
								@SuppressWarnings("unchecked")
								Class<Entity> genericClazz = (Class<Entity>) pt
										.getActualTypeArguments()[0];
								Entity instance;
								try {
									// The element class needs an accessible no-argument
									// constructor. An InstantiationException skips only that
									// element, while IllegalAccessException propagates out of
									// fillField.
									instance = genericClazz.newInstance();
									instance.fromJson(array.getJSONObject(i));
									objList.add(instance);

								} catch (java.lang.InstantiationException e) {
									e.printStackTrace();
								}

							}
						}
					} else {
						objList.add(array.get(i));
					}
				}
			}
			// The new list replaces the field's value even when every element was skipped, so an
			// array of unconvertible objects leaves an empty list.
			field.set(obj, objList);
		} else if (jsonObject.opt(annoation.name()) instanceof JSONObject) {
			JSONObject object = jsonObject.optJSONObject(annoation.name());
			Class<?> Tclass = field.getType();
			Entity instance;
			try {
				// The field's declared type must be an Entity with an accessible no-argument
				// constructor. Any other type fails this cast with ClassCastException, which is
				// not caught here.
				instance = (Entity) Tclass.newInstance();
				// When StringUtils.isEmpty does not hold for innerDataName, the entity is read from the
				// object one level deeper, under that key.
				if(!StringUtils.isEmpty(annoation.innerDataName())){
					object = object.optJSONObject(annoation.innerDataName());
				}
				instance.fromJson(object);
				field.set(obj, instance);
			} catch (java.lang.InstantiationException e1) {
				// 字段类型无法实例化时跳过该字段
				e1.printStackTrace();
			}

		} else {
			//这个地方直接调用get即可
			//避免额外的处理
			if (!jsonObject.isNull(annoation.name())) {
				// A JSON null (JSONObject.NULL) leaves the field unchanged, as a missing key does.
				field.set(obj, jsonObject.get(annoation.name()));
			}
		}
	}
}
