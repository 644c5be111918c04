/*
 * Binds selectable products for a publish screen. Each row loads the product's first image into
 * the thumbnail, fills in name, price and market price, strikes through the market price, and sets
 * the checkbox from the product's checked flag. A selection listener from the hosting screen can
 * be stored in the adapter.
 */
package cn.dordator.shequadmin.features.cloud.shop.publish.support;

import android.graphics.Paint;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.shop.publish.ShopPublishProductList;
import cn.dordator.shequadmin.utils.ImageUtils;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class ShopPublishProductListAdapter extends LsBaseRecyclerViewAdapter<ShopPublishProductList.ShopPublishProduct> {

    public ShopPublishProductListener listener;

    public ShopPublishProductListAdapter(RecyclerView recyclerView, Collection<ShopPublishProductList.ShopPublishProduct> lists) {
        super(recyclerView, lists);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_shop_publish_product;
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, ShopPublishProductList.ShopPublishProduct bean, final int position, boolean select) {
        // The requested image size is the thumbnail's current width and height, and both are 0
        // until the view has been laid out.
        ImageUtils.loadImageSimple(AppContext.getInstance(), (ImageView) holder.getView(R.id.riv_pic), holder.getView(R.id.riv_pic).getWidth(), holder.getView(R.id.riv_pic).getHeight(), bean.getFirstImage(), (float) (90), 2);
        CheckBox cbProduct = (CheckBox) holder.getView(R.id.cb_product);

        // Set from isChecked on every bind, because rows are recycled and would otherwise keep
        // another product's state.
        cbProduct.setChecked(bean.isChecked());
        holder.setText(R.id.tv_name, bean.getName());
        holder.setText(R.id.tv_price1, bean.getPrice());
        holder.setText(R.id.tv_price2, bean.getMarketPrice());

        TextView tvPrice2 = (TextView) holder.getView(R.id.tv_price2);
        // The strike-through flag is OR-ed into the existing paint flags so the others are kept.
        // Repeating it on each bind of a recycled row changes nothing, because the bit is already
        // set.
        tvPrice2.setPaintFlags(tvPrice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public interface ShopPublishProductListener {
        void onProductSelected(ShopPublishProductList.ShopPublishProduct product, int pos, boolean checked);
    }

    /**
     * Stores the listener given by the hosting screen; passing null clears it.
     */
    public void setListener(ShopPublishProductListener listener) {
        this.listener = listener;
    }
}
