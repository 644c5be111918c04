/*
 * Shows a paged list of the shop's work plans and opens the plan editor for the one that was
 * tapped. loadPage requests one page of "arrange" for the current shop and passes the raw response
 * to the base list, which parses it through parseEntity. A tap first checks the "arrange_edit"
 * permission, then starts the edit page with request code 1000. When the editor returns result
 * code 1001, the list reloads from page 1 so it shows the saved days.
 */
package cn.dordator.shequadmin.features.cloud.workplan;

import android.content.Intent;
import android.view.View;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.workplan.WorkerListEntity;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.workplan.support.WorkPlanListAdapter;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.http.HttpCallBack;

public class WorkPlanListFragment extends LsBaseListRecyclerViewFragment<WorkerListEntity.WorkerEntity> {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_work_plan_list;
    }

    @Override
    public LsBaseRecyclerViewAdapter<WorkerListEntity.WorkerEntity> createAdapter() {
        // The adapter starts empty; rows come from parsed pages handed over by the base list.
        return new WorkPlanListAdapter(recyclerView.getmRecyclerView(), new ArrayList<WorkerListEntity.WorkerEntity>());
    }

    @Override
    public void loadPage(final int pageToLoad) {

        // page is the number asked for by the base list; shop_id limits the plans to the current
        // shop.
        requestGet("arrange", new HashMap<String, Object>() {
            {
                put("shop_id", UserManager.getShopId());
                put("page", pageToLoad);
            }
        }, true, new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Lets the base list show its error state or stop its loading indicator.
                onLoadError();

            }

            @Override
            public void onSuccess(String arg0) {
                // The raw body goes to the base list, which is expected to parse it through
                // parseEntity.
                onRawDataReceived(arg0);
                super.onSuccess(arg0);

            }
        });

    }

    @Override
    public ListEntityImpl<WorkerListEntity.WorkerEntity> parseEntity(String response) throws HttpResponseResultException {
        // Fills a fresh WorkerListEntity from the response JSON; a bad result is thrown as
        // HttpResponseResultException for the caller to handle.
        return Parser.fillFromString(new WorkerListEntity(), response);
    }

    @Override
    public void onEntityClick(View view, final WorkerListEntity.WorkerEntity entity, int pos) {

        // The editor opens only if the permission check reports true; otherwise the tap does
        // nothing.
        checkPower("arrange_edit", new BaseFragment.IPowerCheck() {
            @Override
            public void onResult(boolean hasPower) {
                if (hasPower) {
                    // The fields are copied into final locals so the anonymous map initializer
                    // below can read them.
                    final String name = entity.getName();
                    final String groupName = entity.getGroupName();
                    final List days = entity.getDays();
                    final int id = entity.getId();
                    LsSimpleBackActivity.startPageForFragment(WorkPlanListFragment.this, new HashMap<String, Object>() {
                        {
                            // These keys must match what WorkPlanEditFragment.initData reads: an
                            // int "id", strings "name" and "group", and an integer list "days".
                            put("id", id);
                            put("name", name);
                            put("group", groupName);
                            put("days", days);
                        }
                    }, SimpleBackPage.CLOUDWORKPLANEDIT, 1000);
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloading only on 1000/1001 skips a reload when the editor was closed without saving.
        if (requestCode == 1000 && resultCode == 1001) {
            loadPage(1);
        }
    }


}
