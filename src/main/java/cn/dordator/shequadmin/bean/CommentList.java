/*
 * Parses a comment list response. It checks the envelope code, then reads the summary scores,
 * comment count, level and labels from data.extras. The item list is then handed to
 * ListBaseBean.parseList with the whole response, an empty key and a Comment prototype.
 */
package cn.dordator.shequadmin.bean;

import cn.dordator.shequadmin.bean.error.NetRequestException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentList extends ListBaseBean<CommentList, Comment> {
    public double getEeScore() {
        return eeScore;
    }

    public double getEfScore() {
        return efScore;
    }

    public double getEmScore() {
        return emScore;
    }

    public String[] getLabels() {
        return labels;
    }

    public float getLevel() {
        return level;
    }

    public void setEeScore(double eeScore) {
        this.eeScore = eeScore;
    }

    public void setEfScore(double efScore) {
        this.efScore = efScore;
    }

    public void setEmScore(double emScore) {
        this.emScore = emScore;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public void setLevel(float level) {
        this.level = level;
    }

    public double emScore;
    public double eeScore;
    public double efScore;
    public String[] labels;
    public float level;

    public int getCommentAmount() {
        return commentAmount;
    }

    public void setCommentAmount(int commentAmount) {
        this.commentAmount = commentAmount;
    }

    public int commentAmount;

    @Override
    public CommentList parse(JSONObject object) throws NetRequestException,
            JSONException {
        // Throws on a nonzero code, so data is read only from successful responses.
        BaseBean.checkResponse(object);
        JSONObject data = object.optJSONObject("data");
        JSONObject extras = data.optJSONObject("extras");
        if (extras != null) {
            efScore = extras.optDouble("ef");
            emScore = extras.optDouble("em");
            eeScore = extras.optDouble("ee");
            commentAmount = extras.optInt("comment_amount");
            // The double is narrowed to float; a missing key gives NaN, which stays NaN as a
            // float.
            level = (float) extras.optDouble("level");
            JSONArray labelsArray = extras.optJSONArray("labels");
            if (labelsArray != null) {
                // labels is left unchanged when the labels array is missing.
                labels = new String[labelsArray.length()];
                for (int i = 0; i < labelsArray.length(); i++) {
                    labels[i] = labelsArray.optString(i);
                }

            }
        }

        super.parseList(object, "", new Comment());
        return this;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
