/*
 * Shows a paged, pull-to-refresh list of either shop comments (type 0) or online messages (type 1)
 * for one shop, filtered by a status key and a start/end date range. initData reads the type and
 * shop id and sets a default range ending today and starting 30 days earlier; onViewCreated
 * computes sizes, wires the list, then starts loadComments. Each successful response is parsed
 * into a CommentList, builds the status menus on the first success, and is handed to
 * onCommentsLoaded, which replaces or extends the item list and creates or refreshes the adapter.
 * The adapter puts header rows before the items: three for comments (summary, score row, pinned
 * filter bar) and one for messages (pinned filter bar). The menu, the date pickers and the pull
 * gestures change the shared fields page, status, startDate and endDate, then request again.
 */
package cn.dordator.shequadmin.features.cloud.comment;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.CloudShop;
import cn.dordator.shequadmin.bean.Comment;
import cn.dordator.shequadmin.bean.CommentList;
import cn.dordator.shequadmin.bean.EventBusCommonBean;
import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.datamanage.CommentManage;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.ImagePreviewActivity;
import cn.dordator.shequadmin.ui.base.BaseActivity;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.ImageUtils;
import cn.dordator.shequadmin.utils.JsonHttpCallBack;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.utils.ViewHolderUtil;
import cn.dordator.shequadmin.widget.BabushkaText;
import cn.dordator.shequadmin.widget.ExpandTabView;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.SimpleRatingBar;
import cn.dordator.shequadmin.widget.SingleLevelMenuView;
import cn.dordator.shequadmin.widget.fancybuttons.FancyButton;

import com.handmark.pulltorefresh.PinnedSectionListView;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshPinnedListView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 用户点评界面/用户留言界面
 * 
 */
public class CloudCommentListFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

	/**
	 * Argument key read in initData for the page type; when the argument is absent the type
	 * defaults to 0, the comment page.
	 */
	public static final String TYPE_KEY = "TYPE";
	public static final String SHOP_ID_KEY = "CURSHOPID";
	public static final int TYPE_COMMENT = 0;// 用户点评
	public static final int TYPE_ONLINE_MSG = 1;// 线上留言
	/**
	 * Drives the number of header rows in the adapter (3 or 1), the request made by CommentManage
	 * and the permission key checked before replying.
	 */
	public int type;// 0 代表是点评 1代表是留言
	public PullToRefreshPinnedListView listView;
	/**
	 * Items currently shown. Page 1 replaces the list and later pages append to it after dropping
	 * duplicate ids. While it is null the adapter counts only its header rows.
	 */
	public ArrayList<Comment> comments;
	public CommentListAdapter commentAdapter;
	/**
	 * Last parsed response. The summary and score header rows read the level, comment amount,
	 * labels and three scores from it.
	 */
	public CommentList commentList;
	public EmptyLayout listEmptyLayout;
	// 菜单是否已加载
	public boolean shopsLoaded = false;

	/**
	 * One-based page number. loadNextPage increments it before the request, and onJsonError steps
	 * it back if that request fails.
	 */
	public int page = 1;
	/**
	 * 10dp in pixels, set in onViewCreated. It is used as the score row's padding and margin and
	 * in the empty layout's offset.
	 */
	public int padding;
	/**
	 * Width of each of the three score columns: (screen width − 2·padding − 3) / 3. For example, a
	 * 1080px screen with padding 30 gives (1080 − 60 − 3) / 3 = 339.
	 */
	public int itemWidth;
	/**
	 * Filter tab bar outside the list. initMenus sets it up with menuViews.
	 */
	@BindView(id = R.id.etv_menu)
	public ExpandTabView showEtvMenu;

	public String shopId;// 线下门店Id

	/**
	 * Second filter bar, living inside the pinned list row. It is created by getView for view type
	 * 2 and is null until that row is first inflated.
	 */
	public ExpandTabView timeExpandTab;
	/**
	 * Key of the selected status filter. It is sent as an empty string when it is "0".
	 */
	public String status = "0"; // 用于记录所选状态 0 代表全部 1代表强烈推荐等
	//二级菜单视图标题以及菜单视图集合
	public ArrayList<View> menuViews = new ArrayList<View>();
	/**
	 * Menu views for the in-list bar. They are separate instances from menuViews because one View
	 * cannot sit in two parents.
	 */
	public ArrayList<View> secondMenuViews = new ArrayList<View>();
	/**
	 * Tab titles shared by both filter bars.
	 */
	public ArrayList<String> menuTitles = new ArrayList<String>();

	public ArrayList<Integer> menuWidths = new ArrayList<Integer>();
	/**
	 * Fixed date labels. click = true routes their taps to widgetClick, which opens the date
	 * pickers.
	 */
	@BindView(id = R.id.tv_created_start, click = true)
	public TextView createdStart;// 开始时间
	@BindView(id = R.id.tv_created_end, click = true)
	public TextView createdEnd;// 结束时间
	/**
	 * In-list copies of the date labels. They are null until the pinned row is inflated, so the
	 * pickers check for null before updating them.
	 */
	public TextView createdStartList;// 列表开始时间
	public TextView createdEndList;// 列表结束时间
	/**
	 * Millisecond values of the chosen dates. The pickers compare against them to refuse a start
	 * date later than the end date.
	 */
	public double startTime;// 时间戳
	public double endTime;
	/**
	 * yyyy-MM-dd strings sent as start_date and end_date. They are also shown on both sets of
	 * labels.
	 */
	public String startDate;
	public String endDate;
	public LinearLayout contentLayout;

	/**
	 * Shown only while the list reports its pinned section header as shown.
	 */
	@BindView(id = R.id.stick_Box)
	public View stickBox;// 悬停时显示
	public Handler handler;

	/**
	 * Set when the reply permission check passes. mainFinish writes the returned reply into this
	 * object.
	 */
	public Comment selectedComment;// 当前选中的点评/留言

	// 页面加载过程中负责显示处理
	public void initViews() {
		handler = new Handler();
		listView = fragmentRootView.findViewById(R.id.content_listview);
		listEmptyLayout = fragmentRootView.findViewById(R.id.error_layout);
		// Starts with pull-down only. onCommentsLoaded switches to BOTH when more pages remain.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Proxy (false, true) addresses the bottom "load more" indicator; (true, false) below
		// addresses the top refresh indicator.
		listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");// 刚上拉时，显示的提示
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载请稍后…");// 刷新时
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");// 上拉达到一定距离时，显示的提示
		// 顶部下拉刷新
		listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载请稍后...");// 刷新时
		listView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新...");// 下来达到一定距离时，显示的提示
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		// Tapping the error or empty layout retries the current page number without resetting it.
		listEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
				loadComments();
			}
		});
		listView.setOnItemClickListener(this);
		// Toggles stickBox together with the pinned filter row, so a copy stays visible once the
		// row scrolls under the top.
		listView.getRefreshableView().setShowPinnedLinstener(
				new PinnedSectionListView.ShowPinnedLinstener() {

					@Override
					public void onShowPinned(int section, boolean headerShown) {
						stickBox.setVisibility(headerShown ? View.VISIBLE
								: View.GONE);
					}
				});

	}

	/**
	 * Row layout for comments: positions 0, 1 and 2 are the summary, the scores and the pinned
	 * filter bar, and items start at 3. For messages, position 0 is the filter bar and items start
	 * at 1. getItem returns null, so rows read the fields directly.
	 */
	public class CommentListAdapter extends BaseAdapter implements
			PinnedSectionListView.PinnedSectionListAdapter {

		@Override
		public int getCount() {
			// Count is items plus header rows. For example, 10 comments give 13 rows and 10
			// messages give 11.
			if (type == TYPE_COMMENT) {
				if (comments == null) {
					return 3;
				} else {
					return comments.size() + 3;
				}
			} else {
				if (comments == null) {
					return 1;
				} else {
					return comments.size() + 1;
				}
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View curView = convertView;
			int viewType = getItemViewType(position);

			// Rows are built only when no recycled view is passed in. The list recycles by view
			// type, so a convertView already matches viewType.
			if (curView == null) {
				if (viewType == 0) {
					// 头部显示区域
					curView = View.inflate(activity, R.layout.framgent_comment_top, null);
				} else if (viewType == 1) {
					// 中间内容显示区域，用于显示三项评分
					LinearLayout content = new LinearLayout(activity);
					curView = content;
					// The inner layout gets R.id.content so the bind step below can find it again
					// with ViewHolderUtil.
					contentLayout = new LinearLayout(activity);
					contentLayout.setId(R.id.content);
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					llp.bottomMargin = padding;
					contentLayout.setBackgroundResource(R.color.white);
					contentLayout.setPadding(padding, padding, padding, padding);
					contentLayout.setLayoutParams(llp);
					content.addView(contentLayout, llp);
				} else if (viewType == 2) {
					// 悬停区域
					curView = View.inflate(activity,
							R.layout.fragment_comment_select, null);
					// The pinned row holds a second copy of the filter tabs and dates. Its date
					// labels and tags are filled from the current fields because it may be
					// inflated after dates changed.
					timeExpandTab = ViewHolderUtil.getViewById(curView, R.id.etv_menu);
					View timeBox = ViewHolderUtil.getViewById(curView,
							R.id.time_box);
					timeExpandTab.getLayoutParams().height = DensityUtils.dip2px(
							activity, 40);// 限制高度
					timeBox.getLayoutParams().height = DensityUtils.dip2px(
							activity, 35);
					createdStartList = ViewHolderUtil.getViewById(curView,
							R.id.tv_created_start_list);
					createdEndList = ViewHolderUtil.getViewById(curView,
							R.id.tv_created_end_list);
					createdStartList.setOnClickListener(CloudCommentListFragment.this);
					createdEndList.setOnClickListener(CloudCommentListFragment.this);
					// secondMenuViews is filled by initMenus, which runs in onJsonSuccess before
					// onCommentsLoaded first creates this adapter.
					timeExpandTab.setupTabs(menuTitles, secondMenuViews, menuWidths);
					timeExpandTab.setOnButtonClickListener(new ExpandTabView.OnButtonClickListener() {
						
						@Override
						public void onButtonClick(int position) {
							if (CloudCommentListFragment.this.type == TYPE_COMMENT) {
								// In comment mode, opening a tab scrolls to position 3 so the
								// pinned filter bar is held at the top.
								listView.getRefreshableView().setSelection(3);
							}
						}
						
					});
					createdEndList.setTag(R.string.timetag, endTime);
					createdStartList.setTag(R.string.timetag, startTime);
					createdStartList.setText(startDate);
					createdEndList.setText(endDate);
				} else if (viewType == 3) {
					// 点评/留言内容显示布局
					curView = View.inflate(activity,
							R.layout.item_comment, null);
				}
			}

			if (viewType == 0) {
				SimpleRatingBar bar = ViewHolderUtil.getViewById(curView, R.id.simpleRatingBar);
				TextView label = ViewHolderUtil.getViewById(curView, R.id.textView);
				TextView num = ViewHolderUtil.getViewById(curView, R.id.num);
				if (commentList == null) {
					bar.setRating(0);
					label.setText("0.0" + "分");
					num.setText("0人评价");
				} else {
					// FLOOR truncates instead of rounding, so a level of 4.37 shows as "4.3分".
					DecimalFormat df = new DecimalFormat("#,#0.0");
					df.setRoundingMode(RoundingMode.FLOOR);
					bar.setRating(commentList.getLevel());
					label.setText(df.format(commentList.getLevel()) + "分");
					num.setText(commentList.getCommentAmount() + "人评价");
				}

			} else if (viewType == 1) {
				if (commentList != null) {
					LinearLayout content = ViewHolderUtil.getViewById(curView,
							R.id.content);
					// Column views are rebuilt on every bind, so earlier ones are cleared first.
					content.removeAllViews();
					LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
							itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
					LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(
							1, LinearLayout.LayoutParams.MATCH_PARENT);
					// 根据评分显示带有分隔线的信息，标签
					for (int i = 0; i < 3; i++) {
						View ccontent = View.inflate(
								activity,
								R.layout.fragment_comment_item, null);
						TextView num = ViewHolderUtil.getViewById(ccontent, R.id.shop_num);
						TextView label = ViewHolderUtil.getViewById(ccontent, R.id.shop_name);
						label.setText(commentList.getLabels()[i]);

						// Two decimals, truncated: 4.999 shows as "4.99".
						DecimalFormat df = new DecimalFormat("#,##0.00");
						df.setRoundingMode(RoundingMode.FLOOR);
						switch (i) {
							case 0:
								num.setText(df.format(commentList.getEeScore()));
								break;
							case 1:
								num.setText(df.format(commentList.getEfScore()));;
								break;
							case 2:
								num.setText(df.format(commentList.getEmScore()));
							default:
								break;
						}
						content.addView(ccontent, lparams);
						if (i != 2) {
							View line = new View(activity);
							line.setBackgroundResource(R.color.listview_divider_color);
							content.addView(line, lparams2);
						}
					}
				}
			} else if (viewType == 3) {
				// 单条点评/留言内容
				RoundImageView avatar = ViewHolderUtil.getViewById(curView,
						R.id.riv_user_avatar);
				TextView userNameTV = ViewHolderUtil.getViewById(curView,
						R.id.tv_user_name);

				SimpleRatingBar sr = ViewHolderUtil.getViewById(curView,
						R.id.wd_stat_seek_bar);
				TextView timeTV = ViewHolderUtil.getViewById(curView,
						R.id.tv_comment_pub_time);
				TextView commentContentTV = ViewHolderUtil.getViewById(curView,
						R.id.tv_content);
				TextView text = ViewHolderUtil.getViewById(curView, R.id.text);
				FancyButton reply = ViewHolderUtil.getViewById(curView, R.id.btn);
				final BabushkaText commentReplyContentTV = ViewHolderUtil.getViewById(curView,
						R.id.tv_reply_content);
				final View ll_img_container = ViewHolderUtil.getViewById(curView,
						R.id.ll_img_container);
				// Item index is the position minus the header count. Position 5 in comment mode
				// reads comments.get(2).
				final Comment comment = comments.get(position - (type == TYPE_COMMENT ? 3 : 1));
				ImageUtils.loadImageWithRadius(AppContext.getInstance(), avatar,
						DensityUtils.dip2px(activity, 50),
						DensityUtils.dip2px(activity, 50),
						comment.getAvatar(), 90, 2);
				userNameTV.setText(comment.getNickname());
				timeTV.setText(comment.getDate());
				commentContentTV.setText(comment.getContent());
				RelativeLayout.LayoutParams usLayoutParams = (RelativeLayout.LayoutParams) userNameTV
						.getLayoutParams();
				RelativeLayout.LayoutParams tmLayoutParams = (RelativeLayout.LayoutParams) timeTV
						.getLayoutParams();
				// Comments show a read-only star rating and a product line. Messages hide the
				// rating and centre the name and time vertically.
				if (type == TYPE_COMMENT) {
					sr.setVisibility(View.VISIBLE);
					sr.setRatingOther((float) comment.getStar());
					sr.setEnabled(false);
					// With a price the line reads "￥", the price, four spaces, then the product
					// name; for price "12" and product "A" it shows "￥12    A".
					if (!StringUtils.isEmpty(comment.getPrice())) {
						text.setText("￥" + comment.getPrice() + "    "
								+ comment.getProductName());
					} else {
						text.setText(comment.getProductName());
					}

				} else {
					tmLayoutParams.addRule(
							RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
					usLayoutParams.addRule(
							RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
					sr.setVisibility(View.GONE);
				}
				// 商家未回复时不显示回复框
				if (StringUtils.isEmpty(comment.getReply())) {

					// No reply: hide the reply box and show an orange "回复" button. Otherwise show
					// a grey "修改" button and the reply text.
					commentReplyContentTV.setVisibility(View.GONE);
					reply.setBorderColor(Color.parseColor("#F8BB94"));
					reply.setBackgroundColor(Color.parseColor("#FDF4EC"));
					reply.setTextColor(Color.parseColor("#F79046"));
					reply.setText("回复");
				} else {
					//重置按钮状态
					
					reply.setBorderColor(Color.parseColor("#E4E4E4"));
					reply.setBackgroundColor(Color.parseColor("#ffffff"));
					reply.setTextColor(Color.parseColor("#737373"));
					reply.setText("修改");

					// Recycled rows keep their old pieces, so reset clears them before the two
					// pieces are added.
					commentReplyContentTV.reset();
					commentReplyContentTV.addPiece(new BabushkaText.Piece.Builder("商家回复: ").textColor(Color.parseColor("#0f71e9")).build());
					commentReplyContentTV.addPiece(new BabushkaText.Piece.Builder(comment.getReply()).textColor(Color.parseColor("#333333")).build());
					commentReplyContentTV.display();
					commentReplyContentTV.setVisibility(View.VISIBLE);
				}
				// A new listener is set on each bind so it captures this row's comment, not one
				// from a recycled row.
				reply.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 修改或者更新商家回复需要相应权限
						checkPowerCheck(
								type == TYPE_COMMENT ? "comment_edit" : "onlinemsg_edit",
										new IPowerCheck() {

											@Override
											public void onResult(boolean suc) {
												// When permission is granted, remembers the comment
												// and opens the reply page with DATA, SHOPID and
												// TYPE. The result comes back through mainFinish.
												if (suc) {
													selectedComment = comment;
													HashMap<String, Object> map = new HashMap<String, Object>();
													map.put("DATA", comment);
													map.put("SHOPID", shopId);
													map.put("TYPE", type);
													LsSimpleBackActivity.startPage(
															(BaseActivity) activity,
															map,
															SimpleBackPage.CLOUDMEMBERPUB);
												}
											}
										});
					}
				});
				//显示最多4张图片，默认按照全屏宽度的四分之一计算
				ImageView iv_img1 = ViewHolderUtil.getViewById(curView,
						R.id.iv_img1);
				ImageView iv_img2 = ViewHolderUtil.getViewById(curView,
						R.id.iv_img2);
				ImageView iv_img3 = ViewHolderUtil.getViewById(curView,
						R.id.iv_img3);
				ImageView iv_img4 = ViewHolderUtil.getViewById(curView,
						R.id.iv_img4);
				ImageView[] ivs = new ImageView[] { iv_img1, iv_img2, iv_img3,
						iv_img4 };
				final String[] imgs = comment.getPics();
				// All four slots are hidden first because a recycled row may still show images
				// from an earlier item.
				for (int i = 0; i < 4; i++) {
					ivs[i].setVisibility(View.GONE);
				}

				if (imgs != null) {
					if (imgs.length == 0) {
						ll_img_container.setVisibility(View.GONE);
					} else {
						// Square size is a quarter of the screen width less 40dp. For example, a
						// 1080px screen with 40dp = 120px gives 240px.
						int width = (DensityUtils
								.getScreenW(AppContext.getInstance()) - DensityUtils
										.dip2px(AppContext.getInstance(), 40)) / 4;
						boolean imgExit = false;
						// Only the first four URLs are used, and empty ones leave their slot
						// hidden. The container is shown only if at least one slot was filled.
						for (int i = 0; i < imgs.length && i < 4; i++) {
							if (!StringUtils.isEmpty(imgs[i])) {
								imgExit = true;
								ivs[i].setVisibility(View.VISIBLE);
								ivs[i].getLayoutParams().width = width;
								ivs[i].getLayoutParams().height = width;
								ImageUtils.loadImageWithRadius(AppContext.getInstance(),
										ivs[i], width, width, imgs[i], 90,
										2);

								// Final copy of the index for the listener. The preview opens at
								// that index over the whole pics array.
								final int x = i;
								ivs[i].setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// 图片浏览
										ImagePreviewActivity
												.startPreviewWithUrls(
														ivs[x].getContext(), x,
														imgs);
									}
								});

							}
						}
						if (imgExit) {
							ll_img_container.setVisibility(View.VISIBLE);
						} else {
							ll_img_container.setVisibility(View.GONE);
						}
					}
				}
			}
			return curView;
		}

		@Override
		public int getViewTypeCount() {
			// Four types: summary, scores, pinned filter bar and item.
			return 4;
		}

		@Override
		public int getItemViewType(int position) {
			// Comment mode maps positions 0–2 to types 0–2. Message mode maps position 0 to type
			// 2. Every other position is type 3.
			if (type == TYPE_COMMENT) {
				if (position <= 2) {
					return position;
				}
			} else {
				if (position <= 0) {
					return 2;
				}
				
			}
			return 3;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			// Only the filter bar row is pinned.
			return viewType == 2;
		}
	}

	@Override
	public void initData() {
		super.initData();
		type = getArguments().getInt(TYPE_KEY, 0);// 获取当前的类型是点评还是留言
		// 初始化开始时间与介绍时间-获取当前的日期，而后得出30天前的日期，分别设置按钮字体以及查询日期
		shopId = "" + UserManager.getShopId();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar mCalendar = Calendar.getInstance();
		// End date is today; start date is the same calendar moved back 30 days. Both are kept as
		// text, on the labels, and as millis in the tags and fields.
		endDate = sdf.format(mCalendar.getTime());
		createdEnd.setText(endDate);
		endTime = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");
		createdEnd.setTag(R.string.timetag, endTime);
		mCalendar.add(Calendar.DAY_OF_MONTH, -30);
		startDate = sdf.format(mCalendar.getTime());
		createdStart.setText(startDate);
		startTime = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
		createdStart.setTag(R.string.timetag, startTime);
	}
	
	/**
	 * 添加类型选择菜单
	 */
	private void initMenus(JSONObject jsonObject) {
		// 添加菜单以及对应的点击事件和数据结构
		shopsLoaded = true;
		// LinkedHashMap keeps insertion order, so the menu lists status keys in the order they are
		// put.
		final LinkedHashMap<String, String> classes = new LinkedHashMap<String, String>();
		if (type == TYPE_COMMENT) {
			classes.put("0", "全部");
			classes.put("1", "强烈推荐");
			classes.put("2", "很满意");
			classes.put("3", "满意");
			classes.put("4", "一般");
			classes.put("5", "差");
			classes.put("6", "已回复");
			classes.put("7", "未回复");
		} else {
			classes.put("0", "全部");
			classes.put("1", "已回复");
			classes.put("2", "未回复");
		}
		// Each new menu build starts from "0" (全部).
		status = "0";// 默认新进入页面的时候为0
		// Two menu views with the same items, one per filter bar. Each selection re-marks both so
		// the highlighted key matches in both bars.
		final SingleLevelMenuView classView = new SingleLevelMenuView(activity);
		final SingleLevelMenuView classView2 =new SingleLevelMenuView(activity);
		classView.setItems(classes, status);
		classView2.setItems(classes, status);
		classView.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
			@Override
			public void onSelected(String key, String title) {
				// A selection stores the key, retitles both bars and reloads page 1. DISABLED
				// blocks pulls until onCommentsLoaded sets the mode again.
				status = key;
				// 添加到菜单标签上
				showEtvMenu.setTabText(title, 0);
				timeExpandTab.setTabText(title, 0);
				classView.setItems(classes, status);
				classView2.setItems(classes, status);
				// 刷新界面
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
				reloadFirstPage();
				listEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
			}
		});
		classView2.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {

			@Override
			public void onSelected(String key, String title) {
				status = key;
				showEtvMenu.setTabText(title, 0);
				timeExpandTab.setTabText(title, 0);
				classView.setItems(classes, status);
				classView2.setItems(classes, status);
				// 刷新界面
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
				reloadFirstPage();
				listEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
			}

		});
		LinkedHashMap<String, String> shopTemp = new LinkedHashMap<String, String>();

		List<CloudShop> shops = UserManager.getCloudShops();
		// 为shopId添加默认值，考虑到切换状态时保存当前的shopId
		for (int i = 0; i < shops.size(); i++) {
			// Only the first shop can supply a default, and only when shopId is empty.
			if(StringUtils.isEmpty(shopId)&&i==0) {
				shopId = shops.get(i).getId()+"";
			}
			shopTemp.put(shops.get(i).getId() + "", shops.get(i).getName());
		}
		menuViews.add(classView);
		secondMenuViews.add(classView2);
		menuTitles.add("全部");
		// Each tab width is 5 × 45dp = 225dp.
		int width = DensityUtils.dip2px(AppContext.getInstance(), 45);

		menuWidths.add(5 * width);
		menuWidths.add(5 * width);
		showEtvMenu.setupTabs(menuTitles, menuViews, menuWidths);
	}

	// 页面显示过程中负责显示处理
	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		// padding and itemWidth must be set before the adapter first draws the score row.
		padding = DensityUtils.dip2px(activity, 10);
		itemWidth = ((DensityUtils.getScreenW(activity) - padding * 2) - 3) / 3;// 三列等宽
		initViews();
		listEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
		loadComments();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// Registration lets mainFinish receive "comment_list_pub" events; onDestroyHook
		// unregisters.
		EventBus.getDefault().register(this);
	}

	/**
	 * 执行下一页加载
	 */
	public void loadNextPage() {
		// Increments before requesting. A failed request steps page back in onJsonError.
		page++;
		loadComments();

	}

	/**
	 * 重新加载第一页
	 */
	public void reloadFirstPage() {
		page = 1;
		loadComments();
	}

	/**
	 * Matches by id only. A null comment or one with id 0 is never treated as present.
	 */
	public boolean containsComment(List<Comment> comments, Comment comment) {
		int count = comments.size();
		for (int i = 0; i < count; i++) {
			if (comment != null && comment.getId() != 0) {
				if (comment.getId() == comments.get(i).getId()) {
					return true;
				}
			}
		}
		return false;
	}

	// 去除新数据中与已有列表重复的条目
	public void removeDuplicates(List<Comment> list, List<Comment> news) {
		// i-- after a removal re-checks the same index, which now holds the next element.
		for (int i = 0; i < news.size(); i++) {
			if (containsComment(list, news.get(i))) {
				news.remove(i);
				i--;
			}
		}
	}

	/**
	 * 加载店铺评论
	 */
	public void loadComments() {
		
		// The list is disabled while a request runs. It is enabled again in onCommentsLoaded or
		// onJsonError.
		listView.getRefreshableView().setEnabled(false);

		// Once the pinned row exists, places the empty/error layout 36dp above whichever date row
		// is lower on screen, so it sits below the headers while loading.
		if(createdEndList!=null&&listView!=null) {
			// 由于listview不好监听，需要手动获取到listview的Y轴坐标
			int[] start_location = new int[2];
			int[] contentLL_location = new int[2];
			createdStartList.getLocationOnScreen(start_location);
			createdStart.getLocationOnScreen(contentLL_location);
			if (start_location[1] > contentLL_location[1]) {
				RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) listEmptyLayout
						.getLayoutParams();
				rp.topMargin = start_location[1] - DensityUtils.dip2px(activity, 36);
			} else {
				RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) listEmptyLayout
						.getLayoutParams();
				rp.topMargin = contentLL_location[1]
						- DensityUtils.dip2px(activity, 36);;
			}
			listEmptyLayout.postInvalidate();
		}
		HashMap<String, Object> params = new HashMap<>();
		params.put("page", page);
		
		params.put("shop_id", shopId);
		// Key "0" (全部) is sent as an empty status.
		params.put("status", status.equals("0") ? "" : status);
		params.put("start_date", startDate);
		params.put("end_date", endDate);
		// Requests comments or messages according to type, using the current page, shop, status
		// and dates. JsonHttpCallBack is given the list and empty layout.
		CommentManage.requestCommentOrMessage(kjHttp, type, params,
				new JsonHttpCallBack(listView, listEmptyLayout) {

					@Override
					public void onJsonError(cn.dordator.shequadmin.bean.error.Error error) {
						listView.getRefreshableView().setEnabled(true);
						if (page > 1) {
							page--;
						}
					}

					@Override
					public void onJsonSuccess(JSONObject jsonObject)
							throws NetRequestException, JSONException {
						commentList = new CommentList();
						commentList.parse(jsonObject);
						// Menus are built only on the first successful response; initMenus sets
						// shopsLoaded first.
						if (!shopsLoaded) {
							initMenus(jsonObject);
						}
						onCommentsLoaded(commentList.getMaxPage(), page,
								commentList.getList());

						// After a success the empty layout is placed below the header rows: 198dp
						// + 2·padding in comment mode, and 75dp + 3px in message mode.
						RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.MATCH_PARENT);
						if (type == TYPE_COMMENT) {
							rp.topMargin = DensityUtils.dip2px(
									activity, 198) + (padding * 2);
						} else {
							rp.topMargin = DensityUtils.dip2px(
									activity, 75) + 3;
						}
						listEmptyLayout.setLayoutParams(rp);
						listEmptyLayout.invalidate();
					}

				});
	}

	/**
	 * 回调方法
	 * 
	 * @param maxPage
	 * @param currentPage
	 * @param comments
	 */
	public void onCommentsLoaded(int maxPage, int currentPage,
			ArrayList<Comment> comments) {
		// Re-enables the list and ends the refresh indicator. With maxPage 3 and currentPage 2 the
		// mode becomes BOTH; at the last page only pull-down stays.
		listView.getRefreshableView().setEnabled(true);
		listView.onRefreshComplete();
		listEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
		if (maxPage <= currentPage) {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			listView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		// Page 1 replaces the items, and null becomes an empty list. An empty first page disables
		// pulls and shows the empty state.
		if (page == 1) {
			this.comments = comments;
			if (this.comments == null) {
				this.comments = new ArrayList<>();
			}
			if (this.comments.size() <= 0) {
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
				listEmptyLayout.setErrorType(EmptyLayout.STATE_EMPTY);
			}
			// The adapter is created on the first page load, after initMenus has prepared the
			// menus it needs.
			if (commentAdapter == null) {
				commentAdapter = new CommentListAdapter();
				listView.setAdapter(commentAdapter);
			} else {
				commentAdapter.notifyDataSetChanged();
			}
		} else {
			// Later pages drop items whose id is already shown, then append. The passed list
			// itself is shortened.
			removeDuplicates(this.comments, comments);
			this.comments.addAll(comments);
			commentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pull-down restarts from page 1 with the current filters.
		reloadFirstPage();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Pull-up requests the next page.
		loadNextPage();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	/**
	 * 该页面布局资料
	 */
	@Override
	public int getLayoutId() {
		return R.layout.fragment_comment_list;
	}

	/**
	 * 回复结束后的回调
	 * 
	 * @param event
	 */
	@Subscriber(tag = "comment_list_pub")
	private void mainFinish(EventBusCommonBean event) {
		// Copies the posted reply into selectedComment, which is the same object held in comments,
		// then redraws the rows.
		Map<String, Object> map = event.getAttributes();
		Comment comment = (Comment) map.get("COMMENT");
		if (comment != null) {
			selectedComment.setReply(comment.getReply());
			commentAdapter.notifyDataSetChanged();
		}
	}
	
	private void showStartDatePicker(final View strtTimeTV) {
		// Opens the picker preset to the current start date.
		DateUtils.showDatePicker(activity, startDate,new DateUtils.ChoseDateListener2() {

			@Override
			public void onDateChosen(long currentTime, String date) {
				//如果当前选择的开始时间 大于截止时间则不执行
				
				if (endTime < currentTime) {
					// A start later than the end is refused with a toast, and nothing changes.
					ToastUtils.showToast(activity,"查询开始时间不能大于结束时间");
				} else {
					startDate = date;
					createdStart.setText(date);
					if (createdStartList != null) {
						createdStartList.setText(date);
					}
					// Stores the chosen millis in the field and on the tapped label's tag, then
					// reloads page 1 with pulls disabled.
					startTime = currentTime;
					strtTimeTV.setTag(R.string.timetag,currentTime);
					listView.setMode(PullToRefreshBase.Mode.DISABLED);
					reloadFirstPage();
					listEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
				}
			}
		});
	}
	
	private void showEndDatePicker(final View eendTimeTV) {
		// Opens the picker preset to the current end date.
		DateUtils.showDatePicker(activity, endDate,new DateUtils.ChoseDateListener2() {

			@Override
			public void onDateChosen(long currentTime, String date) {
				//如果开始时间大于当前选择的截止时间则不执行
				if (startTime > currentTime) {
					// An end earlier than the start is refused with a toast, and nothing changes.
					ToastUtils.showToast(activity,"查询开始时间不能大于结束时间");
				} else {
					endDate = date;
					createdEnd.setText(date);
					if (createdEndList != null) {
						createdEndList.setText(date);
					}
					// Stores the chosen millis in the field and on the tapped label's tag, then
					// reloads page 1 with pulls disabled.
					endTime = currentTime;
					eendTimeTV.setTag(R.string.timetag,currentTime);
					listView.setMode(PullToRefreshBase.Mode.DISABLED);
					reloadFirstPage();
					listEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
				}
			}
		});
	}

	@Override
	public void onDestroyHook() {
		super.onDestroyHook();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void widgetClick(View v) {
		// In comment mode the in-list date labels first scroll to position 3 so the filter bar is
		// pinned at the top while the picker is open.
		switch (v.getId()) {
		case R.id.tv_created_start:
			showStartDatePicker(v);
			break;
		case R.id.tv_created_start_list:
			 if(CloudCommentListFragment.this.type == TYPE_COMMENT){
				listView.getRefreshableView().setSelection(3);
			 }
			showStartDatePicker(v);
			break;
		case R.id.tv_created_end:
			showEndDatePicker(v);
			break;
		case R.id.tv_created_end_list:
			if(CloudCommentListFragment.this.type == TYPE_COMMENT){
				listView.getRefreshableView().setSelection(3);
			}
			showEndDatePicker(v);
			break;
		default:
			break;
		}
		super.widgetClick(v);
	}
	

	@Override
	public boolean handleBackKey() {
		// Closes the in-list filter popup before the default back handling.
		if (timeExpandTab != null) {
			timeExpandTab.dismissPopup();
		}
		return super.handleBackKey();
	}

	/**
	 * Closes the popups of both filter bars.
	 */
	public void dismissSelectW() {
		showEtvMenu.dismissPopup();
		timeExpandTab.dismissPopup();
	}
}
