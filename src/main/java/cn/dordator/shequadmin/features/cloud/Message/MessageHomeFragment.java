/*
 * A list screen filtered by one shop and a date range. onViewCreated fills the shop map from the
 * user's cloud shops, picks the first shop if none is chosen yet, and sets a default seven-day
 * range before handing over to the base list setup. Picking a shop in the dialog or a date in
 * either picker updates the matching fields and labels, then calls refreshList, which clears any
 * error state, scrolls to the top and asks the list to refresh. Each parsed response is kept in
 * homeData so the header labels can be written while a refresh is running.
 */
package cn.dordator.shequadmin.features.cloud.Message;

import android.view.View;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.CloudShop;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.message.MessageHome;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.Message.support.MessageHomeAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.ChooseTypeDialog;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.fancybuttons.FancyButton;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

public class MessageHomeFragment extends LsBaseListRecyclerViewFragment<MessageHome.Message> {
    /**
     * The views marked click = true are the ones widgetClick tells apart by id.
     */
    @BindView(id = R.id.shop_name)
    public TextView mTvName;
    @BindView(id = R.id.shop_name_changebtn, click = true)
    public FancyButton mBtnChangeShop;
    @BindView(id = R.id.tv_created_end, click = true)
    public TextView mTvCreatedEnd;
    @BindView(id = R.id.tv_created_start, click = true)
    public TextView mTvCreatedStart;
    @BindView(id = R.id.tv_total_count)
    public TextView mTvTotalCount;
    @BindView(id = R.id.tv_detail_count)
    public TextView mTvDetailCount;
    /**
     * Latest parsed response, set in parseEntity; it stays null until the first response arrives,
     * and onRefreshStateChanged checks for that.
     */
    public MessageHome homeData;
    /**
     * Both date strings use the "yyyy-MM-dd" form and are passed to the date picker as its
     * starting value.
     */
    public String startDate = "";
    public String endDate = "";
    /**
     * Maps a shop id, as a string, to the shop name. A TreeMap orders the keys by string
     * comparison, so "10" comes before "2".
     */
    public Map<String, String> shopNames = new TreeMap<String, String>();
    /**
     * Built on first use and reused afterwards.
     */
    public ChooseTypeDialog shopDialog;
    /**
     * An empty value means no shop is chosen yet; onViewCreated then fills it with the first
     * shop's id.
     */
    public String shopId = "";
    /**
     * These timestamps match startDate and endDate. The pickers compare a new choice against them
     * to keep the start no later than the end.
     */
    public long startTimeMillis;
    public long endTimeMillis;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message_home;
    }

    /**
     * The first call builds the dialog with the shopId and shopNames of that moment, with the
     * current shop preselected. Later calls only show the same dialog again, and only if it is not
     * already on screen.
     */
    private void showShopDialog() {
        if (shopDialog != null) {
            if (!shopDialog.isDialogShowing()) {
                shopDialog.showDialogChecked();
            }
            return;
        }
        shopDialog = new ChooseTypeDialog(activity).buildType2Dialog()
                .setCancelable(true).setCanceledOnTouchOutside(true)
                .setTitle("选择门店").setRadioItems(shopId, shopNames)
                .setOnResultClickListener(new ChooseTypeDialog.OnTypeChooseDialogResultClickListener() {

                    @Override
                    public void onResult(String resultId, String resultTxt) {
                        // A pick updates the label and shopId and then reloads the list for that
                        // shop.
                        mTvName.setText(resultTxt);
                        shopId = resultId;

                        refreshList();

                    }
                });
        shopDialog.showDialogChecked();
    }

    /**
     * The end date is today and the start date is six days earlier, so the range covers seven days
     * counting both ends. For example, if today is the 10th, the start is the 4th.
     */
    private void initDefaultDates() {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar rightNow = Calendar.getInstance();
        endDate = df.format(rightNow.getTime());
        mTvCreatedEnd.setText(endDate);
        endTimeMillis = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");
        mTvCreatedEnd.setTag(R.string.timetag, endTimeMillis);
        // The same Calendar is moved back only after the end values are taken. Calendar.add
        // carries the change across month and year boundaries.
        rightNow.add(Calendar.DAY_OF_MONTH, -6);
        startDate = df.format(rightNow.getTime());
        mTvCreatedStart.setText(startDate);
        startTimeMillis = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
        mTvCreatedStart.setTag(R.string.timetag, startTimeMillis);
    }

    @Override
    public LsBaseRecyclerViewAdapter<MessageHome.Message> createAdapter() {
        // The adapter starts with an empty list and is bound to the recycler view's page.
        return new MessageHomeAdapter(recyclerView.getPage(), new ArrayList<>());
    }

    @Override
    public void onViewCreated(View view) {
        List<CloudShop> shops = UserManager.getCloudShops();
        for (int i = 0; i < shops.size(); i++) {
            shopNames.put(String.valueOf(shops.get(i).getId()), shops.get(i).getName());

        }
        // If there are no shops and shopId is empty, the else branch runs, and the label gets
        // whatever shopNames returns for "", which is null when that key is absent.
        if (StringUtils.isEmpty(shopId) && shops.size() > 0) {
            shopId = String.valueOf(shops.get(0).getId());
            mTvName.setText(shops.get(0).getName());
        } else {
            mTvName.setText(shopNames.get(shopId));
        }

        // The shop and dates are set before the base onViewCreated runs, so they are already in
        // place for anything it starts.
        initDefaultDates();

        super.onViewCreated(view);
    }

    @Override
    public void onEntityClick(View view, MessageHome.Message item, int position) {

    }

    @Override
    public void widgetClick(View v) {
        int i = v.getId();
        if (i == mBtnChangeShop.getId()) {
            showShopDialog();
        } else if (i == mTvCreatedStart.getId()) {
            DateUtils.showDatePicker(activity, startDate, new DateUtils.ChoseDateListener2() {

                @Override
                public void onDateChosen(long timeStamp, String date) {
                    // 如果开始时间大于结束时间，就不修改，提示用户更改
                    if (endTimeMillis < timeStamp) {
                        ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
                    } else {
                        // Equal timestamps pass the check, so a one-day range is allowed.
                        startDate = date;
                        mTvCreatedStart.setText(date);
                        startTimeMillis = timeStamp;
                        mTvCreatedStart.setTag(R.string.timetag, timeStamp);
                        refreshList();
                    }
                }
            });
        } else if (i == mTvCreatedEnd.getId()) {
            DateUtils.showDatePicker(activity, endDate, new DateUtils.ChoseDateListener2() {

                @Override
                public void onDateChosen(long timeStamp, String date) {
                    // This mirrors the start picker: an end date earlier than the start is
                    // rejected with the same toast, and the values stay as they were.
                    if (startTimeMillis > timeStamp) {
                        ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
                    } else {
                        endDate = date;
                        mTvCreatedEnd.setText(date);
                        endTimeMillis = timeStamp;
                        mTvCreatedEnd.setTag(R.string.timetag, timeStamp);
                        refreshList();
                    }
                }
            });
        }
        // Every click also reaches the base class, after the local handling.
        super.widgetClick(v);
    }

    @Override
    public void loadPage(int page) {

    }

    @Override
    public void onRefreshStateChanged(boolean refreshing) {
        // The labels are written only while a refresh is running and after at least one response
        // has been parsed.
        if (refreshing && homeData != null) {

            StringBuilder sbTotal = new StringBuilder();
            sbTotal.append("条");
            mTvTotalCount.setText(sbTotal.toString());

            StringBuilder sbCount = new StringBuilder();
            sbCount.append("(购买/赠送: ");


            sbCount.append(" /");


            sbCount.append(")");
            mTvDetailCount.setText(sbCount.toString());
        }
    }

    @Override
    public ListEntityImpl<MessageHome.Message> parseEntity(String content)
            throws HttpResponseResultException {
        // The parsed object serves both as the list entity returned to the base class and as
        // homeData for the header labels.
        MessageHome messageHome = Parser.fillFromString(new MessageHome(), content);
        homeData = messageHome;
        return messageHome;
    }

    public void refreshList() {
        // The error layout is hidden first so that an earlier empty or error state does not cover
        // the reloaded list.
        errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        recyclerView.getPage().scrollToPosition(0);
        recyclerView.refresh();
    }
}
