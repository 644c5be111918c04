/*
 * Parses a comment summary response. The top-level "grade" and "comment_count" become plain
 * fields, and each element of "data" becomes a CommentSimple filled through its inherited fromJson
 * with one entry's id, comment amount, average score, unread count and name. The items list,
 * created in the constructor, is both what getList returns and what fromJson appends to.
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

public class CommentSimpleList extends ListEntityImpl<CommentSimpleList.CommentSimple> {
    public List<CommentSimple> items;
    public int commentCount;
    public double grade;

    public static class CommentSimple extends Entity {
        @EntityDescribe(name = "id")
        public int commentId;
        @EntityDescribe(name = "comment_amount")
        public int commentAmount;

        /**
         * The key is read exactly as "avage"; changing it here breaks the link to that server
         * field.
         */
        @EntityDescribe(name = "avage")
        public double avgScore;

        @EntityDescribe(name = "no_read")
        public int noReadCount;
        @EntityDescribe(name = "name")
        public String name;

        /**
         * Uses commentId, mapped from "id", as the entity id; setId writes the same field.
         */
        @Override
        public int getId() {

            return commentId;
        }

        public String getName() {
            return name;
        }

        @Override
        public void setId(int id) {
            this.commentId = id;
        }

        public double getAvgScore() {
            return avgScore;
        }

        public int getCommentAmount() {
            return commentAmount;
        }

        public int getNoReadCount() {
            return noReadCount;
        }

        public void setAvgScore(double avgScore) {
            this.avgScore = avgScore;
        }

        public void setCommentAmount(int commentAmount) {
            this.commentAmount = commentAmount;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNoReadCount(int noReadCount) {
            this.noReadCount = noReadCount;
        }
    }

    public CommentSimpleList() {
        items = new ArrayList<CommentSimpleList.CommentSimple>();
    }

    @Override
    public List<CommentSimpleList.CommentSimple> getList() {
        return items;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);
        // optDouble returns NaN and optInt returns 0 when the key is missing, so these two never
        // fail the parse. The "data" lookup below is different and throws.
        this.grade = json.optDouble("grade");
        this.commentCount = json.optInt("comment_count");
        JSONArray array = json.getJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            CommentSimple item = new CommentSimple();
            item.fromJson(array.getJSONObject(i));
            // Appended, so repeated parses on one instance accumulate entries.
            items.add(item);
        }
    }

    public int getCommentCount() {
        return commentCount;
    }

    public double getGrade() {
        return grade;
    }
}
