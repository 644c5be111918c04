/*
 * Binds each ProductIntroductionItem to item_product_introduction_item: a title, an HTML body
 * loaded into a WebView, and a description box whose taps go to a ProIntroClicekedListener. The
 * box's click listener is set or cleared on every bind, so a recycled holder does not keep the
 * listener of the item it showed before. Setting a listener is optional, and while it is null,
 * taps on the box do nothing.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;

import me.drakeet.multitype.ItemViewProvider;

public class ProductIntroductionViewProvider extends ItemViewProvider<ProductIntroductionItem,ProductIntroductionViewProvider.ViewHolder> {

    public Activity activity;

    /**
     * Callback the host implements to hear taps on the description box of an item that is both
     * selected and editable.
     */
    public  interface ProIntroClicekedListener {
        void onDescriptionSelected(String html);
    }

    public ProIntroClicekedListener listener;

    /**
     * With this constructor the listener stays null, so the null check inside the click handler
     * drops every tap until a listener is assigned to the public field.
     */
    public ProductIntroductionViewProvider(Activity activity){
        this.activity=activity;
    }

    public ProductIntroductionViewProvider(ProIntroClicekedListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ProductIntroductionItem item) {
        holder.titleText.setText(item.title);


        // The box becomes clickable only when the inherited selection and editable are both true.
        // If only the inherited selection holds, this bind clears the click listener.
        if (item.isSelected()) {
            if (item.isEditable()) {
                holder.descriptionBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The argument is item.getValue(), the value string inherited from
                            // SuperItem, not htmlContent.
                            listener.onDescriptionSelected(item.getValue());
                        }
                    }
                });
            } else {
                holder.descriptionBox.setOnClickListener(null);
            }
        } else {
            // In an unselected row the box gets no click listener and the time-start icon is
            // hidden.
            holder.descriptionBox.setOnClickListener(null);
            holder.timeStartIcon.setVisibility(View.GONE);
            item.getHtmlContent().isEmpty();
        }
        // The HTML is reloaded on every bind with a null base URL, so relative links or images in
        // it have no base to resolve against.
        holder.htmlView.loadDataWithBaseURL(null,item.getHtmlContent(),"text/html","utf-8",null);
//        -----不需要的数据隐藏-----
        setItemVisibility(holder, !item.readOnly);
    }

    @NonNull
    @Override
    public ProductIntroductionViewProvider.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,@NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_product_introduction_item,parent,false);
        return new ViewHolder(itemView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        @NonNull
        public final RelativeLayout descriptionBox;
        @NonNull
        public final TextView titleText;
        @NonNull
        public final TextView descriptionText;
        @NonNull
        public final WebView htmlView;
        @NonNull
        public final ImageView timeStartIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.item_title);
            descriptionText = itemView.findViewById(R.id.item_miaoshu);
            descriptionBox = itemView.findViewById(R.id.rl_miaoshu);
            timeStartIcon = itemView.findViewById(R.id.iv_time_start);
            htmlView=itemView.findViewById(R.id.tv_html);
        }
    }
}
