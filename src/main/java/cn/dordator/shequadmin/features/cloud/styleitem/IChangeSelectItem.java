/*
 * Callback that reports a changed text and its index for a TextErjiSelectItem.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

public interface IChangeSelectItem {
    void onItemChanged(String changeText, int index, TextErjiSelectItem item);
}
