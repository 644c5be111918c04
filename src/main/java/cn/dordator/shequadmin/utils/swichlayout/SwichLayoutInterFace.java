/*
 * Two callbacks for a layout switch: one as content leaves, one as it enters.
 */
package cn.dordator.shequadmin.utils.swichlayout;

/**
 * 切换接口
 */

public interface SwichLayoutInterFace {
    void onSwitchOut();

    void onSwitchIn();
}
