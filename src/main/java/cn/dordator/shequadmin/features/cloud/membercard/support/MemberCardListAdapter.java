/*
 * Binds each member card entity into an item_member_card row and turns taps on the row's upgrade,
 * recharge and consume views into one listener call. bindItem stores the entity in each action
 * view's tag and registers the adapter itself as their click listener. onClick then reads the
 * entity back from the tag, maps the view id to a TYPE_ constant and passes both to
 * OnMemberHandleClickedListener.
 */
package cn.dordator.shequadmin.features.cloud.membercard.support;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.membercard.MemberCardList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collection;

public class MemberCardListAdapter extends
		LsBaseRecyclerViewAdapter<MemberCardList.MemberCardEntity> implements View.OnClickListener {

	@Retention(RetentionPolicy.SOURCE)
	public @interface MemberHandleType {

	}

	/**
	 * Action codes passed to onMemberHandle; the fragment switches on these values.
	 */
	public static final int TYPE_UPGRADE = 1;
	public static final int TYPE_RECHARGE = 2;
	public static final int TYPE_CONSUME = 3;

	public interface OnMemberHandleClickedListener {
		public void onMemberHandle(int type, MemberCardList.MemberCardEntity entity);
	}

	/**
	 * May be null, in which case onClick drops the tap.
	 */
	public OnMemberHandleClickedListener memberHandleListener;

	public MemberCardListAdapter(RecyclerView view,
	                             Collection<MemberCardList.MemberCardEntity> datas, OnMemberHandleClickedListener memberHandleListener) {
		super(view, datas);
		this.memberHandleListener = memberHandleListener;
	}

	@Override
	public void onClick(View v) {
		// The tag is written in bindItem, so for the three action views it is the entity of the
		// row they belong to.
		MemberCardList.MemberCardEntity memberCardEntity = (MemberCardList.MemberCardEntity) v.getTag();
		// Starts as TYPE_UPGRADE, so a click from a view id outside the switch is reported as an
		// upgrade.
		int type = MemberCardListAdapter.TYPE_UPGRADE;
		switch (v.getId()) {
			case R.id.tv_upgrade:
				type = MemberCardListAdapter.TYPE_UPGRADE;
				break;
			case R.id.tv_recharge:
				type = MemberCardListAdapter.TYPE_RECHARGE;
				break;
			case R.id.tv_consume:
				type = MemberCardListAdapter.TYPE_CONSUME;
				break;
		}
		if (memberHandleListener != null) {
			memberHandleListener.onMemberHandle(type, memberCardEntity);
		}
	}

	@Override
	public void bindItem(LsBaseRecyclerAdapterHolder helper,
	                     MemberCardList.MemberCardEntity item, int position, boolean stateChanged) {

		// Name and phone are joined by two spaces on one line.
		helper.setText(R.id.tv_user_info, String.format("%s  %s", item.getName(), item.getPhone()));
		helper.setText(R.id.tv_status, item.getLvName());
		helper.setText(R.id.tv_info, String.format("累计消费金额：%s  积分：%s", item.getCostMoney(), item.getJifen()));
		helper.setText(R.id.tv_remain, String.format("卡余额：%s", item.getCardMoney()));
		helper.setText(R.id.tv_time, String.format("领卡时间：%s", item.getObtainTime()));

		// Listeners and tags are set again on every bind because a recycled row must point at its
		// current item, not the one it showed before.
		helper.getView(R.id.tv_upgrade).setOnClickListener(this);
		helper.getView(R.id.tv_recharge).setOnClickListener(this);
		helper.getView(R.id.tv_consume).setOnClickListener(this);


		helper.getView(R.id.tv_upgrade).setTag(item);
		helper.getView(R.id.tv_recharge).setTag(item);
		helper.getView(R.id.tv_consume).setTag(item);

	}

	@Override
	public int getItemLayoutId(int viewType) {
		return R.layout.item_member_card;
	}
}
