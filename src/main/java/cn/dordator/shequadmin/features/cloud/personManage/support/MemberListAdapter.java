/*
 * Binds each member to a row showing the avatar, nickname, last visit time, join time and source,
 * and wires two taps per row. Tapping the content box opens the member detail page through
 * LsSimpleBackActivity with four of the member's ids. Tapping delete hands the member to the
 * DeleteMemberListener set by the caller, if any. The adapter itself removes nothing; deletion and
 * refreshing the list are left to that listener.
 */
package cn.dordator.shequadmin.features.cloud.personManage.support;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.personmanager.MemberList;
import cn.dordator.shequadmin.bean.fresh.OrderList;
import cn.dordator.shequadmin.common.URLs;
import cn.dordator.shequadmin.ui.base.BaseActivity;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.util.Collection;
import java.util.HashMap;

import org.kymjs.kjframe.utils.DensityUtils;

public class MemberListAdapter extends
        LsBaseRecyclerViewAdapter<MemberList.Member> implements
        View.OnClickListener {

    /**
     * Used to start the detail page, so it has to be a BaseActivity, as the constructor comment
     * requires.
     */
    public final Context activity;
    public DeleteMemberListener deleteListener;//注册点击事件
    public OnItemOperationClickListener operationListener;//注册3个点击事件


    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.v_member_list_item;
    }//设置Item的资源

    /**
     * activity is cast to BaseActivity when a row is tapped, so the constructor must receive a
     * BaseActivity or the tap throws ClassCastException.
     */
    public MemberListAdapter(RecyclerView recyclerView,
                             Collection<MemberList.Member> datas, Context activity) {
        super(recyclerView, datas);
        this.activity = activity;
    }

    public static Context getContext(MemberListAdapter adapter) {
        return adapter.activity;
    }

    public static DeleteMemberListener getDeleteListener(MemberListAdapter adapter) {
        return adapter.deleteListener;
    }

    /**
     * A null listener is allowed; delete taps then do nothing.
     */
    public void setDeleteListener(DeleteMemberListener listener) {
        this.deleteListener = listener;
    }

    public void setOperationListener(OnItemOperationClickListener operationListener) {
        this.operationListener = operationListener;
    }

    public interface OnItemOperationClickListener {
        void onEditOrder(OrderList.Order item, int position);

        void onDeleteOrder(OrderList.Order item, int position);

        void onConfirmOrder(OrderList.Order item, int position);
    }

    public interface DeleteMemberListener {
        /**
         * Receives the member bound to the tapped row; removing it from the data and refreshing
         * the list is up to the implementer.
         */
        void onDelete(MemberList.Member item);
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * 重新父类的方法，作一些简单的数据转换
     */
    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder adapterHolder,
                        final MemberList.Member member, int position, boolean isScrolling) {
        // Avatar thumbnail at a 44 by 44 size computed through DensityUtils.px2dip, the same as the
        // guest list.
        adapterHolder.setImageUrl(
                R.id.item_avatar,
                URLs.buildDefaultThumbnailUrl(member.getAvatar(), new float[]{
                                DensityUtils.px2dip(AppContext.getInstance(), 44),
                                DensityUtils.px2dip(AppContext.getInstance(), 44)}, 90f,
                        1));
        // The nickname is shown, not a username.
        adapterHolder.setText(R.id.item_name, member
                .getNickname());
        // Two spaces follow the colon, e.g. lastAt "x" shows "访问时间:  x"; the join time uses the
        // same layout.
        adapterHolder.setText(R.id.item_info, String.format("访问时间:  %s", member.getLastAt()));
        adapterHolder.setText(R.id.item_time, String.format("加入时间:  %s", member.getJoinAt()));

        //点击详情
        adapterHolder.getView(R.id.item_content_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These four keys are what the page opened via SimpleBackPage.CLOUDMEMBERDETAIL
                // receives; renaming one changes what that page is given.
                HashMap<String, Object> args = new HashMap<>();
                args.put("CURPERSONID", member.getId());
                args.put("CURPERSONUSERID", member.getUserId());
                args.put("CURSHOPID", member.getShopId());
                args.put("CURPERSONTYPE", member.getMemberType());
                LsSimpleBackActivity
                        .startPage((BaseActivity) activity, args,
                                SimpleBackPage.CLOUDMEMBERDETAIL);
            }
        });
        //点击删除
        adapterHolder.getView(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check keeps a tap from failing when no delete listener has been set.
                if (deleteListener != null) {
                    deleteListener.onDelete(member);
                }
            }
        });

        // The source label uses a full-width colon with no space, unlike the time labels.
        adapterHolder.setText(R.id.item_source, String.format("来源：%s", member.getSource()));

    }
}
