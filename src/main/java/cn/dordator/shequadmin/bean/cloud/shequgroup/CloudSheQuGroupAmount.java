/*
 * Holds four int amount counters, each tagged with its EntityDescribe name and read or written
 * through a plain getter and setter. The class has no logic tying the counters together, so
 * all_amount is never computed from the other three here.
 */
package cn.dordator.shequadmin.bean.cloud.shequgroup;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;

public class CloudSheQuGroupAmount extends Entity {
    /**
     * all_amount 所有的
     * init_amount 未开始
     * start_amount 进行中
     * end_amount 已结束
     */

    @EntityDescribe(name = "all_amount")
    public int allAmount;
    /**
     * Like the other counters, it defaults to 0 when never set, which reads the same as a real
     * count of zero.
     */
    @EntityDescribe(name = "init_amount")
    public int initAmount;
    @EntityDescribe(name = "start_amount")
    public int startAmount;
    @EntityDescribe(name = "end_amount")
    public int endAmount;
    public int getAllAmount() {
        return allAmount;
    }

    public int getEndAmount() {
        return endAmount;
    }

    public int getInitAmount() {
        return initAmount;
    }

    public int getStartAmount() {
        return startAmount;
    }

    public void setAllAmount(int allAmount) {
        this.allAmount = allAmount;
    }

    public void setEndAmount(int endAmount) {
        this.endAmount = endAmount;
    }

    public void setInitAmount(int initAmount) {
        this.initAmount = initAmount;
    }

    public void setStartAmount(int startAmount) {
        this.startAmount = startAmount;
    }
}
