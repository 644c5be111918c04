/*
 * Carries the data of one publish being edited: title, content, tips, begin and end times as
 * strings, an album of strings and four item lists. The two coupon lists, recommend and relation,
 * hold RecommandCouponItemBean, and the two product lists hold RecommendProductItemBean. Both
 * nested types carry only a name. The class has no parsing override, and every list getter and
 * setter passes the list object itself rather than a copy.
 */
package cn.dordator.shequadmin.bean.cloud.shop.publish;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;

import java.util.List;

public class ShopPublishEdit extends Entity {

    /**
     * Same shape as RecommendProductItemBean, but the two stay separate types, so a coupon list
     * cannot hold product beans.
     */
    public static class RecommandCouponItemBean extends Entity {
        @EntityDescribe(name = "name")
        public String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class RecommendProductItemBean extends Entity {
        @EntityDescribe(name = "name")
        public String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * The tag is spelled "ablum" while the field is album. Renaming the field does not change the
     * tag.
     */
    @EntityDescribe(name = "ablum")
    public List<String> album;

    /**
     * Begin and end times are plain strings, and nothing checks that beginAt comes before endAt.
     */
    @EntityDescribe(name = "begin_at")
    public String beginAt;

    @EntityDescribe(name = "content")
    public String content;

    @EntityDescribe(name = "end_at")
    public String endAt;

    @EntityDescribe(name = "recommand_coupon_item")
    public List<RecommandCouponItemBean> recommandCouponItems;

    @EntityDescribe(name = "recommend_product_item")
    public List<RecommendProductItemBean> recommendProductItems;

    /**
     * Reuses the recommend coupon bean type, so relation and recommend coupon entries are the same
     * kind of object.
     */
    @EntityDescribe(name = "relation_coupon_item")
    public List<RecommandCouponItemBean> relationCouponItems;

    @EntityDescribe(name = "relation_product_item")
    public List<RecommendProductItemBean> relationProductItems;

    @EntityDescribe(name = "tips")
    public String tips;

    @EntityDescribe(name = "title")
    public String title;

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public List<String> getAlbum() {
        return album;
    }

    public String getBeginAt() {
        return beginAt;
    }

    public String getContent() {
        return content;
    }

    public String getEndAt() {
        return endAt;
    }

    public List<RecommandCouponItemBean> getRecommandCouponItems() {
        return recommandCouponItems;
    }

    public List<RecommendProductItemBean> getRecommendProductItems() {
        return recommendProductItems;
    }

    public List<RecommandCouponItemBean> getRelationCouponItems() {
        return relationCouponItems;
    }

    public List<RecommendProductItemBean> getRelationProductItems() {
        return relationProductItems;
    }

    public String getTips() {
        return tips;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Stores the passed list, so later changes the caller makes to that list show up here too.
     */
    public void setAlbum(List<String> album) {
        this.album = album;
    }

    public void setBeginAt(String beginAt) {
        this.beginAt = beginAt;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    public void setRecommandCouponItems(
            List<RecommandCouponItemBean> recommandCouponItems) {
        this.recommandCouponItems = recommandCouponItems;
    }

    public void setRecommendProductItems(
            List<RecommendProductItemBean> recommendProductItems) {
        this.recommendProductItems = recommendProductItems;
    }

    public void setRelationCouponItems(
            List<RecommandCouponItemBean> relationCouponItems) {
        this.relationCouponItems = relationCouponItems;
    }

    public void setRelationProductItems(
            List<RecommendProductItemBean> relationProductItems) {
        this.relationProductItems = relationProductItems;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
