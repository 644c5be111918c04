/*
 * Loads the shop's printer settings from printer/config when the view is created and shows three
 * ticket print counts as labels. Each label is picked from the data.extras.configs array by one of
 * three stored indices. Tapping a ticket row opens a selection dialog built from the same array. A
 * choice updates that label and index, then posts all three indices to printer/save_config. Other
 * rows open the connect or buy pages, or the help link taken from the loaded response, and
 * onResume shows the connected device's name.
 */
package cn.dordator.shequadmin.features.cloud.printerSetModule;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.BaseBean;
import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.utils.JsonHttpCallBack;
import cn.dordator.shequadmin.utils.LinkUtils;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;

public class PrinterSetFragment extends BaseFragment {
    /**
     * Whole response from printer/config. It stays null until a load succeeds, and the help click
     * reads data.h5_url from it.
     */
    public JSONObject printerConfig;
    /**
     * Option labels from data.extras.configs. The three order fields are indices into this array.
     * While it is null, the three picker clicks do nothing.
     */
    public JSONArray configs;
    /**
     * Index into configs for product tickets. It is read from data.product and sent back as
     * product_order. The other two fields follow the same pattern with diancan and waimai.
     */
    public int productOrder;
    public int diancanOrder;
    public int waimaiOrder;
    @BindView(id = R.id.printer_name)
    public TextView mTvPinterName;
    @BindView(id = R.id.printer_out, click = true)
    public TextView mTextOut;
    @BindView(id = R.id.printer_product, click = true)
    public TextView mTextProduct;
    @BindView(id = R.id.ll_set, click = true)
    public LinearLayout mtest;
    @BindView(id = R.id.printer_diancan, click = true)
    public TextView mTextDiancan;
    /**
     * This binds the same view id as mTvPinterName. widgetClick has no case for it, so a click
     * falls through to default.
     */
    @BindView(id = R.id.printer_name, click = true)
    public TextView mTextName;
    @BindView(id = R.id.printer_diancan_clilk, click = true)
    public LinearLayout mLlPrinterDiancan;
    @BindView(id = R.id.ll_printer_connect_click, click = true)
    public LinearLayout mLlPrinterConnect;
    @BindView(id = R.id.printer_out_clilk, click = true)
    public LinearLayout mLlPrinterOut;
    @BindView(id = R.id.printer_product_clilk, click = true)
    public LinearLayout mLlPrinterProduct;
    @BindView(id = R.id.printer_buy_clilk, click = true)
    public LinearLayout mLlPrinterBuy;
    @BindView(id = R.id.printer_help_clilk, click = true)
    public LinearLayout llHelp;

    /**
     * Replaced by a new dialog on every picker click, so it only refers to the most recent one.
     */
    public ChooseHongbaoDialog hongbaoDialog;

    @Override
    public int getLayoutId() {
        return R.layout.printer_set_fragment;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Runs on every view creation, so recreating the view fetches the settings again and
        // overwrites any unsaved field values.
        loadPrinterConfig();
    }

    /**
     * 加载打印机配置
     */
    public void loadPrinterConfig() {
        // Both callbacks close this loader, whether the request succeeds or fails.
        showDialog("加载中...");
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", UserManager.getShopId());
        requestGet("printer/config", params, true, new JsonHttpCallBack() {
            @Override
            public void onJsonError(cn.dordator.shequadmin.bean.error.Error error) {
                dismissDialog();
                showToast("打印数据读取失败");
            }

            @Override
            public void onJsonSuccess(JSONObject response) {
                dismissDialog();
                printerConfig = response;
                try {
                    //初始化json数组
                    configs = printerConfig.getJSONObject("data").getJSONObject("extras").getJSONArray("configs");
                    //设置打印张数
                    productOrder = printerConfig.getJSONObject("data").getInt("product");
                    diancanOrder = printerConfig.getJSONObject("data").getInt("diancan");
                    waimaiOrder = printerConfig.getJSONObject("data").getInt("waimai");
                    //设置textview值
                    mTextProduct.setText(configs.optString(productOrder));
                    mTextDiancan.setText(configs.optString(diancanOrder));
                    mTextOut.setText(configs.optString(waimaiOrder));
                } catch (JSONException e) {
                    // The loader was already dismissed at the start of onJsonSuccess, so this
                    // second call only repeats it.
                    dismissDialog();
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 保存用户设置
     */
    public void savePrinterConfig() {

        showUploadDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", UserManager.getShopId());
        // All three indices are sent together. A change to one ticket type also resaves the
        // in-memory values of the other two.
        params.put("product_order", productOrder);
        params.put("diancan_order", diancanOrder);
        params.put("waimai_order", waimaiOrder);
        // An error or a refusal closes the loader and shows a message. The label and field already
        // hold the new value whether the save succeeds or not.
        requestPost("printer/save_config", params, true, new JsonHttpCallBack() {
            @Override
            public void onJsonError(cn.dordator.shequadmin.bean.error.Error error) {
                dismissDialog();
                showToast("保存失败");
            }

            @Override
            public void onJsonSuccess(JSONObject response) throws NetRequestException, JSONException {
                dismissDialog();
                // A nonzero code is passed on to onJsonError.
                BaseBean.checkResponse(response);
            }
        }, "");
    }

    @Override
    public void widgetClick(View v) {
        // The base class handles its own clicks before the switch runs.
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.printer_diancan_clilk://点餐小票
                // Guards against a tap before the config loads or after the load failed.
                if (configs == null) {
                    break;
                }
                List<HongBao> hongBaoList = new ArrayList<>();
                // Builds one dialog entry per config, with the entry's id equal to its array
                // index. Only the entry at diancanOrder is checked. For example, diancanOrder 1
                // with three configs checks the second entry. An entry whose getString throws is
                // dropped, but later entries keep their own indices.
                for (int i = 0; i < configs.length(); i++) {
                    HongBao hongBao = new HongBao();
                    try {
                        hongBao.setTitle(configs.getString(i));
                        hongBao.setId(i);
                        if (diancanOrder == i) {
                            hongBao.setChecked(true);
                        } else {
                            hongBao.setChecked(false);
                        }
                        hongBaoList.add(hongBao);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                hongbaoDialog = new ChooseHongbaoDialog(activity)
                        .create()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setTitle("打印张数")
                        .setCoupons(hongBaoList)
                        .setOnResultClickListener(new ChooseHongbaoDialog.OnFreshChooseHongbaoDialogResultClickListener() {
                            @Override
                            public void onResult(int id, String title) {
                                mTextDiancan.setText(title);
                                // Any negative id is normalised to -1, which the next load shows
                                // as an empty label. The label is set from the dialog's title
                                // before the save is attempted.
                                if (id < 0) {
                                    PrinterSetFragment.this.diancanOrder = -1;
                                } else {
                                    PrinterSetFragment.this.diancanOrder = id;
                                }
                                // Saved immediately. Dismissing the dialog without a result saves
                                // nothing.
                                savePrinterConfig();
                            }
                        });
                hongbaoDialog.show();
                break;
            // Same flow as the diancan case, but it reads and writes waimaiOrder and mTextOut.
            case R.id.printer_out_clilk://外卖小票
                if (configs == null) {
                    break;
                }
                List<HongBao> hongBaoList4 = new ArrayList<>();
                for (int i = 0; i < configs.length(); i++) {
                    HongBao hongBao = new HongBao();
                    try {
                        hongBao.setTitle(configs.getString(i));
                        hongBao.setId(i);
                        if (waimaiOrder == i) {
                            hongBao.setChecked(true);
                        } else {
                            hongBao.setChecked(false);
                        }
                        hongBaoList4.add(hongBao);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                hongbaoDialog = new ChooseHongbaoDialog(activity)
                        .create()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setTitle("打印张数")
                        .setCoupons(hongBaoList4)
                        .setOnResultClickListener(new ChooseHongbaoDialog.OnFreshChooseHongbaoDialogResultClickListener() {
                            @Override
                            public void onResult(int id, String title) {
                                mTextOut.setText(title);
                                if (id < 0) {
                                    PrinterSetFragment.this.waimaiOrder = -1;
                                } else {
                                    PrinterSetFragment.this.waimaiOrder = id;
                                }
                                savePrinterConfig();
                            }
                        });
                hongbaoDialog.show();
                break;
            // Same flow again, for productOrder and mTextProduct.
            case R.id.printer_product_clilk://商品小票
                if (configs == null) {
                    break;
                }
                List<HongBao> hongBaoList5 = new ArrayList<>();
                for (int i = 0; i < configs.length(); i++) {
                    HongBao hongBao = new HongBao();
                    try {
                        hongBao.setTitle(configs.getString(i));
                        hongBao.setId(i);
                        if (productOrder == i) {
                            hongBao.setChecked(true);
                        } else {
                            hongBao.setChecked(false);
                        }
                        hongBaoList5.add(hongBao);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                hongbaoDialog = new ChooseHongbaoDialog(activity)
                        .create()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setTitle("打印张数")
                        .setCoupons(hongBaoList5)
                        .setOnResultClickListener(new ChooseHongbaoDialog.OnFreshChooseHongbaoDialogResultClickListener() {
                            @Override
                            public void onResult(int id, String title) {
                                mTextProduct.setText(title);
                                if (id < 0) {
                                    PrinterSetFragment.this.productOrder = -1;
                                } else {
                                    PrinterSetFragment.this.productOrder = id;
                                }
                                savePrinterConfig();
                            }
                        });
                hongbaoDialog.show();
                break;
            case R.id.ll_printer_connect_click://连接打印机
                // Opens the connect page with no extra arguments. The device it connects is read
                // back in onResume.
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDPRINTERCONNECT);
                break;
            case R.id.printer_buy_clilk://购买打印机
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDPRINTERBUY);
                break;
            case R.id.printer_help_clilk:
                // Help needs a loaded response. If data.h5_url is missing, the exception is logged
                // and nothing opens.
                if (printerConfig == null) {
                    break;
                }
                try {
                    String url = printerConfig.getJSONObject("data").getString("h5_url");
                    LinkUtils.openLinkOrUrl(activity, url, "帮助");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so returning from the connect page shows the newly connected
        // device. With no device, the label keeps its current text.
        if (null != PrintUtil.getInstance().getDevice()) {
            mTextName.setText(PrintUtil.getInstance().getDevice().getName());
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates. This fragment uses no activity results itself.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
