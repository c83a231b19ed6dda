package com.zalrenor.constants;

import com.zalrenor.model.Config;
import com.zalrenor.model.User;
import com.zalrenor.ui.activity.MainActivity;

/**
 * 全局共享的运行时数据。
 */
public class CommonConstants {

    /**
     * 当前登录用户的信息，获取用户信息成功后赋值。
     */
    public static User userInfo;

    /**
     * 首页，MainActivity 创建时赋值。
     */
    public static MainActivity mainActivity;

    /**
     * 客服电话，取到系统配置后更新为配置中的 helpline。
     */
    public static String SERVICE_PHONE = "";

    /**
     * 系统配置（分享文案、充值提示等）。
     */
    public static Config HOUDE_CONFIG;

    /**
     * 当前选择的租赁类型：1 时租，2 日租，3 周租，4 月租，5 年租；默认日租。
     */
    public static String rent_type_id = "2";
}
