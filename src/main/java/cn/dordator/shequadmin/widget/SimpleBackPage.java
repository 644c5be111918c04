/*
 * Maps integer page ids to a title string resource and the page class that shows it, using one
 * enum constant per page. A caller holding an id resolves it through findById. That method walks
 * the constants in declaration order and returns the first whose pageId matches, or null. The
 * caller then reads getTitleRes and getPageClass from the constant it got back. All three values
 * live in non-final fields with public setters, so each constant is process-wide mutable state,
 * and a change made through a setter is seen by every later lookup and reader.
 */
package cn.dordator.shequadmin.widget;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.Message.MessageListFragment;
import cn.dordator.shequadmin.features.cloud.account.AccountContentFragment;
import cn.dordator.shequadmin.features.cloud.account.AccountInfoFragment;
import cn.dordator.shequadmin.features.cloud.account.WithdrawaApplyFragment;
import cn.dordator.shequadmin.features.cloud.account.WithdrawaDetailFragment;
import cn.dordator.shequadmin.features.cloud.account.WithdrawalListFragment;
import cn.dordator.shequadmin.features.cloud.appointment.AppointmentDetailFragment;
import cn.dordator.shequadmin.features.cloud.appointment.AppointmentInfoListFragment;
import cn.dordator.shequadmin.features.cloud.appointment.AppointmentListFragment;
import cn.dordator.shequadmin.features.cloud.clickOrder.ClickFoodOrderContent;
import cn.dordator.shequadmin.features.cloud.clickOrder.detail.ClickFoodOrderDetailFragment;
import cn.dordator.shequadmin.features.cloud.clickOrder.table.TableContentFragment;
import cn.dordator.shequadmin.features.cloud.comment.CommentContentFragment;
import cn.dordator.shequadmin.features.cloud.common.CommonTogetherFragment;
import cn.dordator.shequadmin.features.cloud.coupon.CouponDetailFragment;
import cn.dordator.shequadmin.features.cloud.coupon.CouponGetContentFragment;
import cn.dordator.shequadmin.features.cloud.coupon.CouponGetListFragment;
import cn.dordator.shequadmin.features.cloud.coupon.CouponUseContentFragment;
import cn.dordator.shequadmin.features.cloud.coupon.CouponUseDetailFragment;
import cn.dordator.shequadmin.features.cloud.coupon.CouponUseListFragment;
import cn.dordator.shequadmin.features.cloud.coupon.CouponVerifyFragment;
import cn.dordator.shequadmin.features.cloud.course.CourseListFragment;
import cn.dordator.shequadmin.features.cloud.distribution.CloudDistributionFragment;
import cn.dordator.shequadmin.features.cloud.distribution.DistributionCashListFragment;
import cn.dordator.shequadmin.features.cloud.food.CloudAllDetailFragment;
import cn.dordator.shequadmin.features.cloud.food.CloudFoodHomeFragment;
import cn.dordator.shequadmin.features.cloud.food.CloudFoodListFragment;
import cn.dordator.shequadmin.features.cloud.food.FoodCloseByButtonFragment;
import cn.dordator.shequadmin.features.cloud.food.clickfood.CloudClickFoodListFragment;
import cn.dordator.shequadmin.features.cloud.food.clickfood.CloudClickSearchFoodListFragment;
import cn.dordator.shequadmin.features.cloud.food.reckon.CloudReckonDetail;
import cn.dordator.shequadmin.features.cloud.food.reckon.CloudeckonRListFragment;
import cn.dordator.shequadmin.features.cloud.food.reckon.CloudeckonRSearchListFragment;
import cn.dordator.shequadmin.features.cloud.goShopFormat.CloudShopFormatDetailFragment;
import cn.dordator.shequadmin.features.cloud.goShopFormat.CloudShopFormatListNewFragment;
import cn.dordator.shequadmin.features.cloud.groupbuying.GroupBuyingInfoContent;
import cn.dordator.shequadmin.features.cloud.home.CloudHomeFragment;
import cn.dordator.shequadmin.features.cloud.homelist.CloudTypeHomeListFragment;
import cn.dordator.shequadmin.features.cloud.income.CloudIncomeContentFragment;
import cn.dordator.shequadmin.features.cloud.income.CloudIncomeDetailFragment;
import cn.dordator.shequadmin.features.cloud.income.CloudIncomeListFragment;
import cn.dordator.shequadmin.features.cloud.lottery.LotteryActivityListFragment;
import cn.dordator.shequadmin.features.cloud.lottery.LotteryDetailListFragment;
import cn.dordator.shequadmin.features.cloud.marketing.MarketingHomeFragment;
import cn.dordator.shequadmin.features.cloud.membercard.MemberCardListFragment;
import cn.dordator.shequadmin.features.cloud.membercard.MemberCardRechargeAndConsumeFragment;
import cn.dordator.shequadmin.features.cloud.myshop.BindPhoneFragment;
import cn.dordator.shequadmin.features.cloud.myshop.LoginShopListFragment;
import cn.dordator.shequadmin.features.cloud.myshop.MsgCenterFragment;
import cn.dordator.shequadmin.features.cloud.myshop.MyMessageListFragment;
import cn.dordator.shequadmin.features.cloud.myshop.MyShopCodeFragment;
import cn.dordator.shequadmin.features.cloud.myshop.MyShopFragment;
import cn.dordator.shequadmin.features.cloud.myshop.MyShopSetFragment;
import cn.dordator.shequadmin.features.cloud.myshop.NewMyShopFragment;
import cn.dordator.shequadmin.features.cloud.myshop.ShopInfoFragment;
import cn.dordator.shequadmin.features.cloud.myshop.UserSetFragment;
import cn.dordator.shequadmin.features.cloud.myshop.pushSetting.CloudPushSettingFragment;
import cn.dordator.shequadmin.features.cloud.myshop.refunds.CloudRefundsFrgament;
import cn.dordator.shequadmin.features.cloud.myshop.shoplist.ShopListFragment;
import cn.dordator.shequadmin.features.cloud.onlineCallBack.OnLineServicesHomeFragment;
import cn.dordator.shequadmin.features.cloud.onlineCallBack.OnlineDetailFragment;
import cn.dordator.shequadmin.features.cloud.onlineCallBack.OnlineListFragment;
import cn.dordator.shequadmin.features.cloud.onlineCallBack.OnlineServicesListFragment;
import cn.dordator.shequadmin.features.cloud.order.CloudGroupOrderListFragment;
import cn.dordator.shequadmin.features.cloud.order.CloudOrderDetailFragment;
import cn.dordator.shequadmin.features.cloud.order.CloudOrderLogisticsFragment;
import cn.dordator.shequadmin.features.cloud.order.CloudOrderRouteFragment;
import cn.dordator.shequadmin.features.cloud.order.CloudPtOrderDetailFragement;
import cn.dordator.shequadmin.features.cloud.order.CloudSheQuOrderSearchFragment;
import cn.dordator.shequadmin.features.cloud.order.CloudShequOrderListFragment;
import cn.dordator.shequadmin.features.cloud.order.CloudShopPayOrderListFragment;
import cn.dordator.shequadmin.features.cloud.order.CloudStorePayOrderContentFragment;
import cn.dordator.shequadmin.features.cloud.order.OrderCheckCodeFragment;
import cn.dordator.shequadmin.features.cloud.order.OrderCheckFragment;
import cn.dordator.shequadmin.features.cloud.order.OrderCheckMultiCodeFragment;
import cn.dordator.shequadmin.features.cloud.order.OrderContentFragment;
import cn.dordator.shequadmin.features.cloud.order.OrderHomeFragment;
import cn.dordator.shequadmin.features.cloud.order.SendDeliveryFragment;
import cn.dordator.shequadmin.features.cloud.order.WXOrderCheckCodeNewFragment;
import cn.dordator.shequadmin.features.cloud.order.screenOrder.ScreenOrderFragment;
import cn.dordator.shequadmin.features.cloud.order.verify.CloudOrderVerifyListNewFragment;
import cn.dordator.shequadmin.features.cloud.order.verify.OrderVerifyContentFragment;
import cn.dordator.shequadmin.features.cloud.order.verify.OrderVerifyHomeListFragment;
import cn.dordator.shequadmin.features.cloud.outbuyOrder.OutBuyOrderContentFragment;
import cn.dordator.shequadmin.features.cloud.outbuyOrder.OutBuyOrderDetailFragment;
import cn.dordator.shequadmin.features.cloud.personManage.CoastLogFragment;
import cn.dordator.shequadmin.features.cloud.personManage.GuestManagerFragment;
import cn.dordator.shequadmin.features.cloud.personManage.MemberContentFragment;
import cn.dordator.shequadmin.features.cloud.personManage.MemberHomeFragment;
import cn.dordator.shequadmin.features.cloud.personManage.MemberManagerFragment;
import cn.dordator.shequadmin.features.cloud.personManage.PersonDetailFragment;
import cn.dordator.shequadmin.features.cloud.personManage.PersonSelectFragment;
import cn.dordator.shequadmin.features.cloud.printerSetModule.PrinterBuyFragment;
import cn.dordator.shequadmin.features.cloud.printerSetModule.PrinterConnectFragment;
import cn.dordator.shequadmin.features.cloud.printerSetModule.PrinterSetFragment;
import cn.dordator.shequadmin.features.cloud.product.CloudProductListFragment;
import cn.dordator.shequadmin.features.cloud.product.CloudServiceListFragment;
import cn.dordator.shequadmin.features.cloud.productNew.CloudAllDetailNewFragment;
import cn.dordator.shequadmin.features.cloud.productNew.CloudNewAddProductFragment;
import cn.dordator.shequadmin.features.cloud.productNew.CloudProductAllNewListFragment;
import cn.dordator.shequadmin.features.cloud.productNew.CloudProductListNewFragment;
import cn.dordator.shequadmin.features.cloud.productNew.CloudProductTypeListFragment;
import cn.dordator.shequadmin.features.cloud.productNew.CloudSheQuProductEditFragment;
import cn.dordator.shequadmin.features.cloud.productNew.ProductOperationHistoryListFragment;
import cn.dordator.shequadmin.features.cloud.productNew.SheQuProductManageContentFragment;
import cn.dordator.shequadmin.features.cloud.productNew.productIntroduction.CloudProductIntroductionFragment;
import cn.dordator.shequadmin.features.cloud.report.ReportHomeFragment;
import cn.dordator.shequadmin.features.cloud.seckill.SeckillListContentFragment;
import cn.dordator.shequadmin.features.cloud.street.CloudStreetOrderListFragment;
import cn.dordator.shequadmin.features.cloud.street.CloudStreetOrderVerifyListFragment;
import cn.dordator.shequadmin.features.cloud.table.TableListFragment;
import cn.dordator.shequadmin.features.cloud.verify.VerifyHomeFragment;
import cn.dordator.shequadmin.features.cloud.workplan.WorkPlanEditFragment;
import cn.dordator.shequadmin.features.cloud.workplan.WorkPlanListFragment;
import cn.dordator.shequadmin.features.comment.FragmentCommentList;
import cn.dordator.shequadmin.features.comment.FragmentPubComment;
import cn.dordator.shequadmin.features.fresh.comment.CommenViewPageFragment;
import cn.dordator.shequadmin.features.fresh.delivery.FreshUserDeliveryTypeAddFragment;
import cn.dordator.shequadmin.features.fresh.delivery.FreshUserDeliveryTypeListFragment;
import cn.dordator.shequadmin.features.fresh.order.OrderSearchFragment;
import cn.dordator.shequadmin.features.fresh.product.ProductDetailFragment;
import cn.dordator.shequadmin.features.fresh.product.ProductSearchFragment;
import cn.dordator.shequadmin.features.fresh.strike.FreshStrikeDayInfoFragment;
import cn.dordator.shequadmin.features.fresh.strike.FreshStrikeIncomeListFragment;
import cn.dordator.shequadmin.features.fresh.strike.FreshStrikeInfoFragment;
import cn.dordator.shequadmin.features.fresh.strike.FreshStrikeLogDetailFragment;
import cn.dordator.shequadmin.features.fresh.strike.FreshStrikeLogListFragment;
import cn.dordator.shequadmin.features.fresh.strike.FreshStrikeSettleFragment;
import cn.dordator.shequadmin.features.fresh.user.FreshUserBindPhone;
import cn.dordator.shequadmin.features.fresh.user.FreshUserCenter;
import cn.dordator.shequadmin.features.fresh.user.FreshUserChangePwd;
import cn.dordator.shequadmin.features.home.HomeFragment;
import cn.dordator.shequadmin.features.income.IncomeDetailFragment;
import cn.dordator.shequadmin.features.income.IncomeListFragment;
import cn.dordator.shequadmin.features.income.SettlementApplyFragment;
import cn.dordator.shequadmin.features.income.SettlementDetailFragment;
import cn.dordator.shequadmin.features.income.SettlementHomeFragment;
import cn.dordator.shequadmin.features.income.SettlementInfoFragment;
import cn.dordator.shequadmin.features.income.SettlementListFragment;
import cn.dordator.shequadmin.features.login.LoginFragment;
import cn.dordator.shequadmin.features.order.OrderDetailFragment;
import cn.dordator.shequadmin.features.order.OrderListFragment;
import cn.dordator.shequadmin.features.order.OrderRouteFragment;
import cn.dordator.shequadmin.features.service.ServiceDetailFragment;
import cn.dordator.shequadmin.features.service.ServiceListFragment;
import cn.dordator.shequadmin.features.shoppay.ShopPayEditFragment;
import cn.dordator.shequadmin.features.shoppay.ShopPayListFragment;
import cn.dordator.shequadmin.features.street.myshop.StreetBindPhoneFragment;
import cn.dordator.shequadmin.features.street.order.StreetOrderDetailFragment;
import cn.dordator.shequadmin.features.street.order.StreetOrderListFragment;
import cn.dordator.shequadmin.features.street.order.StreetOrderRouteFragment;
import cn.dordator.shequadmin.features.street.order.StreetOrderVerifyContentFragment;
import cn.dordator.shequadmin.features.street.order.StreetOrderVerifyListFragment;
import cn.dordator.shequadmin.features.street.streetcapture.StreetVerifyHomeFragment;
import cn.dordator.shequadmin.features.street.streetcoupon.StreetCouponDetailFragment;
import cn.dordator.shequadmin.features.street.streetcoupon.StreetCouponGetListFragment;
import cn.dordator.shequadmin.features.street.streetcoupon.StreetCouponUseDetailFragment;
import cn.dordator.shequadmin.features.street.streetcoupon.StreetCouponUseListFragment;
import cn.dordator.shequadmin.features.user.MyUserAccountFragment;
import cn.dordator.shequadmin.features.user.MyUserFragment;
import cn.dordator.shequadmin.features.user.MyUserSoftFragment;
import cn.dordator.shequadmin.features.user.phone.MyUserSetPhoneFragment;
import cn.dordator.shequadmin.features.user.pwd.MyUserSetPwdFragment;
import cn.dordator.shequadmin.features.user.record.VerificationFragment;
import cn.dordator.shequadmin.ui.QRCodeScanFragment;

/**
 * Activity 页面映射
 */
public enum SimpleBackPage {
    /**
     * Each constant binds three values: an int id that findById matches on, a string resource id
     * used as the title, and the page class to show. The ids are not declared in ascending order
     * but are unique. Lookup returns the first match in declaration order, so give any new
     * constant an id not used anywhere in this list.
     */
    HOME(1, R.string.title_order_check, HomeFragment.class), // 首页

    /**
     * Id 21 sits well below the next block, which starts at 30. Ids in this table are sparse, so
     * findById returns null for any value between them; for example, findById(25) finds no
     * constant.
     */
    LOGIN(21, R.string.login, LoginFragment.class),
    /**
     * Ids 30 to 35 form the user block. They are not written in numeric order, because USERACCOUNT
     * (33) comes after 34 and 35.
     */
    USER(30, R.string.user, MyUserFragment.class), // 我的页面
    VERIFYCATION(31, R.string.verifycation, VerificationFragment.class), // 验证码
    USERSOFT(32, R.string.usersoft, MyUserSoftFragment.class), // 软件更新数据页面
    USERPASSWORD(34, R.string.userpassword, MyUserSetPwdFragment.class), // 设置密码
    USERPHONE(35, R.string.userphone, MyUserSetPhoneFragment.class), // 修改手机号码
    /**
     * Declared after ids 34 and 35 even though its id is 33. findById compares by value and not by
     * position, so findById(33) still reaches this constant as the eighth one scanned. Only
     * ordinal() and the order of values() reflect where it is written.
     */
    USERACCOUNT(33, R.string.useraccount, MyUserAccountFragment.class), // 账号
    /**
     * Uses the OrderListFragment imported from features.order. CLOUDORDERLIST further down needs
     * the cloud.order class with the same simple name, and Java allows only one single-type import
     * per simple name, so that constant spells the class out in full.
     */
    ORDERLIST(36, R.string.order_list_title, OrderListFragment.class),// 商品订单
    // 列表


    ORDERDETAIL(37, R.string.order_detail, OrderDetailFragment.class), // 订单详情
    /**
     * order_status_title is also the title of CLOUDORDERROUTE (505) and STREETORDERROUTE (595).
     * Three distinct page classes therefore show the same title text.
     */
    ORDERROUTE(38, R.string.order_status_title, OrderRouteFragment.class), // 订单状态
    /**
     * income_list_title is shared with CLOUDINCOMELIST (520) and CLOUDINCOMECONTENT (607).
     * Changing that string resource retitles all three pages at once.
     */
    INCOMELIST(39, R.string.income_list_title, IncomeListFragment.class),// 收益
    // 列表
    INCOMEDETAIL(40, R.string.income_detail_title, IncomeDetailFragment.class),// 收益详情

    /**
     * FragmentPubComment, the class paired with id 42 just below, also backs CLOUDMEMBERPUB (496)
     * under the same comment_pub_title. Two ids therefore open the same page class. Code that
     * compares constants sees two different pages, while code that compares getPageClass() sees
     * one.
     */
    COMMENTLIST(41, R.string.comment_list_title, FragmentCommentList.class),// 评论
    // 列表
    COMMENTPUB(42, R.string.comment_pub_title, FragmentPubComment.class),// 评论

    /**
     * service_list_title is reused by CLOUDOSERVICELIST (506), CLOUDOFOODLIST (508) and
     * CLOUDCOURSELIST (509), so four different list pages carry one title.
     */
    SERVICELIST(45, R.string.service_list_title, ServiceListFragment.class),// 服务列表
    /**
     * Ids 43 and 44 have no constant between COMMENTPUB (42) and this one, so findById returns
     * null for both.
     */
    SERVICEDETAIL(46, R.string.service_detail_title, ServiceDetailFragment.class),// 服务详情
    /**
     * Named in full because the simple name OrderDetailFragment is already bound by the import
     * from features.order, which ORDERDETAIL (37) uses. Both constants share no class even though
     * the names read alike.
     */
    FRESHORDERDETAIL(47, R.string.order_detail_title, cn.dordator.shequadmin.features.fresh.order.OrderDetailFragment.class),// 全鲜地带订单详情

    /**
     * Takes service_detail_title, the same title resource as SERVICEDETAIL (46), while opening
     * ProductDetailFragment.
     */
    PRODUCTDETAIL(48, R.string.service_detail_title, ProductDetailFragment.class),// 商品详情


    /**
     * Ids 49 and 50 pair the shop-pay list with its detail page, and the detail id opens
     * ShopPayEditFragment.
     */
    SHOPPAYLIST(49, R.string.shop_pay_list_title, ShopPayListFragment.class),// 店内买单

    /**
     * After this id the numbers jump from 50 to 55, so findById for 51 to 54 returns null.
     */
    SHOPPAYDETAIL(50, R.string.shop_pay_detail_title, ShopPayEditFragment.class),// 店内买单
    /**
     * The settlement block uses ids 55 to 59, written in ascending order, each with its own title
     * resource.
     */
    SETTLEMENTHOME(55, R.string.settlement_home_title, SettlementHomeFragment.class),// 结算首页
    SETTLEMENTAPPLY(56, R.string.settlement_apply_title, SettlementApplyFragment.class),// 结算申请
    SETTLEMENTLIST(57, R.string.settlement_list_title, SettlementListFragment.class),// 结算列表
    SETTLEMENTDETAIL(58, R.string.settlement_detail_title, SettlementDetailFragment.class),// 结算详情
    SETTLEMENTINFO(59, R.string.settlement_info_title, SettlementInfoFragment.class),// 结算信息
    /**
     * The fresh block runs from 101 to 109. main_tab_fresh_product_home is shared with
     * FRESHORDERSEARCH (105), so the product search and order search pages show one title.
     */
    FRESHSEARCH(101, R.string.main_tab_fresh_product_home,
                ProductSearchFragment.class), //全鲜地带

    /**
     * Ids 102 to 104 and 107 to 108 cover the fresh user pages, but they are declared in the order
     * 102, 103, 107, 108, 104.
     */
    FRESH_USER_CENTER(102, R.string.fresh_user_center, FreshUserCenter.class),
    FRESH_USER_CHANGE_PWD(103, R.string.fresh_user_change_pwd, FreshUserChangePwd.class),
    /**
     * Shares fresh_user_delivery_type with FRESH_USER_DELIVERY_ADD (108), so the list page and the
     * add page display the same title.
     */
    FRESH_USER_DELIVERY_TYPE(107, R.string.fresh_user_delivery_type, FreshUserDeliveryTypeListFragment.class),
    FRESH_USER_DELIVERY_ADD(108, R.string.fresh_user_delivery_type, FreshUserDeliveryTypeAddFragment.class),
    /**
     * Id 104 is declared after 107 and 108. Lookup is by value, so findById(104) still returns
     * this constant.
     */
    FRESH_USER_BIND_PHONE(104, R.string.fresh_user_bind_phone, FreshUserBindPhone.class),

    /**
     * Id 105 falls back into sequence after the out-of-order 107, 108 and 104.
     */
    FRESHORDERSEARCH(105, R.string.main_tab_fresh_product_home,
                OrderSearchFragment.class), //全鲜地带


    /**
     * Uses title_comment_list, a different resource from comment_list_title on COMMENTLIST (41).
     */
    FRESHCOMMENTLIST(106, R.string.title_comment_list,
                CommenViewPageFragment.class), //全鲜地带

    /**
     * Id 109 closes the fresh block. The next ids used are 202 to 207, so every value from 110 to
     * 201 resolves to null.
     */
    QRCODESCANER(109, R.string.qr_code_scan_title,
                QRCodeScanFragment.class), // 扫一扫
    /**
     * The strike block is declared as 206, 205, 204, 203, 202 and then 207, which is mostly
     * descending. values() returns them in that written order, while findById finds each by its
     * number.
     */
    FRESHSTRIKELOGDETAIL(206, R.string.fresh_strike_detail_title,
                FreshStrikeLogDetailFragment.class),
    FRESHSTRIKEINFOL(205, R.string.fresh_strike_info_title,
                FreshStrikeInfoFragment.class),
    FRESHSTRIKESETTLEL(204, R.string.fresh_strike_settle_title,
                FreshStrikeSettleFragment.class),
    FRESHSTRIKEDAYLIST(203, R.string.fresh_strike_day_list_title,
                FreshStrikeIncomeListFragment.class),
    FRESHSTRIKEDAYINFO(202, R.string.fresh_strike_day_info_title,
                FreshStrikeDayInfoFragment.class),
    /**
     * Id 207 is written last in the strike block although it is the highest, and it takes the
     * block's general fresh_strike_title.
     */
    FRESHSTRIKELOGLIST(207, R.string.fresh_strike_title,
                FreshStrikeLogListFragment.class),


    /**
     * 开放product等服务格式
     */
    GOSHOPFORMATDETAIL(492, R.string.goshop_format_detail_title, CloudShopFormatDetailFragment.class),
    /**
     * Ids 492 to 499 lead into the cloud block, which continues from 500 upward.
     */
    GOSHOPFORMATLIST(493, R.string.goshop_format_title, CloudShopFormatListNewFragment.class),
    CLOUDMEMBERCOASTLIST(494, R.string.person_coast_title, CoastLogFragment.class),
    CLOUDMEMBERDETAIL(495, R.string.person_detail_title, PersonDetailFragment.class),
    /**
     * Opens the same FragmentPubComment class as COMMENTPUB (42), under the same
     * comment_pub_title, but through id 496.
     */
    CLOUDMEMBERPUB(496, R.string.comment_pub_title, FragmentPubComment.class),
    /**
     * title_clouldcomment_list is shared with CLOUDCOMMENT (499) and CLOUD_SHOP_COMMENT (680), so
     * the member page and both comment pages show one title.
     */
    CLOUDMEMBER(497, R.string.title_clouldcomment_list, MemberContentFragment.class),
    /**
     * Id 498 uses its own title_clouldpersonselect resource.
     */
    CLOUDPERSONSELECT(498, R.string.title_clouldpersonselect,
                PersonSelectFragment.class),
    CLOUDCOMMENT(499, R.string.title_clouldcomment_list,
                CommentContentFragment.class),
    /**
     * The cloud home page takes R.string.login as its title, the same resource LOGIN (21) uses.
     */
    CLOUDHOME(500, R.string.login, CloudHomeFragment.class),
    CLOUDFOODDETAIL(501, R.string.cloud_food_detail_title, CloudAllDetailFragment.class),
    /**
     * title_order_check is also the title of HOME (1) and CLOUDCCHECKWXORDER (543).
     */
    CLOUDOEDERCHECK(502, R.string.title_order_check, OrderCheckFragment.class),// 订单核销
    CLOUDORDELIST(503, R.string.title_order_list, OrderContentFragment.class),
    CLOUDORDERDETAIL(504, R.string.order_detail_title, CloudOrderDetailFragment.class), // 订单详情
    CLOUDORDERROUTE(505, R.string.order_status_title, CloudOrderRouteFragment.class), // 订单状态
    CLOUDOSERVICELIST(506, R.string.service_list_title, CloudServiceListFragment.class),// 服务列表
    /**
     * Id 508 is declared before 507. findById matches on the number, so both still resolve
     * correctly.
     */
    CLOUDOFOODLIST(508, R.string.service_list_title, CloudFoodListFragment.class), // 服务列表
    /**
     * Id 507 follows 508 in the written order, so in values() this constant comes after
     * CLOUDOFOODLIST.
     */
    CLOUDTABLELIST(507, R.string.title_table_list, TableListFragment.class), // 台位管理列表
    CLOUDCOURSELIST(509, R.string.service_list_title, CourseListFragment.class), // 课程列表
    CLOUDACCOUNTINFO(510, R.string.title_cloud_account, AccountInfoFragment.class), // 云账下信息
    CLOUDSHOPPAYORDERLIST(511, R.string.title_cloud_shop_pay_order, CloudShopPayOrderListFragment.class), // 买单订单列表
    CLOUDORDERVERIFYRECORD(512, R.string.title_cloud_order_verify_record, OrderVerifyContentFragment.class), // 订单核销记录
    CLOUDACCOUNTHOME(513, R.string.title_cloud_account_home, AccountContentFragment.class), // 账号首页
    CLOUDREPORTHOME(514, R.string.title_cloud_report_home, ReportHomeFragment.class), // 报表首页
    CLOUDMYSHOP(515, R.string.new_my_shop, MyShopFragment.class), // 我的店铺
    CLOUDMSGCENTER(516, R.string.msg_center, MsgCenterFragment.class), // 消息中心
    CLOUDBINDPHONE(517, R.string.bind_phone, BindPhoneFragment.class), // 绑定手机号
    /**
     * CLOUDSET reuses R.string.usersoft, the title of USERSOFT (32), while opening
     * UserSetFragment.
     */
    CLOUDSET(518, R.string.usersoft, UserSetFragment.class), // 设置
    CLOUDWITHDRAWALIST(519, R.string.title_cloud_withdrawa_list, WithdrawalListFragment.class), // 提现列表
    CLOUDINCOMELIST(520, R.string.income_list_title, CloudIncomeListFragment.class), // 商户收益
    CLOUDWITHDRAWAAPPLY(521, R.string.title_cloud_withdrawa_apply, WithdrawaApplyFragment.class), // 提现申请
    /**
     * Id 522 is skipped between 521 and 523, so findById(522) returns null.
     */
    CLOUDINCOMEDETAIL(523, R.string.income_detail_title, CloudIncomeDetailFragment.class), // 收益详情
    CLOUDWITHDRAWADETAIL(524, R.string.title_cloud_withdrawa_detail, WithdrawaDetailFragment.class), // 提现列表详情
    CLOUDORDERCHECKCODE(525, R.string.title_cloud_code_check, OrderCheckMultiCodeFragment.class), // 多码合一
    CLOUDMYMESSAGE(526, R.string.title_cloud_message, MessageListFragment.class), // 消息列表
    /**
     * Ids 527 to 529 all carry title_cloud_online, and so does CLOUDONLINELISTNEW (613). Only the
     * page class tells these pages apart.
     */
    CLOUDORDERONLINE(527, R.string.title_cloud_online, OrderCheckCodeFragment.class),
    CLOUDORDERONLINELIST(528, R.string.title_cloud_online, OnlineListFragment.class), // 线上查询列表
    CLOUDORDERONLINEDETAIL(529, R.string.title_cloud_online, OnlineDetailFragment.class), // 线上查询详情
    CLOUDCOUPONGETLIST(530, R.string.title_cloud_coupongetlist, CouponGetListFragment.class), // 云美惠券
    CLOUDCOUPONGETDETAIL(531, R.string.title_cloud_coupongetdetail, CouponDetailFragment.class), // 详情
    CLOUDCOUPONUSELIST(532, R.string.title_cloud_couponuselist, CouponUseListFragment.class), // 核销列表
    CLOUDCOUPONUSEDETAIL(533, R.string.title_cloud_couponusedetail, CouponUseDetailFragment.class), // 核销详情
    /**
     * The reckon entries at 534 to 536 share title_cloud_reckon with CLOUDCLICKSEARCHFOOD (538).
     */
    CLOUDRECKONL(534, R.string.title_cloud_reckon, CloudeckonRListFragment.class),
    CLOUDRECKONLDETAIL(535, R.string.title_cloud_reckon, CloudReckonDetail.class),
    CLOUDRECKONLSEARCH(536, R.string.title_cloud_reckon, CloudeckonRSearchListFragment.class),
    CLOUDCLICKFOOD(537, R.string.food_list_title, CloudClickFoodListFragment.class), // 点餐
    CLOUDCLICKSEARCHFOOD(538, R.string.title_cloud_reckon, CloudClickSearchFoodListFragment.class), // 点餐搜索
    CLOUDMYMESSAGECENTER(539, R.string.title_cloud_mymessage, MyMessageListFragment.class), // 消息中心
    CLOUDCLICKFOODORDER(540, R.string.title_cloud_clickorder, ClickFoodOrderContent.class), // 点餐订单
    CLOUDCLICKFOODTABLE(541, R.string.title_cloud_table, TableContentFragment.class), // 桌位号
    /**
     * title_cloud_clickfood is also the title of CLOUDOUTBUYDETAIL (549), so the click-order
     * detail and the takeaway detail pages share one title.
     */
    CLOUDCLICKFOODDETAIL(542, R.string.title_cloud_clickfood, ClickFoodOrderDetailFragment.class), // 点餐详情
    CLOUDCCHECKWXORDER(543, R.string.title_order_check, WXOrderCheckCodeNewFragment.class), // 订单核销新
    APPOINTMENTLIST(544, R.string.title_appointment_list, AppointmentListFragment.class), // 预约列表

    CLOUDCNEWPRODUCTLIST(545, R.string.product_list_title, CloudProductListFragment.class), // 商户服务列表
    CLOUDCAPPOINTMENTDETAIL(546, R.string.appointment_detail_title, AppointmentDetailFragment.class), // 预约详情
    CLOUDCAPPOINTMENTDETAILLIST(547, R.string.appointment_detaillist_title, AppointmentInfoListFragment.class), // 预约列表

    CLOUDOUTBUYORDER(548, R.string.title_outorder_check, OutBuyOrderContentFragment.class), // 外卖订单处理
    CLOUDOUTBUYDETAIL(549, R.string.title_cloud_clickfood, OutBuyOrderDetailFragment.class), // 外卖订单详情

    CLOUDCOUPONVERIFY(550, R.string.title_cloud_coupon_verify, CouponVerifyFragment.class), // 优惠券核销

    /**
     * UserManager.isLuyangApp() runs only once, when the enum class is first initialized, so this
     * title is fixed for the rest of the process. A later change in what isLuyang() returns is not
     * reflected here unless setTitleRes is called. Because this call sits in a constant
     * initializer, the first touch of any SimpleBackPage constant, findById included, also calls
     * into UserManager, so UserManager must already be usable at that moment.
     */
    CLOUDSTREETORDERVERIFY(551, UserManager.isLuyangApp() ? R.string.title_cloud_luyang_order_verify : R.string.title_cloud_street_order_verify, CloudStreetOrderVerifyListFragment.class), // 订单核销
    /**
     * This title is a fixed resource. The sibling STREETORDERLIST (591) instead chooses its title
     * through UserManager while the enum initializes.
     */
    CLOUDSTREETORDERLIST(552, R.string.title_cloud_street_order, CloudStreetOrderListFragment.class), // 街店订单列表
    CLOUDPRINTERSET(553, R.string.title_cloud_printer_set, PrinterSetFragment.class), // 打印设置
    CLOUDPRINTERCONNECT(554, R.string.title_cloud_printer_connect, PrinterConnectFragment.class), // 打印机连接
    CLOUDPRINTERBUY(555, R.string.title_cloud_printer_buy, PrinterBuyFragment.class), // 打印机购买
    /**
     * title_order_list is shared with CLOUDORDELIST (503) and CLOUDHOMEYTPELIST (603).
     */
    CLOUDORDEHOME(556, R.string.title_order_list, OrderHomeFragment.class), // 云管家订单管理

    CLOUDSERVICEHOME(557, R.string.title_cloud_service, OnLineServicesHomeFragment.class), // 在线客服

    CLOUDWORKPLANLIST(558, R.string.title_cloud_work_plan, WorkPlanListFragment.class), // 排班列表
    CLOUDWORKPLANEDIT(559, R.string.title_cloud_work_plan_edit, WorkPlanEditFragment.class), // 排班编辑

    //抽奖
    CLOUDLOTTERYLIST(560, R.string.title_cloud_lottery_list, LotteryActivityListFragment.class),
    CLOUDLOTTERYDETAIL(561, R.string.title_cloud_lottery_detail, LotteryDetailListFragment.class),


    //会员卡
    CLOUDLOMEMBERCARDLIST(562, R.string.title_cloud_member_card, MemberCardListFragment.class),
    /**
     * Ids 562 to 566 cover member card and member management pages, each with its own title
     * resource.
     */
    CLOUDLOMEMBERHOME(563, R.string.title_cloud_member, MemberHomeFragment.class),
    CLOUDLOMEMBERMANAGE(564, R.string.title_cloud_member_manage, MemberManagerFragment.class),
    CLOUDLOGUESTMANAGE(565, R.string.title_cloud_guest_manage, GuestManagerFragment.class),

    CLOUDMEMBERHANDLE(566, R.string.title_cloud_member_recharge, MemberCardRechargeAndConsumeFragment.class),

    CLOUDMARKETINGHOME(567, R.string.title_cloud_marketing, MarketingHomeFragment.class),
    /**
     * Named in full because the simple name OrderListFragment is already bound by the import from
     * features.order, which ORDERLIST (36) uses.
     */
    CLOUDORDERLIST(568, R.string.order_list_title, cn.dordator.shequadmin.features.cloud.order.OrderListFragment.class), // 订单列表


    CLOUDFOODHOME(569, R.string.title_cloud_food_home, CloudFoodHomeFragment.class),


    CLOUDVERIFYHOME(570, R.string.title_cloud_verify, VerifyHomeFragment.class),
    CLOUDDISTRIBUTIONLIST(571, R.string.title_cloud_distribution_list, DistributionCashListFragment.class),
    /**
     * Id 666 sits far outside the neighbouring 571 and 572. The written order and the numeric
     * order differ here, which does not affect findById.
     */
    CLOUDDISTRIBUTION(666, R.string.title_cloud_distribution, CloudDistributionFragment.class),

    /**
     * Id 601 is declared here, between 571 and 572. Because LOGISTICINFO holds 601, the street
     * block below runs 590 to 600 and then continues at 602.
     */
    LOGISTICINFO(601, R.string.title_cloud_logstic, CloudOrderLogisticsFragment.class), //物流信息

    /**
     * Id 572 resumes the numeric run right after the out-of-range 666 and 601 entries.
     */
    CLOUDORDERVERIFYBOTHLIST(572, R.string.title_cloud_order_verify_record_both, OrderVerifyHomeListFragment.class), // 订单核销列表  有配送和 无配送的
    CLOUDORDERSENDDELIVERY(573, R.string.title_cloud_order_send_delivery, SendDeliveryFragment.class), // 发货

    CLOUDCHECKOUTSHOP(574, R.string.title_cloud_shop_list, ShopListFragment.class), // 商户列表

    CLOUDSCREENORDER(575, R.string.title_cloud_screen_order, ScreenOrderFragment.class), // 屏幕订单

    CLOUDFOODCLOSEBUTTON(576, R.string.title_cloud_close_food_button, FoodCloseByButtonFragment.class),
    CLOUDHOMEREFUNDS(577, R.string.title_cloud_refunds_jump, CloudRefundsFrgament.class),
    CLOUDGROUPORDERLIST(578, R.string.title_cloud_group_order_list, CloudGroupOrderListFragment.class),
    CLOUDPUSHSETTING(579, R.string.title_cloud_push_setting, CloudPushSettingFragment.class),

    /**
     * Ids 580 to 583 have no constant, so findById returns null for them. Numbering resumes at
     * 584.
     */
    CLOUDCNEWPRODUCTTYPELIST(584, R.string.shop_type_list_title, CloudProductTypeListFragment.class),

    CLOUDPRODUCTNEWLIST(585, R.string.product_list_title, CloudProductListNewFragment.class), // 店铺服务列表

    CLOUDNEWFOODDETAIL(586, R.string.cloud_food_detail_title, CloudAllDetailNewFragment.class),

    CLOUDPRODUCTINTRODUCTION(587, R.string.title_product_introduction, CloudProductIntroductionFragment.class), // 产品说明


    CLOUDNEWADDPRODUCT(588, R.string.title_product_add, CloudNewAddProductFragment.class),

    CLOUDPTORDERDETAILFRAGMENT(589, R.string.order_detail_title, CloudPtOrderDetailFragement.class), // 详情

    /**
     * Named in full because MyShopFragment is imported from cloud.myshop for CLOUDMYSHOP (515).
     * This constant opens the street.myshop class of the same simple name.
     */
    STREETMYSHOP(590, R.string.my_shop, cn.dordator.shequadmin.features.street.myshop.MyShopFragment.class), // 我的云管家页面
    /**
     * The title is chosen between the luyang and street order resources while the enum class
     * initializes, the same way CLOUDSTREETORDERVERIFY (551) chooses its title. Once the class has
     * loaded, each of the two can change only through its own setTitleRes call.
     */
    STREETORDERLIST(591, UserManager.isLuyangApp() ? R.string.title_cloud_luyang_order : R.string.title_cloud_street_order, StreetOrderListFragment.class), // 街店订单列表
    STREETBINDPHONE(592, R.string.bind_phone, StreetBindPhoneFragment.class), // 绑定手机号
    STREETVERIFYHOME(593, R.string.title_cloud_verify, StreetVerifyHomeFragment.class), // 核销首页
    STREETORDERDETAIL(594, R.string.order_detail_title, StreetOrderDetailFragment.class), // 街店订单详情
    STREETORDERROUTE(595, R.string.order_status_title, StreetOrderRouteFragment.class), // 街店订单状态
    STREETORDERVERIFYLIST(596, R.string.title_street_order_verify, StreetOrderVerifyListFragment.class), // 街店核销列表
    STREETCOUPONGETLIST(597, R.string.title_cloud_coupongetlist, StreetCouponGetListFragment.class),
    STREETCOUPONGETDETAIL(598, R.string.title_cloud_coupongetdetail, StreetCouponDetailFragment.class),
    STREETCOUPONUSELIST(599, R.string.title_cloud_couponuselist, StreetCouponUseListFragment.class),
    STREETORDERVERIFYCONTENT(600, R.string.title_street_order_verify, StreetOrderVerifyContentFragment.class), // 街店核销内容
    /**
     * Uses 602 because 601 already belongs to LOGISTICINFO.
     */
    STREETCOUPONUSEDETAIL(602, R.string.title_cloud_couponusedetail, StreetCouponUseDetailFragment.class), // 街店核销详情
    /**
     * Shares title_order_list with CLOUDORDELIST (503) and CLOUDORDEHOME (556).
     */
    CLOUDHOMEYTPELIST(603, R.string.title_order_list, CloudTypeHomeListFragment.class), // 云管家分类列表
    CLOUDNEWMYSHOP(604, R.string.new_my_shop, NewMyShopFragment.class), // 云管家页面

    CLOUDMYSHOPSETINFO(605, R.string.my_shop_set_info, MyShopSetFragment.class), // 店铺设置页面
    CLOUDGROUPBUYINGLIST(606, R.string.title_cloud_group_list, GroupBuyingInfoContent.class), // 团购信息

    CLOUDINCOMECONTENT(607, R.string.income_list_title, CloudIncomeContentFragment.class),// 商户收益

    CLOUDSTOREPAY(608, R.string.title_cloud_shop_pay_order, CloudStorePayOrderContentFragment.class),// 店内买单订单

    CLOUDCOUPONGETLISTNEW(609, R.string.title_cloud_coupongetlist, CouponGetContentFragment.class),
    CLOUDCOUPONUSELISTNEW(610, R.string.title_cloud_couponuselist, CouponUseContentFragment.class),

    CLOUDSECKILLCONTENT(611, R.string.title_seckill_list, SeckillListContentFragment.class), //  秒杀界面新


    CLOUDALLPRODUCTLIST(612, R.string.product_list_title, CloudProductAllNewListFragment.class), //所有服务列表
    CLOUDONLINELISTNEW(613, R.string.title_cloud_online, OnlineServicesListFragment.class), //在线服务

    /**
     * LoginShopListFragment and title_cloud_multi_shop_list also back CLOUD_OPERATION_SELECT
     * (720). Ids 614 and 720 therefore open the same page under the same title.
     */
    CLOUDLOGINSHOPS(614, R.string.title_cloud_multi_shop_list, LoginShopListFragment.class), //登陆商户列表
    /**
     * No operation-select page is in the tree; a platform account with shops picks one of its shops
     * on the login shop list (same extras: shops, phone, code).
     */
    CLOUD_OPERATION_SELECT(720, R.string.title_cloud_multi_shop_list, LoginShopListFragment.class),
    /**
     * Id 615 and CLOUDSHOPCODEINFO (616) share title_cloud_shop_info, and so does
     * CLOUD_OPERATION_SHOP_DETAIL (730).
     */
    CLOUDSHOPINFO(615, R.string.title_cloud_shop_info, ShopInfoFragment.class), //店铺信息
    CLOUDSHOPCODEINFO(616, R.string.title_cloud_shop_info, MyShopCodeFragment.class), //店铺信息二维码
    CLOUD_SHEQU_PRODUCT_MANAGE_CONTENT(617, R.string.title_cloud_product_manage, SheQuProductManageContentFragment.class), //商品管理列表

    /**
     * Id 618 has no constant, so the numbers go from 617 straight to 619.
     */
    CLOUD_ORDER_SEARCH(619, R.string.title_cloud_order_manage, CloudSheQuOrderSearchFragment.class),

    /**
     * R.string.app_name serves as the title here and on 681 and 691 to 694.
     */
    CLOUD_COMMON_TOGETHER(620, R.string.app_name, CommonTogetherFragment.class),

    CLOUD_SHEQU_PRODUCT_OPERATION_HISTORY(621, R.string.title_cloud_product_operation_history, ProductOperationHistoryListFragment.class),

    CLOUD_ORDER_VERIFY_RECORD(622, R.string.title_cloud_order_verify_record_both, CloudOrderVerifyListNewFragment.class),

    CLOUD_ORDER_SHEQU_LIST(623, R.string.title_cloud_order_manage, CloudShequOrderListFragment.class),

    /**
     * Ids 641 to 645 are the group pages, all referenced by fully qualified class names rather
     * than imports. A name written in full resolves to the same class an import would.
     * CLOUD_SHEQU_GROUP_ORDER_DETAIL (645) is declared further down, after the 730s.
     */
    CLOUD_SHEQU_GROUP_MANAGE(641, R.string.title_cloud_group_list, cn.dordator.shequadmin.features.cloud.order.xiaoqugroup.CloudSheQuGroupManageContentFragment.class), // 小区拼团管理
    CLOUD_SHEQU_GROUP_ORDER_RECORD(642, R.string.title_cloud_group_order_list, cn.dordator.shequadmin.features.cloud.order.xiaoqugroup.CloudSheQuGroupOrderRecordListFragment.class),
    CLOUD_SHEQU_GROUP_ORDER_RECORD_DETAIL(643, R.string.title_cloud_group_order_list, cn.dordator.shequadmin.features.cloud.order.xiaoqugroup.CloudSheQuGroupOrderRecordDetailFragment.class),
    CLOUD_SHEQU_GROUP_ORDER(644, R.string.title_cloud_group_order_list, cn.dordator.shequadmin.features.cloud.order.xiaoqugroup.CloudSheQuGroupOrderListFragment.class),
    /**
     * Id 680 begins a run that continues at 681 and then jumps to 691 to 694.
     * CLOUD_OPERATION_SEND_MAG takes 682.
     */
    CLOUD_SHOP_COMMENT(680, R.string.title_clouldcomment_list, cn.dordator.shequadmin.features.cloud.comment.ShopCommentListFragment.class), // 评论管理
    CLOUD_SHEQU_SHOP_PUBLISH_LIST(681, R.string.app_name, cn.dordator.shequadmin.features.cloud.shop.publish.ShopPublishListFragment.class), // 店铺发布列表
    /**
     * Ids 691 to 694 open the shop publish edit, example and selection pages, all titled with
     * R.string.app_name.
     */
    CLOUD_SHEQU_SHOP_PUBLISH_EDIT(691, R.string.app_name, cn.dordator.shequadmin.features.cloud.shop.publish.ShopPublishEditFragment.class),
    CLOUD_SHEQU_SHOP_PUBLISH_EXAMPLE(692, R.string.app_name, cn.dordator.shequadmin.features.cloud.shop.publish.ShopPublishExampleFragment.class),
    CLOUD_SHEQU_SHOP_PUBLISH_SELECT_PRODUCT(693, R.string.app_name, cn.dordator.shequadmin.features.cloud.shop.publish.ShopPublishSelectProductFragment.class),
    CLOUD_SHEQU_SHOP_PUBLISH_SELECT_COUPON(694, R.string.app_name, cn.dordator.shequadmin.features.cloud.shop.publish.ShopPublishSelectCouponFragment.class),
    /**
     * No send-message page is in the tree; the link opens the operator's message tab page.
     */
    CLOUD_OPERATION_SEND_MAG(682, R.string.cloud_tab_news, cn.dordator.shequadmin.features.cloud.operationmanage.CloudOperationNewsHomeFragment.class),
    /**
     * Ids 730 and 731 are declared between 694 and 645, so written order and numeric order differ
     * here too.
     */
    CLOUD_OPERATION_SHOP_DETAIL(730, R.string.title_cloud_shop_info, cn.dordator.shequadmin.features.cloud.operationmanage.OperationShopDetailFragment.class), // 运营店铺详情
    CLOUD_PERMISSION_SETTING(731, R.string.permission_setting, cn.dordator.shequadmin.features.cloud.myshop.CloudPermissionSettingFragment.class), // 权限设置
    /**
     * Id 645 completes the group block that starts at 641. It is written here, after 731, and
     * lookup still finds it by value.
     */
    CLOUD_SHEQU_GROUP_ORDER_DETAIL(645, R.string.title_cloud_group_order_list, cn.dordator.shequadmin.features.cloud.order.xiaoqugroup.CloudSheQuGroupOrderDetailFragment.class),

    /**
     * This is the last constant, and the semicolon that follows ends the constant list. To add a
     * new constant, put a comma after this one and keep the semicolon after the new entry.
     */
    CLOUD_SHEQU_PRODUCT_EDIT(624, R.string.title_product_edit, CloudSheQuProductEditFragment.class)


    ;

    /**
     * Matched by findById. Because the field is not final, setPageId can change which id reaches
     * this constant.
     */
    private int pageId;
    /**
     * A string resource id read by getTitleRes. Two constants fill it with a conditional
     * expression at initialization, and every other constant uses a fixed R.string value.
     */
    private int titleRes;
    /**
     * Holds the class of the page to show. It is typed Class<?>, so nothing here restricts it to
     * any particular base type.
     */
    private Class<?> pageClass;

    /**
     * Enum constructors are implicitly private and run once per constant, in declaration order,
     * during class initialization. Each argument expression is therefore evaluated at that moment
     * and never again.
     */
    SimpleBackPage(int pageId, int titleRes, Class<?> pageClass) {
        this.pageId = pageId;
        this.titleRes = titleRes;
        this.pageClass = pageClass;
    }

    // Returns the first page with the given id, or null if none matches
    public static SimpleBackPage findById(int id) {
        // values() returns a new copy of the constant array on every call, so each lookup
        // allocates an array and scans linearly. For example, findById(33) checks HOME (1), LOGIN
        // (21), USER (30), VERIFYCATION (31), USERSOFT (32), USERPASSWORD (34) and USERPHONE (35),
        // then matches USERACCOUNT as the eighth constant.
        for (SimpleBackPage sbFragment : SimpleBackPage.values()) {
            // Reads the id through getPageId rather than from any fixed table, so an id changed
            // with setPageId is honoured by the next lookup. If two constants come to share an id,
            // the one declared earlier wins.
            if (sbFragment.getPageId() == id) {
                return sbFragment;
            }
        }
        // Reached for any id with no constant, such as 0, negative values, 522 or 618, so callers
        // must handle a null result before calling getTitleRes or getPageClass.
        return null;
    }

    /**
     * Returns the current title resource, which reflects any earlier setTitleRes call made
     * anywhere in the process.
     */
    public int getTitleRes() {
        return titleRes;
    }

    /**
     * Changes the title for every later reader of this constant, because enum constants are single
     * shared instances. Titles fixed at initialization can be replaced only through this method.
     */
    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    /**
     * Returns the class stored for this constant, including any class set later through
     * setPageClass.
     */
    public Class<?> getPageClass() {
        return pageClass;
    }

    /**
     * Replaces the page class for this constant process-wide. No check is made here on the class
     * passed in, and a null value is stored as given.
     */
    public void setPageClass(Class<?> pageClass) {
        this.pageClass = pageClass;
    }

    /**
     * Returns the id that findById compares against. After a setPageId call this can differ from
     * the value written in the constant list.
     */
    public int getPageId() {
        return pageId;
    }

    /**
     * Changes the id used by findById for this constant. The old id then resolves to null or to
     * another constant, and a value already held by an earlier-declared constant hides this one
     * from lookup.
     */
    public void setPageId(int pageId) {
        this.pageId = pageId;
    }
}
