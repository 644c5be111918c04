/*
 * Shows the WeChat mini-program account details for one of the user's cloud shops, with a
 * drop-down for choosing the shop. When the view is created, refreshShopMenu fills shopNames from
 * UserManager's cloud shops and installs a single-level menu in the expandable tab view.
 * requestAccountInfo then fetches "account/applet" for selectedShopId, and picking a shop in the
 * menu fetches again. A successful response is parsed into WXAccountInfo and drawn as two text
 * sections and a phone section inside wxaccountLlContentbox. Throughout, mEmptyLayout switches
 * between its loading, error and hidden states.
 */
package cn.dordator.shequadmin.features.cloud.account;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.CloudShop;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.account.bean.WXAccountInfo;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.support.LsBaseTwoTitleViewPageListener;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.PhoneUtils;
import cn.dordator.shequadmin.widget.ExpandTabView;
import cn.dordator.shequadmin.widget.SingleLevelMenuView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class AccountWXHomeFragment extends BaseFragment implements LsBaseTwoTitleViewPageListener {

    @BindView(id = R.id.etv_menu)
    public ExpandTabView mEtvMenu;
    /**
     * Built by initShopMenu and handed to the tab view as the only entry of menuViews, so
     * menuViews and menuTitles each hold exactly one item after refreshShopMenu.
     */
    public SingleLevelMenuView singleLevelMenu;
    public ArrayList<View> menuViews = new ArrayList<View>();
    public ArrayList<String> menuTitles = new ArrayList<String>();
    /**
     * Maps each shop id, as a string, to its name. LinkedHashMap keeps UserManager's order, so the
     * menu lists shops in that order; a repeated id keeps its first position but takes the later
     * name.
     */
    public Map<String, String> shopNames = new LinkedHashMap<>();
    /**
     * Id of the shop whose account is shown. initData seeds it, the menu listener changes it, and
     * requestAccountInfo sends it as shop_id.
     */
    public int selectedShopId;
    @BindView(id = R.id.wxaccount_ll_contentbox)
    public LinearLayout wxaccountLlContentbox;
    @BindView(id = R.id.error_layout, click = true)
    public EmptyLayout mEmptyLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wx_settlement_home;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        refreshShopMenu();
        requestAccountInfo();
    }

    @Override
    public void initData() {
        super.initData();
        // Starts from the user's own shop id, which initShopMenu passes to the menu as the
        // preselected key and requestAccountInfo sends to the server.
        selectedShopId = UserManager.getShopId();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
        super.widgetClick(v);
    }

    @Override
    public void dismissSelectW() {
        // Closes the shop popup when the host asks for it, for example when the page loses focus.
        mEtvMenu.dismissPopup();
    }

    @Override
    public boolean handleBackKey() {
        // Closes an open shop popup before the base class handles back; the null check skips this
        // while the tab view is unbound.
        if (mEtvMenu != null) {
            mEtvMenu.dismissPopup();
        }
        return super.handleBackKey();
    }

    /**
     * Fills shopNames and creates the menu. The listener it installs is the only path by which the
     * user changes selectedShopId after startup.
     */
    private void initShopMenu() {
        List<CloudShop> shops = UserManager.getCloudShops();
        for (int i = 0; i < shops.size(); i++) {
            // Only the first shop is checked against the current id's string form. When
            // StringUtils.isEmpty accepts it, that shop becomes the selection.
            if (StringUtils.isEmpty(selectedShopId + "")
                    && i == 0) {
                selectedShopId = shops.get(i).getId();
            }
            shopNames.put(shops.get(i).getId() + "", shops.get(i).getName());
        }
        singleLevelMenu = new SingleLevelMenuView(activity);
        // The selected key is the string form of selectedShopId, the same format used for the map
        // keys, so the current shop shows as checked.
        singleLevelMenu.setItems(shopNames, selectedShopId + "");
        singleLevelMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
            @Override
            public void onSelected(String shopId, String shopName) {
                int id = StringUtils.toInt(shopId);
                // The tab label is rewritten only when the shop actually changes, but the account
                // data is fetched again even when the same shop is picked.
                if (id != selectedShopId) {
                    selectedShopId = id;
                    mEtvMenu.setTabText(shopName, 0);
                }
                requestAccountInfo();
                mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
            }
        });
    }

    private void refreshShopMenu() {
        initShopMenu();
        ArrayList<Integer> texts = new ArrayList<>();
        // Six 45dp rows converted to pixels; at density 2.0 each row is 90 px, giving 540. The
        // same value is added twice to the list passed to setupTabs.
        int itemsLong = DensityUtils.dip2px(AppContext.getInstance(), 45) * 6;
        texts.add(itemsLong);
        texts.add(itemsLong);
        menuTitles.clear();
        menuViews.clear();
        menuViews.add(singleLevelMenu);
        // The tab title is looked up by the selected id; if that id is not among the cloud shops,
        // the lookup yields null.
        menuTitles.add(shopNames.get("" + selectedShopId));
        mEtvMenu.setupTabs(menuTitles, menuViews, texts);
    }

    private void requestAccountInfo() {
        // The layout shows STATE_LOADING while the request runs, STATE_ERROR if it fails and
        // STATE_HIDDEN once data arrives.
        mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", selectedShopId);
        requestGet("account/applet", params, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure, so any progress dialog opened for the
                // request is always closed.
                dismissDialog();
                super.onFinish();
            }

            @Override
            public void onSuccess(String t) {
                // The empty layout is hidden before parsing, so the catch below must put it back
                // into the error state.
                mEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
                try {
                    // Parsing comes before removeAllViews; a parse failure clears the previous
                    // sections and shows the error state.
                    WXAccountInfo accountInfo = Parser.fillFromString(new WXAccountInfo(), t);
                    wxaccountLlContentbox.removeAllViews();
                    addTextSection("小程序账户说明", accountInfo.getExplainList());
                    addTextSection("微信支付绑定", accountInfo.getBindList());
                    // The single bottom string is wrapped in a list so addPhoneSection can render
                    // it as one row under an empty title.
                    ArrayList<String> bottoms = new ArrayList<>();
                    bottoms.add(accountInfo.getBottom());
                    addPhoneSection("", bottoms);
                } catch (HttpResponseResultException e) {
                    e.printStackTrace();
                    wxaccountLlContentbox.removeAllViews();
                    mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
                }
                super.onSuccess(t);
            }
        });
    }

    /**
     * Adds a section whose rows end in a phone number. Each row shows the number in orange and
     * dials it when tapped, using the same section and row layouts as addTextSection.
     */
    private void addPhoneSection(String title, List<String> lst) {
        View section = LayoutInflater.from(activity).inflate(R.layout.item_wxaccount_info, null,
                false);
        TextView titleView = ((TextView) section.findViewById(R.id.item_title));
        titleView.setText(title);
        ((LinearLayout.LayoutParams)titleView.getLayoutParams()).topMargin= DensityUtils.dip2px(activity,20.0f);
        LinearLayout contentBox = ((LinearLayout) section.findViewById(R.id.item_content_box));
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < lst.size(); i++) {
            View itemViews = LayoutInflater.from(activity).inflate(
                    R.layout.item_img_tv, null, false);
            final TextView tv_item_content = ((TextView) itemViews.findViewById(R.id.item_content));
            ImageView imageView = ((ImageView) itemViews.findViewById(R.id.item_img));
            imageView.setVisibility(View.GONE);
            // the last 12 characters hold the phone number
            final String phoneText = lst.get(i).substring(0, lst.get(i).length() - 12);
            final String phone = lst.get(i).substring(lst.get(i).length() - 12, lst.get(i).length());
            // The whole row is clickable, not just the coloured number, and it passes only the
            // 12-character tail to PhoneUtils.callPhone.
            tv_item_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneUtils.callPhone(phone, activity);
                }
            });
            // Only the phone part gets the orange font colour; the leading text keeps the
            // TextView's own colour.
            String phoneHtmlStr = "<font>" + phoneText + "</font>" + "<font color=\"#FF6422\">" + phone + "</font>";
            tv_item_content.setText(Html.fromHtml(phoneHtmlStr));
            contentBox.addView(itemViews, mLayoutParams);
        }
        wxaccountLlContentbox.addView(section);
    }

    /**
     * Adds one titled section with a plain row for each string, keeping list order. An empty list
     * leaves only the title; lst must not be null.
     */
    private void addTextSection(String title, List<String> lst) {
        View section = LayoutInflater.from(activity).inflate(R.layout.item_wxaccount_info, null,
                false);
        ((TextView) section.findViewById(R.id.item_title)).setText(title);
        LinearLayout contentBox = ((LinearLayout) section.findViewById(R.id.item_content_box));
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < lst.size(); i++) {
            View itemViews = LayoutInflater.from(activity).inflate(
                    R.layout.item_img_tv, null, false);
            TextView tv_item_content = ((TextView) itemViews.findViewById(R.id.item_content));
            ImageView imageView = ((ImageView) itemViews.findViewById(R.id.item_img));
            imageView.setVisibility(View.GONE);
            tv_item_content.setText(lst.get(i));
            contentBox.addView(itemViews, mLayoutParams);
        }
        wxaccountLlContentbox.addView(section);
    }
}
