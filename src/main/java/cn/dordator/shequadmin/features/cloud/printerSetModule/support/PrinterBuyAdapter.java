/*
 * Binds each purchasable printer's brand, model and price into three text views of a list row. The
 * rows alternate between two background colours by position, so the list reads as stripes.
 */
package cn.dordator.shequadmin.features.cloud.printerSetModule.support;

import android.content.res.Resources;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class PrinterBuyAdapter extends LsBaseRecyclerViewAdapter<PrinterBuyList.PrintBuy> {

    public PrinterBuyAdapter(RecyclerView rv, Collection<PrinterBuyList.PrintBuy> datas) {
        super(rv, datas);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.fragment_printerbuy_list_item;
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, PrinterBuyList.PrintBuy item, int i, boolean firstRender) {
        // Views are looked up through the holder on every bind. Any view from an earlier item is
        // overwritten, never reused unchanged.
        TextView title=(TextView) holder.getView(R.id.item_title);
        TextView title2=(TextView) holder.getView(R.id.item_title2);
        TextView title3=(TextView) holder.getView(R.id.item_title3);
        title.setText(item.getBrand());
        title2.setText(item.getModel());
        title3.setText(item.getPrice());
        LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.ll_background);
        // Colours come from the application context rather than the RecyclerView's, so they do not
        // depend on which screen hosts the list.
        Resources resources = AppContext.getInstance().getResources();
        // Even positions get white_gray and odd ones get white. For example, positions 0 and 2 are
        // gray and position 3 is white. Because both branches set a colour, a recycled row never
        // keeps the previous item's background.
        if(i%2==0){
            linearLayout.setBackgroundColor(resources.getColor(R.color.white_gray));
        }else{
            linearLayout.setBackgroundColor(resources.getColor(R.color.white));
        }
    }
}
