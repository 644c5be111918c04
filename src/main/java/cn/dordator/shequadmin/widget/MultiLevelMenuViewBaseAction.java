package cn.dordator.shequadmin.widget;

/**
 * 多选菜单基本方法
 */
public interface MultiLevelMenuViewBaseAction {

    /**
     * 选择所有的对象
     */
    void selectAll();

    /**
     * 清除选择
     */
    void clearSelection();

}
