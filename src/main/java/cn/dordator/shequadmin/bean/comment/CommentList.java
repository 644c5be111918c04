/*
 * Parses the merchant comment page. The "nums" and "top" objects become one CommentHead of counts,
 * average score and per-star statistics. Each element of the "data" array becomes a Comment whose
 * annotated fields go through its inherited fromJson, with its pictures copied by hand from the
 * element's "pics" array. The comments list made in the constructor is the one getList returns and
 * fromJson appends to, while head is replaced on every parse.
 */
package cn.dordator.shequadmin.bean.comment;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentList extends ListEntityImpl<CommentList.Comment> {
    public List<Comment> comments;

    /**
     * Null until fromJson has run once.
     */
    public CommentHead head;

    public CommentList() {
        comments = new ArrayList<CommentList.Comment>();
    }

    /**
     * 商家主页评论
     */
    public static class Comment extends Entity {
        @EntityDescribe(name = "id")
        public int commentId;
        @EntityDescribe(name = "user_id")
        public int userId;
        @EntityDescribe(name = "user_name")
        public String userName;
        @EntityDescribe(name = "user_avatar")
        public String userAvatar;
        @EntityDescribe(name = "star")
        public double star;
        @EntityDescribe(name = "created_at")
        public long createdAt;
        @EntityDescribe(name = "content")
        public String content;
        @EntityDescribe(name = "reply")
        public String reply;
        @EntityDescribe(name = "isreply", needOpt = true)
        public boolean isReply;

        public ArrayList<String> pictures;

        public void setPictures(ArrayList<String> pictures) {
            this.pictures = pictures;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        public void setStar(double star) {
            this.star = star;
        }

        public void setUserAvatar(String userAvatar) {
            this.userAvatar = userAvatar;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        /**
         * Reports commentId, read from the "id" key, as the entity id; setId below writes the same
         * field.
         */
        @Override
        public int getId() {
            return commentId;
        }

        @Override
        public void setId(int id) {
            this.commentId = id;
        }

        public String getContent() {
            return content;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public ArrayList<String> getPictures() {
            return pictures;
        }

        public String getReply() {
            return reply;
        }

        public double getStar() {
            return star;
        }

        public String getUserAvatar() {
            return userAvatar;
        }

        public int getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public boolean isReply() {
            return isReply;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
        }

        public void setIsReply(boolean isReply) {
            this.isReply = isReply;
        }
    }

    @Override
    public List<CommentList.Comment> getList() {
        return comments;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);

        head = new CommentHead();
        // getJSONObject throws JSONException when "nums", or "top" below, is missing, so the parse
        // stops before any comment is added.
        JSONObject objHead = json.getJSONObject("nums");

        head.setAllCount(objHead.getInt("all"));
        head.setBadCount(objHead.getInt("bad"));
        head.setNoReadCount(objHead.getInt("no_read"));

        JSONObject objTop = json.getJSONObject("top");
        int commentAmount = objTop.getInt("comment_amount");
        // 评论总数量
        head.setCommentAmount(commentAmount);
        // 评论平均分
        head.setAvgScore(objTop.getDouble("avg"));
        List<Integer> starCounts = new ArrayList<Integer>();
        List<Float> starRates = new ArrayList<Float>();
        // Walks the keys "start5" down to "start1". With start5 = 6 and comment_amount = 10,
        // starCounts[0] becomes 6 and starRates[0] becomes 0.6f.
        int starIndex = 5;
        while (starIndex > 0) {
            int count = objTop.getInt("start" + starIndex);
            starCounts.add(count);
            // The cast makes this a float division. Integer division would give 0 for any star
            // holding fewer than all comments, and a zero commentAmount yields NaN or Infinity,
            // not an exception.
            starRates.add((float) count / commentAmount);
            starIndex--;
        }

        head.setStarCounts(starCounts);
        head.setStarRates(starRates);
        JSONArray itemList = json.getJSONArray("data");
        for (int i = 0; i < itemList.length(); i++) {
            Comment comment = new Comment();
            JSONObject item = itemList.getJSONObject(i);
            comment.fromJson(item);
            ArrayList<String> listImages = new ArrayList<String>();
            // Every item must carry a "pics" array, even an empty one, or getJSONArray throws and
            // the whole parse fails.
            JSONArray imgs = item.getJSONArray("pics");
            for (int j = 0; j < imgs.length(); j++) {
                listImages.add(imgs.getString(j));
            }
            comment.setPictures(listImages);
            // Appended to the existing list, so a second fromJson on the same instance keeps the
            // earlier comments.
            comments.add(comment);
        }
    }

    public CommentHead getHead() {
        return head;
    }
}
