/*
 * Describes a shop's review list. The list body comes from "item_list" as ShopComment entries.
 * "extra" becomes a ShopCommentExtra with text scores, counts, labels, a shop list and two nested
 * counter beans. No class here declares fromJson, so every value arrives only through the
 * @EntityDescribe keys and the inherited parse, including the nested objects and lists. getList
 * exposes shopComments directly, and each ShopComment adds a selected flag kept on the client
 * rather than read from JSON.
 */
package cn.dordator.shequadmin.bean.comment;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.List;

/**
 * 使用于商家 评价信息列表
 */
public class ShopCommentList extends ListEntityImpl<ShopCommentList.ShopComment> {

    /**
     * Replaces the whole extra block. extra has no initializer, so getExtra returns null until the
     * block is set here or filled from the "extra" key.
     */
    public void setExtra(ShopCommentExtra extra) {
        this.extra = extra;
    }

    public ShopCommentExtra getExtra() {

        return extra;
    }

    /**
     * Has no initializer and no setter, so getList returns null, not an empty list, until the
     * "item_list" key has been mapped in.
     */
    @EntityDescribe(name = "item_list")
    public List<ShopComment>        shopComments;
    // 额外扩展信息字段 如：[ef], [em]等等
    @EntityDescribe(name = "extra")
    public ShopCommentExtra         extra;

    @Override
    public List<ShopComment> getList() {
        return this.shopComments;
    }

    /**
     * Summary attached to the list. The short keys ef, em and ee carry the three aspect scores as
     * strings, and level and comment_amount are numeric. rate_avg_score stays a String, so callers
     * must convert it before doing arithmetic.
     */
    public static class ShopCommentExtra extends Entity {
        public void setDataAnalysis(DataAnalysisBean dataAnalysis) {
            this.dataAnalysis = dataAnalysis;
        }

        public void setSetting(String setting) {
            this.setting = setting;
        }

        public void setQuality(String quality) {
            this.quality = quality;
        }

        public void setManner(String manner) {
            this.manner = manner;
        }

        public void setLabels(List<String> labels) {
            this.labels = labels;
        }

        public void setLevel(double level) {
            this.level = level;
        }

        public void setRateAvgScore(String rateAvgScore) {
            this.rateAvgScore = rateAvgScore;
        }

        public void setShopList(List<ShopListBean> shopList) {
            this.shopList = shopList;
        }

        public void setTabCountList(TabCountListBean tabCountList) {
            this.tabCountList = tabCountList;
        }

        public void setTotalShopUnread(int totalShopUnread) {
            this.totalShopUnread = totalShopUnread;
        }

        public void setCommentAmount(int commentAmount) {
            this.commentAmount = commentAmount;
        }

        @EntityDescribe(name = "ef")
        public String                 quality;          // 商品质量
        @EntityDescribe(name = "em")
        public String                 manner;           // 营业态度
        @EntityDescribe(name = "ee")
        public String                 setting;          // 环境装潢
        @EntityDescribe(name = "comment_amount")
        public int                    commentAmount;
        /**
         * The only floating-point value in this block; the aspect scores and rate_avg_score are
         * kept as text.
         */
        @EntityDescribe(name = "level")
        public double                 level;            // 店铺级别
        /**
         * DataAnalysisBean and TabCountListBean below read the same five counter keys inside their
         * own objects. Only DataAnalysisBean also reads total_negative_reply_rate.
         */
        @EntityDescribe(name = "data_analysis")
        public DataAnalysisBean       dataAnalysis;     // 评价数据统计分析
        @EntityDescribe(name = "tab_count_list")
        public TabCountListBean       tabCountList;
        // 平均评分
        @EntityDescribe(name = "rate_avg_score")
        public String                 rateAvgScore;
        // 右上角 商家未回复评价数量
        @EntityDescribe(name = "total_shop_unread")
        public int                    totalShopUnread;
        @EntityDescribe(name = "label_list")
        public List<String>           labels;           // 标签列表
        /**
         * Each element is a ShopListBean carrying only a name.
         */
        @EntityDescribe(name = "shop_list")
        public List<ShopListBean>     shopList;         // 门店列表

        public int getCommentAmount() {
            return commentAmount;
        }

        /**
         * Returns null until data_analysis is mapped or setDataAnalysis runs. The same holds for
         * tabCountList, labels and shopList, none of which has an initializer.
         */
        public DataAnalysisBean getDataAnalysis() {
            return dataAnalysis;
        }

        public String getSetting() {
            return setting;
        }

        public String getQuality() {
            return quality;
        }

        public String getManner() {
            return manner;
        }

        public List<String> getLabels() {
            return labels;
        }

        public double getLevel() {
            return level;
        }

        public String getRateAvgScore() {
            return rateAvgScore;
        }

        public List<ShopListBean> getShopList() {
            return shopList;
        }

        public TabCountListBean getTabCountList() {
            return tabCountList;
        }

        public int getTotalShopUnread() {
            return totalShopUnread;
        }

        /**
         * Maps only the "name" key, into shopName. setName and getName use the name spelling while
         * the field is shopName.
         */
        public static class ShopListBean extends Entity {
            public void setName(String name) {
                this.shopName = name;
            }

            @EntityDescribe(name = "name")
            public String shopName;

            public String getName() {
                return shopName;
            }
        }

        /**
         * Review totals by sentiment: total, positive, moderate and negative, plus negative
         * reviews without a reply.
         */
        public static class TabCountListBean extends Entity {

            public void setTotal(int total) {
                this.total = total;
            }

            public void setModerate(int moderate) {
                this.moderate = moderate;
            }

            public void setNegative(int negative) {
                this.negative = negative;
            }

            public void setNegativeNoReply(int negativeNoReply) {
                this.negativeNoReply = negativeNoReply;
            }

            public void setPositive(int positive) {
                this.positive = positive;
            }

            @EntityDescribe(name = "total")
            public int total;
            @EntityDescribe(name = "total_positive")
            public int positive;
            @EntityDescribe(name = "total_moderate")
            public int moderate;
            @EntityDescribe(name = "total_negative")
            public int negative;
            /**
             * The key is spelled "total_negative_no_replay" here and in DataAnalysisBean. Both
             * must match the server's spelling for the count to be read.
             */
            @EntityDescribe(name = "total_negative_no_replay")
            public int negativeNoReply;

            public int getTotal() {
                return total;
            }

            public int getModerate() {
                return moderate;
            }

            public int getNegative() {
                return negative;
            }

            public int getNegativeNoReply() {
                return negativeNoReply;
            }

            public int getPositive() {
                return positive;
            }
        }

        /**
         * In the commented sample, total 2 is the sum 0 + 0 + 2 of the three sentiment counts.
         * With both negatives unreplied, the reply rate is 0.
         */
        public static class DataAnalysisBean extends Entity {

            public void setTotal(int total) {
                this.total = total;
            }

            public void setModerate(int moderate) {
                this.moderate = moderate;
            }

            public void setNegative(int negative) {
                this.negative = negative;
            }

            public void setNegativeNoReply(int negativeNoReply) {
                this.negativeNoReply = negativeNoReply;
            }

            public void setNegativeReplyRate(String negativeReplyRate) {
                this.negativeReplyRate = negativeReplyRate;
            }

            public void setPositive(int positive) {
                this.positive = positive;
            }

            /**
             * argument :
             * total : 2
             * total_positive : 0
             * total_moderate : 0
             * total_negative : 2
             * total_negative_no_replay : 2
             * total_negative_reply_rate : 0
             */

            @EntityDescribe(name = "total")
            public int    total;
            @EntityDescribe(name = "total_positive")
            public int    positive;
            @EntityDescribe(name = "total_moderate")
            public int    moderate;
            @EntityDescribe(name = "total_negative")
            public int    negative;
            /**
             * Kept as a String, so the sample's 0 stays text and must be converted before any
             * arithmetic.
             */
            @EntityDescribe(name = "total_negative_reply_rate")
            public String negativeReplyRate;
            @EntityDescribe(name = "total_negative_no_replay")
            public int    negativeNoReply;

            public int getTotal() {
                return total;
            }

            public int getModerate() {
                return moderate;
            }

            public int getNegative() {
                return negative;
            }

            public int getNegativeNoReply() {
                return negativeNoReply;
            }

            public String getNegativeReplyRate() {
                return negativeReplyRate;
            }

            public int getPositive() {
                return positive;
            }
        }
    }

    /**
     * One review row: order id and number, shop and user ids, text and per-aspect scores, the
     * shop's reply, pictures and creation time, all mapped by key. It also carries a client-side
     * selected flag.
     */
    public static class ShopComment extends Entity {
        public String getShopComment() {
            return shopComment;
        }

        public int getShopId() {
            return shopId;
        }

        public int getStar() {
            return star;
        }

        public int getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Pairs with getShopComment. The flag from is_shop_comment and the reply text from
         * shop_comment are separate keys, so either can be set without the other.
         */
        public boolean isShopComment() {
            return isShopComment;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * createdAt is a String here, while CommentList.Comment reads created_at as a long.
         */
        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setFuwuOrderId(int fuwuOrderId) {
            this.fuwuOrderId = fuwuOrderId;
        }

        public void setFuwuOrderNo(String fuwuOrderNo) {
            this.fuwuOrderNo = fuwuOrderNo;
        }

        public void setIsShopComment(boolean isShopComment) {
            this.isShopComment = isShopComment;
        }

        public void setPics(List<String> pics) {
            this.pics = pics;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setScoreManner(String scoreManner) {
            this.scoreManner = scoreManner;
        }

        public void setScoreQuality(String scoreQuality) {
            this.scoreQuality = scoreQuality;
        }

        public void setScoreSetting(String scoreSetting) {
            this.scoreSetting = scoreSetting;
        }

        public void setShopComment(String shopComment) {
            this.shopComment = shopComment;
        }

        public void setShopId(int shopId) {
            this.shopId = shopId;
        }

        public void setStar(int star) {
            this.star = star;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        /*
        "fuwu_order_id": 服务order_id
        "fuwu_order_no": 服务order_no
        "shop_id": 店铺ID
        "user_id": 用户ID
        "username": 用户名
        "avatar": 用户头像
        "score": 用户综合分数
        "star": 综合评分
        "content": 评论内容
        "shop_comment": 商家回复
        "price": 服务 售价
        "product_name": 产品名称
        "is_shop_comment": 商家是否 已回复 true,false
        "created_at": 评论时间
        "pics": [],
        "score_setting": 环境装潢
        "score_quality": 产品质量
        "score_manner": 营业态度
         */
        @EntityDescribe(name = "fuwu_order_id")
        public int           fuwuOrderId;             // 服务订单id
        @EntityDescribe(name = "fuwu_order_no")
        public String        fuwuOrderNo;             // 订单号
        @EntityDescribe(name = "shop_id")
        public int           shopId;

        @EntityDescribe(name = "user_id")
        public int           userId;
        @EntityDescribe(name = "username")
        public String        username;
        @EntityDescribe(name = "avatar")
        public String        avatar;
        /**
         * score is read as a String while star is an int. The overall score and the star rating
         * therefore take different types and must be converted before they are compared.
         */
        @EntityDescribe(name = "score")
        public String        score;
        /**
         * An int here, whereas CommentList.Comment reads its "star" key as a double.
         */
        @EntityDescribe(name = "star")
        public int           star;
        @EntityDescribe(name = "content")
        public String        content;               // 评论的内容
        @EntityDescribe(name = "shop_comment")
        public String        shopComment;             // 商家评论信息
        /**
         * price is kept as text, like the three aspect scores below.
         */
        @EntityDescribe(name = "price")
        public String        price;
        @EntityDescribe(name = "product_name")
        public String        productName;           // 产品名称或 套餐名称等
        @EntityDescribe(name = "is_shop_comment")
        public boolean       isShopComment;
        @EntityDescribe(name = "created_at")
        public String        createdAt;
        /**
         * Mapped straight from the "pics" key, unlike CommentList, which copies each picture
         * string by hand.
         */
        @EntityDescribe(name = "pics")
        public List<String>  pics;
        /**
         * The three aspect scores are Strings read from score_setting, score_quality and
         * score_manner. ShopCommentExtra's setting, quality and manner hold the shop-level
         * counterparts under ee, ef and em.
         */
        @EntityDescribe(name = "score_setting")
        public String        scoreSetting;            //环境装潢
        @EntityDescribe(name = "score_quality")
        public String        scoreQuality;            //产品质量
        @EntityDescribe(name = "score_manner")
        public String        scoreManner;             //营业态度
        /**
         * Not annotated, so no parse sets it. It starts false for each new ShopComment and changes
         * only through setSelected.
         */
        public boolean       selected = false;        // 是否选中

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public int getFuwuOrderId() {
            return fuwuOrderId;
        }

        public String getFuwuOrderNo() {
            return fuwuOrderNo;
        }


        /**
         * Returns the stored list itself, so changes a caller makes to it show up in this entity.
         */
        public List<String> getPics() {
            return pics;
        }

        public String getPrice() {
            return price;
        }

        public String getProductName() {
            return productName;
        }

        public String getScore() {
            return score;
        }

        public String getScoreManner() {
            return scoreManner;
        }

        public String getScoreQuality() {
            return scoreQuality;
        }

        public String getScoreSetting() {
            return scoreSetting;
        }
    }

}
