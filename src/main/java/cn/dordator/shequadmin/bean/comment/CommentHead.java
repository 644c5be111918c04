/*
 * Holds the summary figures for a comment page: total, bad and unread counts, the comment amount,
 * the average score, and per-star counts and rates. It has no @EntityDescribe keys of its own.
 * CommentList.fromJson fills it through the setters and builds a fresh instance on every parse.
 */
package cn.dordator.shequadmin.bean.comment;

import cn.dordator.shequadmin.bean.Entity;

import java.util.List;

public class CommentHead extends Entity {
    public int allCount;
    public int badCount;
    public int noReadCount;
    public int commentAmount;
    public double avgScore;
    /**
     * CommentList.fromJson never calls these five per-star setters, so when built there they stay
     * 0. The per-star figures it reads go into starCounts and starRates instead.
     */
    public int fiveStarCount;
    public int fourStarCount;
    public int threeStarCount;
    public int twoStarCount;
    public int oneStarCount;
    /**
     * Ordered from five stars down to one, so index 0 holds the five-star count and index 4 holds
     * the one-star count.
     */
    public List<Integer> starCounts;
    /**
     * Uses the same order as starCounts. Each entry is that count divided by commentAmount in
     * float arithmetic, so a zero commentAmount gives NaN or Infinity rather than an exception.
     */
    public List<Float> starRates;

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public void setAvgScore(double avgScore) {
        this.avgScore = avgScore;
    }

    public void setBadCount(int badCount) {
        this.badCount = badCount;
    }

    public void setCommentAmount(int commentAmount) {
        this.commentAmount = commentAmount;
    }

    public void setNoReadCount(int noReadCount) {
        this.noReadCount = noReadCount;
    }

    public void setFiveStarCount(int fiveStarCount) {
        this.fiveStarCount = fiveStarCount;
    }

    public void setFourStarCount(int fourStarCount) {
        this.fourStarCount = fourStarCount;
    }

    public void setThreeStarCount(int threeStarCount) {
        this.threeStarCount = threeStarCount;
    }

    public void setTwoStarCount(int twoStarCount) {
        this.twoStarCount = twoStarCount;
    }

    public void setOneStarCount(int oneStarCount) {
        this.oneStarCount = oneStarCount;
    }

    public void setStarRates(List<Float> starRates) {
        this.starRates = starRates;
    }

    public void setStarCounts(List<Integer> starCounts) {
        this.starCounts = starCounts;
    }

    public int getAllCount() {

        return allCount;
    }

    public double getAvgScore() {
        return avgScore;
    }

    public int getBadCount() {
        return badCount;
    }

    public int getCommentAmount() {
        return commentAmount;
    }

    public int getNoReadCount() {
        return noReadCount;
    }

    public int getFiveStarCount() {
        return fiveStarCount;
    }

    public int getFourStarCount() {
        return fourStarCount;
    }

    public int getThreeStarCount() {
        return threeStarCount;
    }

    public int getTwoStarCount() {
        return twoStarCount;
    }

    public int getOneStarCount() {
        return oneStarCount;
    }

    public List<Float> getStarRates() {
        return starRates;
    }

    public List<Integer> getStarCounts() {
        return starCounts;
    }
}
