/*
 * Shows a searchable list of dishes for the current shop under a title taken from the daily time
 * value, and hands the chosen dish back through the event bus. loadPage requests the daily dish
 * form with the shop id that initData sets. fetchData parses the response and keeps the whole
 * list. On each edit of the search box, filterSearches narrows that kept list locally without
 * another request. Tapping a row posts the dish and closes the hosting activity.
 */
package cn.dordator.shequadmin.features.cloud.food.reckon;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.Retrofit.RetrofitUtil;
import cn.dordator.shequadmin.Retrofit.service.CloudFoodService;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.beanUpdate.BeanParser;
import cn.dordator.shequadmin.beanUpdate.ListEntityImpl;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.food.bean.ReckonSearchList;
import cn.dordator.shequadmin.features.cloud.food.support.ReckonSearchListAdapter;
import cn.dordator.shequadmin.ui.base.support.IntentDataDescribe;
import cn.dordator.shequadmin.ui.base.support.ParamType;
import cn.dordator.shequadmin.ui.base.update.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.jose4j.json.internal.json_simple.JSONArray;
import org.kymjs.kjframe.ui.BindView;
import org.simple.eventbus.EventBus;

public class CloudeckonRSearchListFragment extends
		LsBaseListRecyclerViewFragment<ReckonSearchList.ReckonSearch> {

	@BindView(id = R.id.reckon_search_et)
	public EditText reckonSearchEt;

	@BindView(id = R.id.reckon_title)
	public TextView title;

	public static final String DAILYTIME_KEY = "DAILYTIME";
	/**
	 * Declared as a string intent parameter under DAILYTIME_KEY, and shown as the screen title in
	 * initData.
	 */
	@IntentDataDescribe(paramName = DAILYTIME_KEY, paramType = ParamType.STRING)
	public String dailyTime;

	public String shopId;

	/**
	 * Holds the last full parsed result, so each filter starts again from every item rather than
	 * from rows an earlier filter already removed.
	 */
	public ReckonSearchList reckonSearchList;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_reckon_search_list;
	}

	@Override
	public LsBaseRecyclerViewAdapter<ReckonSearchList.ReckonSearch> createAdapter() {
		return new ReckonSearchListAdapter(recyclerView.getRecyclerView(),
				new ArrayList<ReckonSearchList.ReckonSearch>());
	}

	@Override
	public void loadPage(int page) {
		HashMap<String, Object> params = this.newParams();
		params.put("shop_id", shopId);
		CloudFoodService foodService = RetrofitUtil.getRetrofit().create(
				CloudFoodService.class);
		// The response goes to cacheObserver and is parsed by fetchData.
		this.subscribeIo(foodService.getDailyDishCreateForm(params),
				cacheObserver);
	}

	@Override
	public void initData() {
		super.initData();
		// Appending "" turns the shop id into the string form that the request params use.
		shopId = UserManager.getShopId() + "";
		title.setText(dailyTime);
	}

	@Override
	public ListEntityImpl<ReckonSearchList.ReckonSearch> fetchData(String str)
			throws HttpResponseResultException {
		// Keeping the parsed list in a field is what lets the search box filter it later.
		reckonSearchList = BeanParser.parseEntity(new ReckonSearchList(), str);
		return reckonSearchList;
	}

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		errorLayout.setNoDataContent("暂无该菜品");
		reckonSearchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filterSearches(s.toString());
			}
		});
	}

	// Keep only the dishes whose name contains the typed text
	private void filterSearches(String filter) {
		// Until the first response is parsed there is nothing to filter, so typing does nothing.
		if (reckonSearchList == null) {
			return;
		}
		ArrayList<ReckonSearchList.ReckonSearch> newFilterList = new JSONArray();
		for (ReckonSearchList.ReckonSearch search : reckonSearchList.getItems()) {
			// Pattern.quote makes the typed text literal, so "a.b" matches "xa.by" but not "axb".
			// An empty filter matches every name that has no line break, which restores the full
			// list.
			if (Pattern.matches(".*" + Pattern.quote(filter) + ".*", search.getName())) {
				newFilterList.add(search);
			}
		}
		// Only the shown rows change; reckonSearchList keeps every item for the next filter.
		showData(newFilterList);
	}

	@Override
	public void onItemClick(View v, ReckonSearchList.ReckonSearch data,
			int pisition) {
		// The picked dish goes out on the default EventBus under the "RECKONDETAILTREFRESH" tag,
		// so only subscribers to that tag receive it; then the activity closes.
		EventBus.getDefault().post(new AndroidBUSBean(data, 1),
				"RECKONDETAILTREFRESH");
		finishActivity();
	}

}
