/*
 * Builds endpoint URLs by appending a relative path to a base address picked by apIType, and
 * exposes each endpoint as a constant. The constants are computed once, when the class is
 * initialized, so later changes to apIType or the host fields reach only new getAbsoluteUrl calls.
 */
package com.zalrenor.api;

import com.zalrenor.enums.ApIType;

import foundation.log.LogUtil;

/**
 * 类描述：服务器地址类
 */
public class SeverUrl {
    /**
     * 当前API服务器类型
     */
    public static ApIType apIType=ApIType.正式;
    /**
     * Taken from the JVM system property api.host when set. The base must end in a slash because
     * paths are appended directly: base B/ with config gives B/config. It and apIType are declared
     * above the constants so they are already assigned when those constants call getAbsoluteUrl.
     */
    public static  String API_HOST =System.getProperty("api.host", "https://api.example/v3/");

    /**
     * Used only for the 测试 type and, unlike API_HOST, never read from a system property.
     */
    public static  String API_TEST_HOST = "https://testapi.example/v3/";
    public static  String REST = "/rest/";



    /**
     * Concatenates without adding or removing slashes, so relativeUrl should not start with one or
     * the result gets a double slash.
     */
    public static String getAbsoluteUrl(String relativeUrl ) {
        LogUtil.d("url=" + relativeUrl);
        String s = null;

        // A null apIType makes this switch throw NullPointerException; enum values without their
        // own case fall to the default arm and use API_HOST.
        switch (apIType) {
            case 开发:
                s = "http://192.168.1.122:8080/v3/" + relativeUrl;
                break;
            case 测试:
                s =API_TEST_HOST  + relativeUrl;
                break;
            case 正式:
                s = API_HOST + relativeUrl;
                break;
            default:
                s = API_HOST + relativeUrl;
        }
        return s;
    }
    /**
     * 获取引导页
     */
    public static final String  GUIDEPAGE= getAbsoluteUrl("guidepage");
    /**
     * 获取配置信息
     */
    public static final String  CONFIG= getAbsoluteUrl("config");
    /**
     * 获取提示框
     */
    public static final String GETSWEETALERT= getAbsoluteUrl("GetSweetAlert");
    /**
     * 获取消息中心
     */
    public static  final String GETMESSAGECENTER=getAbsoluteUrl("messages");
    /**
     * 获取消息详情
     */
    public static  final String GETMESSAGECENTERDETAIL=getAbsoluteUrl("message");
    /**
     * 获取活动
     */
    public static  final String ACTIVEENTER=getAbsoluteUrl("events");
    /**
     * 获取活动详情
     */
    public static  final String ACTIVEDETAIL=getAbsoluteUrl("event");
    /**
     * 保存费用
     */
    public static  final String SAVEEXPENSE =getAbsoluteUrl("expense");
    /**
     * 进行中的行程
     */
    public static  final String UNDERWAY =getAbsoluteUrl("order/underway");
    /**
     * 申请提现
     */
    public static  final String WITHDRAWALS =getAbsoluteUrl("withdrawals");
    /**
     * 上传文件
     */
    public static  final String UPLOADFILE =getAbsoluteUrl("uploadfile");
    /**
     * 获取用户信息
     */
    public static  final String GETUSERINFO =getAbsoluteUrl("getuserinfo");
    /**
     * 身份认证
     */
    public static  final String IDENTITYAUTHENTICATION =getAbsoluteUrl("identityauthentication");
    /**
     * 获取未读消息数
     */
    public static  final String UNREADCOUNT =getAbsoluteUrl("unread/count");
    /**
     * 获取报价信息
     */
    public static  final String GETCARPRICES =getAbsoluteUrl("getcarprices");
    /**
     * 获取费用记录
     */
    public static  final String GETEXPENSE =getAbsoluteUrl("getexpense");
    /**
     * 删除消息
     */
    public static  final String DELMESSAGE =getAbsoluteUrl("delmessage");
    /**
     *支付保证金
     */
    public static  final String DEPOSIT =getAbsoluteUrl("deposit/pay");
    /**
     *获取保证金数据
     */
    public static  final String GETDEPOSITS =getAbsoluteUrl("getdeposits");

    /**
     * 获取退保证金结果
     */
    public static  final String GETRETURNDEPOSITRESULT= getAbsoluteUrl("getReturnDepositResult");
    /**
     * 退保证金
     */
    public static  final String RETURNDEPOSIT= getAbsoluteUrl("ReturnDeposit");
    /**
     * 后付款支付接口
     */
    public static  final String POSTPAID_PAY= getAbsoluteUrl("postpaid/pay");
    /**
     * 获取后付款金额
     */
    public static  final String GETPOSTPAID= getAbsoluteUrl("getPostpaid");
}
