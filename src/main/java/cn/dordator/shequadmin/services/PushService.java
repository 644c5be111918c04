package cn.dordator.shequadmin.services;

import cn.jpush.android.service.JCommonService;

/**
 * 自定义JPush Service
 * 
 */
public class PushService extends JCommonService {

}
