/*
 * Models one page of shop publishes together with the page's counters and limits. Each ShopPublish
 * row holds a title, content, integer status fields, exposure, two totals and a showMask flag.
 * Unlike the coupon and product lists, this class does not override fromJsonArray. The rows sit in
 * publishes, tagged "data", and getList simply returns that field. The counters and limits are
 * independent ints with no checks between them.
 */
package cn.dordator.shequadmin.bean.cloud.shop.publish;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.List;

/**
 * One instance carries both the item rows and the page-level totals and limits.
 */
public class ShopPublishList extends ListEntityImpl<ShopPublishList.ShopPublish> {

    public static class ShopPublish extends Entity {
        /**
         * These four constants are static but not final, so any code can reassign them. Nothing in
         * this class compares status with them.
         */
        public static int STATUS_CODE_100 = 100;
        public static int STATUS_CODE_110 = 110;
        public static int STATUS_CODE_120 = 120;
        public static int STATUS_CODE_200 = 200;
        @EntityDescribe(name = "content")
        public String content;
        /**
         * Kept apart from status; each has its own tag and its own setter.
         */
        @EntityDescribe(name = "fuwu_board_publish_status")
        public int fuwuBoardPublishStatus;
        @EntityDescribe(name = "content_type")
        public int contentType;

        @EntityDescribe(name = "exposure")
        public int exposure;
        /**
         * An int that defaults to 0 when never set, which matches none of the four constants.
         */
        @EntityDescribe(name = "status")
        public int status;

        /**
         * Has no EntityDescribe. Set by a long press, it shows the row's delete/cancel mask.
         */
        public boolean showMask;
        @EntityDescribe(name = "title")
        public String title;
        /**
         * Per-row counts. A default of 0 cannot be told apart from a real zero.
         */
        @EntityDescribe(name = "total_fuwu_product")
        public int totalFuwuProduct;
        @EntityDescribe(name = "total_fuwu_shop_coupon")
        public int totalFuwuShopCoupon;

        public String getContent() {
            return content;
        }

        public int getContentType() {
            return contentType;
        }

        public int getExposure() {
            return exposure;
        }

        public int getFuwuBoardPublishStatus() {
            return fuwuBoardPublishStatus;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public int getTotalFuwuProduct() {
            return totalFuwuProduct;
        }

        public int getTotalFuwuShopCoupon() {
            return totalFuwuShopCoupon;
        }

        public boolean isShowMask() {
            return showMask;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public void setExposure(int exposure) {
            this.exposure = exposure;
        }

        /**
         * The parameter is named status, but it writes fuwuBoardPublishStatus, not the status
         * field.
         */
        public void setFuwuBoardPublishStatus(int status) {
            fuwuBoardPublishStatus = status;
        }

        /**
         * Nothing in this class clears the mask, so it stays on until this is called with false.
         */
        public void setShowMask(boolean showMask) {
            this.showMask = showMask;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTotalFuwuProduct(int total_fuwu_product) {
            totalFuwuProduct = total_fuwu_product;
        }

        public void setTotalFuwuShopCoupon(int totalFuwuShopCoupon) {
            this.totalFuwuShopCoupon = totalFuwuShopCoupon;
        }

    }

    /**
     * Null until filled. getList returns it directly, so callers must handle null and will see any
     * later change to this list.
     */
    @EntityDescribe(name = "data")
    public List<ShopPublish> publishes;
    /**
     * A plain int. Nothing here decrements it or compares it with limitDayBoardRefresh.
     */
    @EntityDescribe(name = "refresh_available_times")
    public int refreshAvailableTimes;
    @EntityDescribe(name = "total_all")
    public int totalAll;
    @EntityDescribe(name = "total_board_publish")
    public int totalBoardPublish;
    @EntityDescribe(name = "total_is_shelf")
    public int totalIsShelf;
    @EntityDescribe(name = "total_overdue")
    public int totalOverdue;
    /**
     * The three limits are stored as given, and the totals above are not checked against them; for
     * example, totalBoardPublish may exceed limitTotalBoardPublish.
     */
    @EntityDescribe(name = "limit_day_board_publish")
    public int limitDayBoardPublish;

    @EntityDescribe(name = "limit_day_board_refresh")
    public int limitDayBoardRefresh;
    @EntityDescribe(name = "limit_total_board_publish")
    public int limitTotalBoardPublish;

    public int getLimitDayBoardPublish() {
        return limitDayBoardPublish;
    }

    public int getLimitDayBoardRefresh() {
        return limitDayBoardRefresh;
    }

    public int getLimitTotalBoardPublish() {
        return limitTotalBoardPublish;
    }

    @Override
    public List<ShopPublish> getList() {
        return publishes;
    }

    public int getRefreshAvailableTimes() {
        return refreshAvailableTimes;
    }

    public int getTotalAll() {
        return totalAll;
    }

    public int getTotalBoardPublish() {
        return totalBoardPublish;
    }

    public int getTotalIsShelf() {
        return totalIsShelf;
    }

    public int getTotalOverdue() {
        return totalOverdue;
    }

    public void setLimitDayBoardPublish(int limitDayBoardPublish) {
        this.limitDayBoardPublish = limitDayBoardPublish;
    }

    public void setLimitDayBoardRefresh(int limitDayBoardRefresh) {
        this.limitDayBoardRefresh = limitDayBoardRefresh;
    }

    public void setLimitTotalBoardPublish(int limitTotalBoardPublish) {
        this.limitTotalBoardPublish = limitTotalBoardPublish;
    }

    public void setRefreshAvailableTimes(int refreshAvailableTimes) {
        this.refreshAvailableTimes = refreshAvailableTimes;
    }

    /**
     * The snake_case parameter names match the tags, but the fields written are the camelCase
     * ones.
     */
    public void setTotalAll(int total_all) {
        totalAll = total_all;
    }

    public void setTotalBoardPublish(int totalBoardPublish) {
        this.totalBoardPublish = totalBoardPublish;
    }

    public void setTotalIsShelf(int total_is_shelf) {
        totalIsShelf = total_is_shelf;
    }

    public void setTotalOverdue(int total_overdue) {
        totalOverdue = total_overdue;
    }
}
