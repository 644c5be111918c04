/*
 * Shows one shop's customer comments as a paged, pull-to-refresh list with filter controls, and
 * lets the merchant open a reply page for any comment. Setup fills the shop and status menus and a
 * default date range, then initFragmentWidget sizes the header rows and calls loadComments.
 * loadComments sends page, shop, status and dates, and passes the parsed result to
 * onCommentsLoaded. The list has three fixed header rows (rating summary, three score columns and
 * a pinned filter row), followed by one row per comment. Changing the shop, status or dates resets
 * to page 1, pulling up moves to the next page, and a failed request steps the page back.
 */
package cn.dordator.shequadmin.features.comment;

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
import cn.dordator.shequadmin.bean.Comment;
import cn.dordator.shequadmin.bean.CommentList;
import cn.dordator.shequadmin.bean.EventBusCommonBean;
import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.bean.userinfo.UserShop;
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
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The fragment is both the refresh listener and the item click listener of its own list. Its
 * public fields are shared state read by the adapter, the request callback and the menu listeners.
 */
public class FragmentCommentList extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
	public Handler handler;
	public PullToRefreshPinnedListView pullListView;
	public CommentListAdapter adapter;
	/**
	 * The 1-based page to request next. The loaders set or step it before calling loadComments,
	 * and onCommentsLoaded reads it to choose between replacing and appending.
	 */
	public int page = 1;
	/**
	 * The last parsed response. Header rows 0 and 1 read its rating, count, labels and scores, and
	 * fall back to zeros or stay empty while it is null.
	 */
	public CommentList commentData;
	/**
	 * The comments shown from list row 3 onward, so row n shows comments.get(n - 3).
	 */
	public ArrayList<Comment> comments;
	public EmptyLayout listEmptyLayout;
	/**
	 * Dropdown views for the pinned filter row's tabMenu, in tab order: shop first, then status.
	 */
	public ArrayList<View> tabViews = new ArrayList<>();
	// 头列表
	public ArrayList<View> menuViews = new ArrayList<>();
	/**
	 * The selected status key. "0" means all and is sent to the server as an empty string.
	 */
	public String statusFilter;

	public LinearLayout contentLayout;
	// 日期选择
	public TextView startDateView;
	public TextView endDateView;
	public SingleLevelMenuView shopListMenu;
	public SingleLevelMenuView shopMenu;
	public ArrayList<String> tabTitles = new ArrayList<>();
	public ArrayList<Integer> tabWidths = new ArrayList<>();
	public ExpandTabView tabMenu;
	@BindView(id = R.id.etv_menu)
	public ExpandTabView showEtvMenu;
	/**
	 * Epoch milliseconds of the chosen end and start dates. The two date pickers compare against
	 * them to keep start no later than end.
	 */
	public double endTime;
	public double startTime;
	public String startDate;
	public String endDate;
	/**
	 * The comment whose reply button was tapped last. mainFinish writes the returned reply into
	 * this same object.
	 */
	public Comment selectedComment;
	@BindView(id = R.id.tv_created_start, click = true)
	public TextView createdStart;
	@BindView(id = R.id.tv_created_end, click = true)
	public TextView createdEnd;
	/**
	 * The shop whose comments are requested. It comes from the launching intent, defaults to the
	 * first of the user's shops, and changes when a shop menu item is chosen.
	 */
	public String shopId;
	/**
	 * Padding in pixels (10dp) and the width of each score column. initFragmentWidget computes
	 * both.
	 */
	public int padding;
	public int itemWidth;
	@BindView(id = R.id.stick_Box)
	public View stickBox;

	/**
	 * Pulling up from the bottom is only allowed while more pages remain; onCommentsLoaded
	 * switches the mode.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		loadNextPage();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		reloadFirstPage();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Serves three header rows ahead of the comments. Rows 0, 1 and 2 each have their own view
	 * type, and every comment row shares type 3. Only type 2, the filter row, is pinned to the top
	 * while scrolling.
	 */
	public class CommentListAdapter extends BaseAdapter implements
			PinnedSectionListView.PinnedSectionListAdapter {
		@Override
		public int getCount() {
			// With five comments the list has 8 rows: three header rows plus the comments. With no
			// list yet it still shows the three headers.
			return comments != null ? comments.size() + 3 : 3;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			return viewType == 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Maps row positions to view types. For example position 1 gives type 1, and position
			// 7 gives type 3.
			return position > 2 ? 3 : position;
		}

		@Override
		public int getViewTypeCount() {
			return 4;
		}

		/**
		 * Inflates a view only when none is recycled, then binds it by type. Creating a filter row
		 * rebinds the fragment's tabMenu and date-view fields to the new copies and fills them
		 * from the current tabs, times and dates.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final int type = getItemViewType(position);
			if (view == null) {
				if (type == 0) {
					view = View.inflate(activity,
							R.layout.framgent_comment_top, null);
				} else if (type == 2) {
					view = View.inflate(activity,
							R.layout.fragment_comment_select, null);

					tabMenu = ViewHolderUtil.getViewById(view, R.id.etv_menu);
					startDateView = ViewHolderUtil.getViewById(view,
							R.id.tv_created_start_list);
					endDateView = ViewHolderUtil.getViewById(view,
							R.id.tv_created_end_list);

					startDateView.setOnClickListener(FragmentCommentList.this);
					endDateView.setOnClickListener(FragmentCommentList.this);

					tabMenu.setupTabs(tabTitles, tabViews, tabWidths);
					tabMenu.setOnButtonClickListener(new ExpandTabView.OnButtonClickListener() {
						@Override
						public void onButtonClick(int buttonIndex) {
							// Tapping a tab scrolls the list so row 3, the first comment, is at
							// the top, leaving the filter row pinned above it.
							pullListView.getRefreshableView().setSelection(3);
						}
					});

					// The stored millisecond values travel with each date view as its timetag.
					endDateView.setTag(R.string.timetag, endTime);
					startDateView.setTag(R.string.timetag, startTime);
					startDateView.setText(startDate);
					endDateView.setText(endDate);

				} else if (type == 1) {
					// Row 1 is an outer LinearLayout holding an inner one with id content. The
					// bind step looks that inner layout up by id, and the score columns are added
					// to it.
					contentLayout = new LinearLayout(activity);
					view = contentLayout;
					LinearLayout content = new LinearLayout(
							activity);
					contentLayout = content;
					contentLayout.setId(R.id.content);
					LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					contentLayoutParams.bottomMargin = padding;
					contentLayout.setBackgroundResource(R.color.white);
					contentLayout.setPadding(padding, padding, padding, padding);
					contentLayout.setLayoutParams(contentLayoutParams);
					((LinearLayout) view).addView(contentLayout,
							contentLayoutParams);

				} else if (type == 3) {
					view = View.inflate(activity,
							R.layout.item_comment, null);

				}
			}
			if (type == 0) {
				SimpleRatingBar ratingText = ViewHolderUtil.getViewById(view,
						R.id.simpleRatingBar);
				TextView textView = ViewHolderUtil.getViewById(view,
						R.id.textView);
				TextView numText = ViewHolderUtil.getViewById(view, R.id.num);
				if (commentData == null) {
					ratingText.setRating(0f);
					textView.setText("0.0分");
					numText.setText("0人评价");
				} else {
					// The FLOOR rounding truncates rather than rounds, so a level of 4.37 shows as
					// "4.3分".
					DecimalFormat df = new DecimalFormat("#,#0.0");
					df.setRoundingMode(RoundingMode.FLOOR);
					ratingText.setRating(commentData.getLevel());
					textView.setText(df.format(commentData.getLevel()) + "分");
					numText.setText(commentData.getCommentAmount() + "人评价");
				}
			} else if (type == 1) {
				if (commentData != null) {
					LinearLayout layout = ViewHolderUtil.getViewById(view,
							R.id.content);
					// Clearing first keeps a recycled row from piling up columns on every bind.
					layout.removeAllViews();
					// Each of the three columns is itemWidth wide, and the 1-pixel dividers (lp2)
					// go only after columns 0 and 1.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth,
							LinearLayout.LayoutParams.MATCH_PARENT);

					LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(1,
							LinearLayout.LayoutParams.MATCH_PARENT);
					for (int i = 0; i < 3; i++) {

						View viewloop = View
								.inflate(activity,
										R.layout.fragment_comment_item, null);
						TextView numTexttextView = ViewHolderUtil.getViewById(
								viewloop, R.id.shop_num);
						TextView shopTextTextView = ViewHolderUtil
								.getViewById(viewloop, R.id.shop_name);
						// getLabels() must hold at least three titles, one for each column.
						shopTextTextView.setText(commentData.getLabels()[i]);
						// Two decimals, truncated: a score of 12.349 shows as 12.34.
						DecimalFormat df = new DecimalFormat("#,##0.00");
						df.setRoundingMode(RoundingMode.FLOOR);
						switch (i) {
						case 0:
							numTexttextView.setText(df.format(commentData
									.getEeScore()));
							break;
						case 1:
							numTexttextView.setText(df.format(commentData
									.getEfScore()));
							break;
						case 2:
							numTexttextView.setText(df.format(commentData
									.getEmScore()));
							break;
						default:
							break;
						}
						layout.addView(viewloop, lp);
						if (i != 2) {
							View divide = new View(activity);
							divide.setBackgroundResource(R.color.listview_divider_color);
							layout.addView(divide, lp2);

						}

					}
				}
			} else if (type == 3) {
				final RoundImageView ivAvatar = ViewHolderUtil.getViewById(
						view, R.id.riv_user_avatar);
				TextView tvTitle = ViewHolderUtil.getViewById(view,
						R.id.tv_user_name);
				SimpleRatingBar tvRating = ViewHolderUtil.getViewById(view,
						R.id.wd_stat_seek_bar);
				TextView tvDate = ViewHolderUtil.getViewById(view,
						R.id.tv_comment_pub_time);
				TextView content = ViewHolderUtil.getViewById(view,
						R.id.tv_content);
				TextView moneyAndProduct = ViewHolderUtil.getViewById(view,
						R.id.text);
				final FancyButton commentFB = ViewHolderUtil.getViewById(view,
						R.id.btn);
				BabushkaText replyContent = ViewHolderUtil.getViewById(view,
						R.id.tv_reply_content);
				final View imgContainer = ViewHolderUtil.getViewById(view,
						R.id.ll_img_container);
				DecimalFormat df = new DecimalFormat("#,##0.00");
				df.setRoundingMode(RoundingMode.FLOOR);
				// The row position is offset by the three header rows, so position 3 shows
				// comments.get(0).
				final Comment comment = comments.get(position - 3);
				moneyAndProduct.setText("￥" + df.format(StringUtils.toDouble(comment.getPrice()))
						+ "    " + comment.getProductName());
				ImageUtils.loadImageSimple(AppContext.getInstance(), ivAvatar,
						DensityUtils.dip2px(activity, 50), DensityUtils
								.dip2px(activity, 50), comment
								.getAvatar(), 90, 2);
				tvTitle.setText(comment.getNickname());
				tvDate.setText(comment.getDate());
				content.setText(comment.getContent());
				tvRating.setRating((float) comment.getLevel());
				tvRating.setEnabled(false);

				// When isEmpty(reply) is true the reply line is hidden and the button reads "回复".
				// Otherwise the reply is drawn as a blue label followed by its text, and the
				// button reads "修改". Both routes open the same page below.
				if (StringUtils.isEmpty(comment.getReply())) {
					replyContent.setVisibility(View.GONE);

					commentFB.setBorderColor(Color.parseColor("#F8BB94"));
					commentFB.setBackgroundColor(Color.parseColor("#FDF4EC"));
					commentFB.setTextColor(Color.parseColor("#F79046"));
					commentFB.setText("回复");
				} else {
					commentFB.setBorderColor(Color.parseColor("#E4E4E4"));
					commentFB.setBackgroundColor(Color.parseColor("#ffffff"));
					commentFB.setTextColor(Color.parseColor("#737373"));
					commentFB.setText("修改");
					replyContent.reset();
					replyContent
							.addPiece(new BabushkaText.Piece.Builder("商家回复: ")
									.textColor(Color.parseColor("#0f71e9"))
									.build());
					replyContent.addPiece(new BabushkaText.Piece.Builder(
							comment.getReply()).textColor(Color.parseColor("#333333"))
							.build());
					replyContent.display();
					replyContent.setVisibility(View.VISIBLE);
				}

				commentFB.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Remembering the comment lets mainFinish update this same object when the
						// reply page reports back. The page receives the comment as DATA and the
						// current shop as SHOPID.
						selectedComment = comment;
						HashMap map = new HashMap<>();
						map.put("DATA", comment);
						map.put("SHOPID", shopId);
						LsSimpleBackActivity.startPage(
								(BaseActivity) activity, map,
								SimpleBackPage.COMMENTPUB);
					}
				});

				final ImageView[] images = {
						ViewHolderUtil.getViewById(view, R.id.iv_img1),
						ViewHolderUtil.getViewById(view, R.id.iv_img2),
						ViewHolderUtil.getViewById(view, R.id.iv_img3),
						ViewHolderUtil.getViewById(view, R.id.iv_img4) };
				final String[] pics = comment.getPics();
				// Recycled rows may still show the last comment's pictures, so the container and
				// all four slots are hidden before binding.
				imgContainer.setVisibility(View.GONE);
				for (ImageView image : images) {
					image.setVisibility(View.INVISIBLE);
				}
				if (pics != null) {
					if (pics.length == 0) {
						imgContainer.setVisibility(View.GONE);
					} else {
						boolean hasImage = false;
						// Four thumbnails share the width left after removing dip2px(40). For example, with
						// getScreenW() = 1080 and dip2px(40) = 120, each side is (1080 - 120) / 4 = 240.
						int imageSize = (int) ((DensityUtils
								.getScreenW(AppContext.getInstance()) - DensityUtils
								.dip2px(AppContext.getInstance(), 40)) / 4.0F);
						// At most four pictures are shown. An empty URL leaves its slot INVISIBLE,
						// so it still takes its space and later pictures keep their positions.
						for (int i = 0; i < pics.length && i < 4; i++) {
							if (!StringUtils.isEmpty(pics[i])) {
								images[i].setVisibility(View.VISIBLE);
								images[i].getLayoutParams().width = imageSize;
								images[i].getLayoutParams().height = imageSize;
								final int index = i;
								images[i].setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The preview opens at index i of the full pics array,
										// empty entries included.
										ImagePreviewActivity.startPreviewWithUrls(v
												.getContext(), index, pics);
									}
								});
								ImageUtils.loadImageSimple(
										AppContext.getInstance(), images[i],
										imageSize, imageSize, pics[i], 90, 2);
								hasImage = true;
							}
						}
						// The container appears only if at least one URL was non-empty. An array
						// of only empty strings keeps it hidden.
						if (hasImage) {
							imgContainer.setVisibility(View.VISIBLE);
						} else {
							imgContainer.setVisibility(View.GONE);
						}
					}
				}
			}
			return view;
		}

	}

	/**
	 * Handles each successful response. It re-enables touch, hides the loading state, and allows
	 * pulling up only while tempPage is below maxPage. For example maxPage 3 with page 2 gives
	 * BOTH, and page 3 gives PULL_FROM_START.
	 */
	public void onCommentsLoaded(int maxPage, int tempPage,
			ArrayList<Comment> listComment) {
		pullListView.getRefreshableView().setEnabled(true);// 重新启用触控。
		pullListView.onRefreshComplete();
		listEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
		if (maxPage <= tempPage) {
			pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		// Page 1 replaces the list, while later pages append to it. A null result becomes an empty
		// list, and an empty first page disables pulling and switches the empty layout to
		// STATE_EMPTY.
		if (page == 1) {
			comments = listComment;
			if (comments == null) {
				comments = new ArrayList<Comment>();
			}
			if (comments.size() <= 0) {
				pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
				listEmptyLayout.setErrorType(EmptyLayout.STATE_EMPTY);
			}
			if (adapter == null) {
				adapter = new CommentListAdapter();
				pullListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} else {
			// Later pages are filtered against the rows already shown before appending. The
			// adapter was created by the first page, so this branch needs it to exist.
			removeDuplicates(comments, listComment);// 防止增量更新时，返回的数据有重复。
			comments.addAll(listComment);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Matches by id only. A null comment, or an empty list, gives false.
	 */
	public boolean containsComment(List<Comment> list, Comment comment) {
		boolean isContains = false;
		int listSize = list.size();
		if (comment != null) {
			for (int i = 0; i < listSize; i++) {
				// A comment whose id is 0 never counts as a duplicate, so several such comments
				// can all be appended.
				if (comment.getId()!=0&&comment.getId() == list.get(i).getId()) {
					isContains = true;
					break;
				}
			}
		}
		return isContains;
	}

	/**
	 * Removes from listNewAdd, in place, every entry whose id is already in listOld. listOld
	 * itself is not changed.
	 */
	public void removeDuplicates(List<Comment> listOld,
			List<Comment> listNewAdd) {
		for (int i = 0; i < listNewAdd.size(); i++) {
			if (containsComment(listOld, listNewAdd.get(i))) {
				listNewAdd.remove(i);
				// Stepping back after a removal keeps the element that slid into index i from
				// being skipped.
				i--;
			}
		}
	}

	/**
	 * Sends a request for the current page and filters. statusFilter must already be set, as
	 * initFilterMenus does, because it is compared with "0" before anything else. Touch stays
	 * disabled until a success, or the error handler, turns it back on.
	 */
	public void loadComments() {
		// 加载前禁止滑动，防止用户多次操作
		pullListView.getRefreshableView().setEnabled(false);
		// The empty layout is placed just under whichever date view is lower on screen: the pinned
		// copy in the list or the one in the top bar, minus dip2px(36).
		if (endDateView != null && pullListView != null) {
			int[] startListLocation = new int[2];
			int[] startLocation = new int[2];
			startDateView.getLocationOnScreen(startListLocation);
			createdStart.getLocationOnScreen(startLocation);
			if (startListLocation[1] > startLocation[1]) {
				((RelativeLayout.LayoutParams) listEmptyLayout.getLayoutParams()).topMargin = (startListLocation[1] - DensityUtils
						.dip2px(activity, 36));
			} else {
				((RelativeLayout.LayoutParams) listEmptyLayout.getLayoutParams()).topMargin = (startLocation[1] - DensityUtils
						.dip2px(activity, 36));
			}

			listEmptyLayout.postInvalidate();
		}
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("page", page);
		params.put("shop_id", shopId);
		params.put("status", this.statusFilter.equals("0") ? "" : statusFilter);
		params.put("start_date", startDate);
		params.put("end_date", endDate);
		CommentManage.requestCommentList(kjHttp, params, new JsonHttpCallBack(
				pullListView, listEmptyLayout) {
			@Override
			public void onJsonSuccess(JSONObject jsonObject)
					throws NetRequestException, JSONException {
				// Every response replaces commentData, so the header rows always show the latest
				// summary, and onCommentsLoaded then updates the rows.
				commentData = new CommentList();
				commentData.parse(jsonObject);
				onCommentsLoaded(commentData.getMaxPage(), page,
						commentData.getList());
				// After a successful load, the margin computed in loadComments is replaced by a
				// fixed dip2px(196) + 2 × padding.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				params.topMargin = DensityUtils
						.dip2px(activity, 196) + padding * 2;
				listEmptyLayout.setLayoutParams(params);
				listEmptyLayout.invalidate();

			}

			@Override
			public void onJsonError(cn.dordator.shequadmin.bean.error.Error error) {
				pullListView.getRefreshableView().setEnabled(true);
				if (page > 1) {
					page -= 1;
				}
			}
		});
	}

	/**
	 * Resets paging before loading, so onCommentsLoaded replaces the list instead of appending.
	 */
	public void reloadFirstPage() {
		page = 1;
		loadComments();
	}

	/**
	 * Advances first, so loadComments requests the following page, and onJsonError undoes the step
	 * if the load fails.
	 */
	public void loadNextPage() {
		page += 1;
		loadComments();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_comment_list;
	}

	@Override
	public void initFragmentWidget(View view) {
		super.initFragmentWidget(view);
		// padding and itemWidth must be set before loadComments, because the adapter lays out its
		// header rows with them. For example, with padding = 30 and getScreenW() = 1080,
		// itemWidth = (1080 - 60 - 3) / 3 = 339.
		padding = DensityUtils.dip2px(activity, 10);
		itemWidth = (DensityUtils.getScreenW(activity) - padding
				* 2 - 3) / 3;
		// The loading state is shown before the first request so the area is not blank while it is
		// pending.
		initViews();
		listEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
		loadComments();
	}

	/**
	 * Finds the list and empty layout, labels both pull directions, and wires listeners. Tapping
	 * the empty or error layout retries the current page.
	 */
	public void initViews() {
		handler = new Handler();
		pullListView = (PullToRefreshPinnedListView) fragmentRootView
				.findViewById(R.id.content_listview);
		listEmptyLayout = (EmptyLayout) fragmentRootView.findViewById(R.id.error_layout);
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		pullListView.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载...");
		pullListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载请稍后…");
		pullListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("松开加载更多...");

		pullListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
		pullListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在加载请稍后...");
		pullListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新...");

		pullListView.setOnRefreshListener(this);
		pullListView.setOnItemClickListener(this);
		listEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
				loadComments();
			}
		});
		pullListView.setOnItemClickListener(this);
		// The stick box is shown while the filter row is pinned and hidden when it is not.
		pullListView.getRefreshableView().setShowPinnedLinstener(
				new PinnedSectionListView.ShowPinnedLinstener() {

					@Override
					public void onShowPinned(int position, boolean isShow) {
						stickBox.setVisibility(isShow ? View.VISIBLE : View.GONE);
					}
				});

	}

	@Override
	public void widgetClick(View v) {
		// In the top bar and in the list row alike, the start field opens pickEndDate, which sets
		// startDate, and the end field opens pickStartDate, which sets endDate. The list copies
		// first scroll so row 3 is at the top.
		switch (v.getId()) {
		case R.id.tv_created_start:
			pickEndDate(v);
			break;
		case R.id.tv_created_start_list:
			pullListView.getRefreshableView().setSelection(3);
			pickEndDate(v);
			break;

		case R.id.tv_created_end:
			pickStartDate(v);
			break;
		case R.id.tv_created_end_list:
			pullListView.getRefreshableView().setSelection(3);
			pickStartDate(v);
			break;

		default:
			break;
		}
		super.widgetClick(v);
	}

	/**
	 * Opens a picker preset to endDate and stores the result as the new end date. A choice earlier
	 * than startTime is refused with a toast and changes nothing. Otherwise it updates both end
	 * views, endTime and the tapped view's tag, then reloads page 1.
	 */
	private void pickStartDate(final View view) {
		DateUtils.showDatePicker(activity, endDate,
				new DateUtils.ChoseDateListener2() {
					@Override
					public void onDateChosen(final long time,
							final String sysncTime) {
						if (startTime > time) {
							// 开始时间不能大于结束时间
							ToastUtils.showToast(
									activity, "查询开始时间不能大于结束时间");
							return;
						}
						endDate = sysncTime;
						createdEnd.setText(endDate);
						if (endDateView != null) {
							endDateView.setText(endDate);
						}
						endTime = time;
						view.setTag(R.string.timetag, time);
						// Pulling is disabled while page 1 reloads, and onCommentsLoaded sets the
						// mode again when the reply arrives.
						pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
						reloadFirstPage();
						listEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);

					}
				});
	}

	/**
	 * Opens a picker preset to startDate and stores the result as the new start date. A choice
	 * later than endTime is refused. Otherwise it updates both start views, startTime and the tag,
	 * then reloads page 1.
	 */
	private void pickEndDate(final View view) {
		DateUtils.showDatePicker(activity, startDate,
				new DateUtils.ChoseDateListener2() {
					@Override
					public void onDateChosen(final long time,
							final String sysncTime) {
						if (endTime < time) {
							// 开始时间不能大于结束时间
							ToastUtils.showToast(
									activity, "查询开始时间不能大于结束时间");
							return;
						}
						startDate = sysncTime;
						createdStart.setText(startDate);
						if (startDateView != null) {
							startDateView.setText(startDate);
						}
						startTime = time;

						view.setTag(R.string.timetag, time);
						pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
						reloadFirstPage();
						listEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);

					}
				});
	}

	@Override
	public void registerBroadcast() {
		super.registerBroadcast();
		// register here pairs with unregister in unregisterBroadcast. Without unregister, the bus
		// would keep delivering to a detached fragment.
		EventBus.getDefault().register(this);
	}

	@Override
	public void unregisterBroadcast() {
		super.unregisterBroadcast();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Runs for events tagged comment_list_pub. It copies the returned reply into selectedComment,
	 * and redrawing then turns that row's button to "修改" with the reply text shown. It needs
	 * selectedComment to have been set by a reply-button tap.
	 */
	@Subscriber(tag = "comment_list_pub")
	private void mainFinish(EventBusCommonBean bean) {
		Comment comment = (Comment) bean.getAttributes().get("COMMENT");
		if (comment != null) {
			selectedComment.setReply(comment.getReply());
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds the shop and status dropdowns in two copies each: one for the top bar (showEtvMenu,
	 * from menuViews) and one for the pinned row (tabMenu, from tabViews). Tab 0 is the shop and
	 * tab 1 is the status. This must run before the filter row is inflated, because the adapter
	 * sets up tabMenu from tabTitles, tabViews and tabWidths.
	 */
	private void initFilterMenus() {
		final LinkedHashMap<String, String> statusMap = new LinkedHashMap<String, String>();
		statusMap.put("0", "全部");
		statusMap.put("1", "强烈推荐");
		statusMap.put("2", "很满意");
		statusMap.put("3", "满意");
		statusMap.put("4", "一般");
		statusMap.put("5", "差");
		statusMap.put("6", "已回复");

		// Starts on "0" (全部, all), which loadComments sends as an empty status.
		statusFilter = "0";
		final SingleLevelMenuView statusFilterMenu = new SingleLevelMenuView(
				activity);
		final SingleLevelMenuView statusFilterMenu2 = new SingleLevelMenuView(
				activity);

		statusFilterMenu.setData(statusMap, statusFilter);
		statusFilterMenu2.setData(statusMap, statusFilter);
		statusFilterMenu
				.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {

					@Override
					public void onSelected(String selectValue,
							String selectItemTitle) {
						// A choice in either status menu updates both copies and both tab titles,
						// then reloads from page 1.
						statusFilter = selectValue;
						showEtvMenu.setTabText(selectItemTitle, 1);
						tabMenu.setTabText(selectItemTitle, 1);
						statusFilterMenu.setData(statusMap, statusFilter);
						statusFilterMenu2.setData(statusMap, statusFilter);

						pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
						reloadFirstPage();
						listEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
					}
				});

		statusFilterMenu2
				.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {

					@Override
					public void onSelected(String selectValue,
							String selectItemTitle) {
						statusFilter = selectValue;
						showEtvMenu.setTabText(selectItemTitle, 1);
						tabMenu.setTabText(selectItemTitle, 1);
						statusFilterMenu.setData(statusMap, statusFilter);
						statusFilterMenu2.setData(statusMap, statusFilter);

						pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
						reloadFirstPage();
						listEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
					}
				});

		final LinkedHashMap<String, String> shopMap = new LinkedHashMap<String, String>();
		ArrayList<UserShop> shops = UserManager.getUserShops();
		for (int i = 0; i < shops.size(); i++) {
			shopMap.put(shops.get(i).getKey(), shops.get(i).getValue());
		}
		// With no shop from the intent, the first of the user's shops is used. With no shops at
		// all, shopId stays empty.
		if (StringUtils.isEmpty(shopId) && shops.size() > 0) {
			shopId = shops.get(0).getKey();
		}
		shopMenu = new SingleLevelMenuView(activity);
		shopMenu.setData(shopMap, shopId);
		shopMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {

			@Override
			public void onSelected(String selectValue, String selectItemTitle) {
				// Either shop menu keeps both copies and both tab-0 titles in step, then reloads
				// page 1 for the chosen shop.
				shopId = selectValue;
				tabMenu.setTabText(selectItemTitle, 0);
				showEtvMenu.setTabText(selectItemTitle, 0);
				shopListMenu.setData(shopMap, shopId);
				shopMenu.setData(shopMap, shopId);
				pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
				reloadFirstPage();
				listEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
			}
		});

		shopListMenu = new SingleLevelMenuView(activity);
		shopListMenu.setData(shopMap, shopId);
		shopListMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {

			@Override
			public void onSelected(String selectValue, String selectItemTitle) {
				shopId = selectValue;
				tabMenu.setTabText(selectItemTitle, 0);
				shopListMenu.setData(shopMap, shopId);
				shopMenu.setData(shopMap, shopId);
				showEtvMenu.setTabText(selectItemTitle, 0);
				pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
				reloadFirstPage();
				listEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
			}
		});

		menuViews.add(shopMenu);
		menuViews.add(statusFilterMenu);

		tabViews.add(shopListMenu);
		tabViews.add(statusFilterMenu2);

		// The shop tab starts with the name of the current shopId. If shopId is not one of the
		// user's shops, the map lookup yields null.
		tabTitles.add(shopMap.get(shopId));
		tabTitles.add("全部");
		// Each dropdown is five 45dp rows wide. For example, if 45dp is 135 px, that is 675 px.
		int itemHeight = DensityUtils.dip2px(AppContext.getInstance(), 45);
		tabWidths.add(itemHeight * 5);
		tabWidths.add(itemHeight * 5);
		showEtvMenu.setupTabs(tabTitles, menuViews, tabWidths);

	}

	@Override
	public boolean handleBackKey() {
		// Both menus are collapsed before deferring to super.handleBackKey. tabMenu is null until the filter
		// row has been inflated.
		if (tabMenu != null) {
			tabMenu.dismissPopup();
		}
		if (showEtvMenu != null) {
			showEtvMenu.dismissPopup();
		}
		return super.handleBackKey();
	}

	@Override
	public void initFragmentData() {
		super.initFragmentData();
		shopId = getActivityIntent().getStringExtra("CURSHOPID");
		initFilterMenus();
		// 初始化结束时间，当前。
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		Date now = calendar.getTime();
		// Dates are shown and sent as yyyy-MM-dd strings. The matching epoch milliseconds are kept
		// in endTime and startTime and as each view's timetag.
		endDate = sdf.format(now);
		createdEnd.setText(endDate);
		endTime = now.getTime();
		createdEnd.setTag(R.string.timetag, endTime);
		// Steps the same calendar back 30 days from now to get the start date.
		calendar.add(Calendar.DATE, -30);
		Date startDay = calendar.getTime();
		startDate = sdf.format(startDay);
		createdStart.setText(startDate);
		startTime = startDay.getTime();
		createdStart.setTag(R.string.timetag, startTime);

	}
}
