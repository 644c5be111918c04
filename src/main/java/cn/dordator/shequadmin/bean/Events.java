package cn.dordator.shequadmin.bean;

/**
 * SEND YOUR EVENT<br>
 * 发送任何你想要用eventbus发送的事件
 */
public class Events extends Entity{

}
