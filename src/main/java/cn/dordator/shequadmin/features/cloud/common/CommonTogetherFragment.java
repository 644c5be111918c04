/*
 * Shows a two-choice screen that sends the user to either the cloud mini-program version or the
 * community-shop version of product management or of verification records. The mode comes from the
 * launching intent's KEY_TYPE extra, defaults to TYPE_PRODUCT, and is read in initData.
 * onViewCreated then sets both labels and the title from that mode, so the texts rely on initData
 * having run first. The top and bottom text views send their clicks through onClick to handlers
 * that branch on the same mode.
 */
package cn.dordator.shequadmin.features.cloud.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.utils.LinkUtils;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import org.kymjs.kjframe.ui.BindView;

public class CommonTogetherFragment extends BaseFragment {
    public static final String KEY_TYPE = "BUNDLE_KEY_TYPE";
    public static final int TYPE_PRODUCT = 1;//商品
    public static final int TYPE_VERIFY = 2;//验证
    public int type;
    @BindView(id = R.id.iv_top)
    public ImageView mIvTop;
    @BindView(id = R.id.tv_top, click = true)
    public TextView mTvTop;
    @BindView(id = R.id.iv_bottom)
    public ImageView mIvBottom;
    @BindView(id = R.id.tv_bottom, click = true)
    public TextView mTvBottom;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_cloud_common_together;
    }
    @Override
    public void initData() {
        super.initData();
        type=getActivityIntent().getIntExtra(KEY_TYPE,TYPE_PRODUCT);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        String topText="";
        String bottomText="";
        String bigTitle="";
        // Any type other than the two constants leaves both labels and the title empty.
        if (type==TYPE_PRODUCT){
            topText="云商小程序商品管理";
            bottomText="社区店铺商品管理";
            bigTitle="商品管理";
        }else if (type==TYPE_VERIFY){
            topText="云商小程序验证记录";
            bottomText="社区店铺验证记录";
            bigTitle="验证记录";
        }
        mTvTop.setText(topText);
        mTvBottom.setText(bottomText);
        getTitleBuilder().setTitle(bigTitle);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only the two text views are bound with click enabled; the image views take no click
        // here.
        switch (view.getId()){
            case R.id.tv_top:
                onTopClick();
                break;
            case R.id.tv_bottom:
                onBottomClick();
                break;
        }
    }

    /**
     * For verification records the top entry passes 2 to the verify-record opener, while for
     * products it opens the all-products page with no parameters; any other type does nothing.
     */
    private void onTopClick() {
        if (type==TYPE_VERIFY){
            LinkUtils.openVerifyRecord(activity,2);
        }else if (type==TYPE_PRODUCT){
            LsSimpleBackActivity.startPage(activity,null, SimpleBackPage.CLOUDALLPRODUCTLIST);
        }
    }
    /**
     * Mirrors the top handler: verification records pass 1, products open the community-shop
     * product page with no parameters, and an unknown type does nothing.
     */
    private void onBottomClick() {
        if (type==TYPE_VERIFY){
            LinkUtils.openVerifyRecord(activity,1);
        }else if (type==TYPE_PRODUCT){
            LsSimpleBackActivity.startPage(activity,null, SimpleBackPage.CLOUD_SHEQU_PRODUCT_MANAGE_CONTENT);
        }
    }
}
