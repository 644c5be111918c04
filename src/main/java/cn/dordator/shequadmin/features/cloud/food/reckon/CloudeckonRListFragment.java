/*
 * Shows the shop's daily dish entries as a paged list and opens CloudReckonDetail to add or edit
 * them. loadPage requests a page for the shop id captured in initData. fetchData parses the
 * response into ReckonEveryDay and keeps it in dailyData, whose day string feeds the title and
 * both navigation paths. Adding and editing each pass a permission check first. After a save,
 * CloudReckonDetail posts a type-0 event on RECKON_LIST_REFRESH_TAG, which reloads page 1.
 */
package cn.dordator.shequadmin.features.cloud.food.reckon;

import android.view.View;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.Retrofit.RetrofitUtil;
import cn.dordator.shequadmin.Retrofit.service.CloudFoodService;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.beanUpdate.BeanParser;
import cn.dordator.shequadmin.beanUpdate.ListEntityImpl;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.food.bean.ReckonEveryDay;
import cn.dordator.shequadmin.features.cloud.food.support.ReckonListAdapter;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.base.update.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CloudeckonRListFragment extends LsBaseListRecyclerViewFragment<ReckonEveryDay.Reckon> {
    @BindView(id = R.id.reckon_title)
    public TextView title;
    /**
     * The detail page posts to this tag after saving; it is public so that page can reference it.
     */
    public static final String RECKON_LIST_REFRESH_TAG = "RECKONLISTREFRESH";

    public String shopId;
    /**
     * Holds the last parsed response; it stays null until fetchData runs, and the add button does
     * nothing while it is null.
     */
    public ReckonEveryDay dailyData;

    @Override
    public void showData(List<ReckonEveryDay.Reckon> dataSet) {
        super.showData(dataSet);
        title.setText(dailyData.getDailyTime());
    }

    @Override
    public void initData() {
        super.initData();
        // Stored once as a string so every loadPage call reuses the same value.
        shopId = "" + UserManager.getShopId();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        getTitleBuilder().setRightImageResource(
                R.drawable.icon_add);
        getTitleBuilder().setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail page in add mode, and only after the daily_create permission is
                // granted. Only DAILYTIME is passed, with no RECKON entity.
                if (dailyData != null) {
                    checkPowerCheck("daily_create", new BaseFragment.IPowerCheck() {
                        @Override
                        public void onResult(boolean granted) {
                            if (granted) {
                                HashMap newParams = newParams();
                                newParams.put("DAILYTIME", dailyData.getDailyTime());
                                LsSimpleBackActivity.startPage(activity, newParams,
                                        SimpleBackPage.CLOUDRECKONLDETAIL);
                            }
                        }
                    });

                }
            }
        });

    }

    @Override
    public LsBaseRecyclerViewAdapter<ReckonEveryDay.Reckon> createAdapter() {
        return new ReckonListAdapter(recyclerView.getRecyclerView(), new ArrayList<ReckonEveryDay.Reckon>());
    }

    @Override
    public void loadPage(int pageIndex) {
        HashMap map = newParams();
        // The page index and shop id are the only request params; cacheObserver handles the
        // result.
        map.put("page", pageIndex);
        map.put("shop_id", shopId);
        subscribeIo(RetrofitUtil.getRetrofit().create(CloudFoodService.class).getDailyDishes(map), cacheObserver);
    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        EventBus.getDefault().unregister(this);
    }

    @Subscriber(tag = RECKON_LIST_REFRESH_TAG)
    public void acceptMapData(AndroidBUSBean data) {
        // Type 0 reloads from page 1 so a newly saved entry shows up.
        if (data.getType() == 0) {
            loadPage(1);
        }

    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Paired with the unregister in onDestroyHook.
        EventBus.getDefault().register(this);
    }

    @Override
    public ListEntityImpl<ReckonEveryDay.Reckon> fetchData(String cacheJson) throws HttpResponseResultException {
        // Keeps the whole parsed object rather than just its list, because the title and the
        // navigation need its day string.
        dailyData = BeanParser.parseEntity(new ReckonEveryDay(), cacheJson);
        return dailyData;
    }

    @Override
    public void onItemClicked(View v, final ReckonEveryDay.Reckon data, int pos) {
        checkPowerCheck("daily_edit", new BaseFragment.IPowerCheck() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    HashMap newParams = newParams();
                    newParams.put("RECKON", data);
                    newParams.put("DAILYTIME", dailyData.getDailyTime());
                    LsSimpleBackActivity.startPage(activity, newParams,
                            SimpleBackPage.CLOUDRECKONLDETAIL);
                }
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_reckon_list;
    }
}
