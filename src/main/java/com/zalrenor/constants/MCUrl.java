/*
 * Builds every request address used by the protocol tasks as a static final String. Most entries
 * pass a lowercase path to SeverUrl.getAbsoluteUrl. Entries already defined in SeverUrl reuse that
 * value directly. All values are computed once, when MCUrl is first loaded, so they never change
 * during the process.
 */
package com.zalrenor.constants;

import com.zalrenor.api.SeverUrl;

/**
 * 协议 Task 使用的接口地址。与 SeverUrl 重名的接口直接取 SeverUrl 的值，
 * 其余的路径为常量名的小写，都经由 SeverUrl.getAbsoluteUrl 拼在同一个服务器地址上。
 */
public class MCUrl {

    /**
     * Each getAbsoluteUrl call runs in the class initializer. The address it returns at that
     * moment is fixed for the life of the process.
     */
    public static final String ADDCARCHECKITEMS = SeverUrl.getAbsoluteUrl("addcarcheckitems");
    public static final String ADDORUPDATEADDRESS = SeverUrl.getAbsoluteUrl("addorupdateaddress");
    public static final String ADDORUPDATEINVOICETITLE = SeverUrl.getAbsoluteUrl("addorupdateinvoicetitle");
    public static final String ADDRENEWORDER = SeverUrl.getAbsoluteUrl("addreneworder");
    public static final String ADDRENTCARORDER = SeverUrl.getAbsoluteUrl("addrentcarorder");
    public static final String ARTICLES = SeverUrl.getAbsoluteUrl("articles");
    public static final String BALANCEPAY = SeverUrl.getAbsoluteUrl("balancepay");
    public static final String BALANCERECHARGE = SeverUrl.getAbsoluteUrl("balancerecharge");
    public static final String CANCELORDER = SeverUrl.getAbsoluteUrl("cancelorder");
    /**
     * CAPTCHA and GETCAPTCHA send different paths, "captcha" and "getcaptcha"; they are separate
     * addresses.
     */
    public static final String CAPTCHA = SeverUrl.getAbsoluteUrl("captcha");
    public static final String CHECKVERIFICATIONCODE = SeverUrl.getAbsoluteUrl("checkverificationcode");
    /**
     * Same value as SeverUrl.CONFIG, not rebuilt from a path here.
     */
    public static final String CONFIG = SeverUrl.CONFIG;
    public static final String CONFIRM = SeverUrl.getAbsoluteUrl("confirm");
    public static final String DELINVOICETITLE = SeverUrl.getAbsoluteUrl("delinvoicetitle");
    public static final String DELSENDADDRESS = SeverUrl.getAbsoluteUrl("delsendaddress");
    public static final String FILTERINFO = SeverUrl.getAbsoluteUrl("filterinfo");
    public static final String GETALLADDRESS = SeverUrl.getAbsoluteUrl("getalladdress");
    public static final String GETALLBANKS = SeverUrl.getAbsoluteUrl("getallbanks");
    public static final String GETALLILLEGAL = SeverUrl.getAbsoluteUrl("getallillegal");
    public static final String GETALLINVOICEINFO = SeverUrl.getAbsoluteUrl("getallinvoiceinfo");
    public static final String GETALLINVOICETITLE = SeverUrl.getAbsoluteUrl("getallinvoicetitle");
    /**
     * GETALLORDER, GETORDER and GETPAGEORDER are three distinct paths; choose the one matching the
     * task, not by a similar name.
     */
    public static final String GETALLORDER = SeverUrl.getAbsoluteUrl("getallorder");
    public static final String GETALLSENDADDRESS = SeverUrl.getAbsoluteUrl("getallsendaddress");
    public static final String GETAROUNDPARKCAR = SeverUrl.getAbsoluteUrl("getaroundparkcar");
    public static final String GETCAPTCHA = SeverUrl.getAbsoluteUrl("getcaptcha");
    public static final String GETCAR = SeverUrl.getAbsoluteUrl("getcar");
    public static final String GETCARCHECKITEMS = SeverUrl.getAbsoluteUrl("getcarcheckitems");
    public static final String GETCARDOORSTATUS = SeverUrl.getAbsoluteUrl("getcardoorstatus");
    public static final String GETCARINFO = SeverUrl.getAbsoluteUrl("getcarinfo");
    /**
     * Taken from SeverUrl.GETCARPRICES, unlike the other price paths such as getdaysprices and
     * gethoursprices, which are built here.
     */
    public static final String GETCARPRICES = SeverUrl.GETCARPRICES;
    public static final String GETCOUPONS = SeverUrl.getAbsoluteUrl("getcoupons");
    public static final String GETDAYSPRICES = SeverUrl.getAbsoluteUrl("getdaysprices");
    public static final String GETFILTERCARLIST = SeverUrl.getAbsoluteUrl("getfiltercarlist");
    public static final String GETFUELBILLS = SeverUrl.getAbsoluteUrl("getfuelbills");
    public static final String GETHOURSPRICES = SeverUrl.getAbsoluteUrl("gethoursprices");
    public static final String GETINTEGRAL = SeverUrl.getAbsoluteUrl("getintegral");
    public static final String GETINTEGRALLOG = SeverUrl.getAbsoluteUrl("getintegrallog");
    public static final String GETNAVIGATION = SeverUrl.getAbsoluteUrl("getnavigation");
    public static final String GETORDER = SeverUrl.getAbsoluteUrl("getorder");
    public static final String GETORDERCONFIG = SeverUrl.getAbsoluteUrl("getorderconfig");
    public static final String GETORDERILLEGAL = SeverUrl.getAbsoluteUrl("getorderillegal");
    public static final String GETORDERTIME = SeverUrl.getAbsoluteUrl("getordertime");
    public static final String GETPAGEORDER = SeverUrl.getAbsoluteUrl("getpageorder");
    public static final String GETRENEWPRICES = SeverUrl.getAbsoluteUrl("getrenewprices");
    public static final String GETSTARTPAGE = SeverUrl.getAbsoluteUrl("getstartpage");
    public static final String GETSTATEMENTINFO = SeverUrl.getAbsoluteUrl("getstatementinfo");
    public static final String GETTRANSACTIONLOG = SeverUrl.getAbsoluteUrl("gettransactionlog");
    /**
     * Same value as SeverUrl.GETUSERINFO.
     */
    public static final String GETUSERINFO = SeverUrl.GETUSERINFO;
    public static final String GIFTCARDSRECHARGE = SeverUrl.getAbsoluteUrl("giftcardsrecharge");
    /**
     * The constant name is mixed case, but the path is the all-lowercase "getprepaynumtask".
     */
    public static final String GetPrepayNumTask = SeverUrl.getAbsoluteUrl("getprepaynumtask");
    /**
     * Same value as SeverUrl.IDENTITYAUTHENTICATION.
     */
    public static final String IDENTITYAUTHENTICATION = SeverUrl.IDENTITYAUTHENTICATION;
    public static final String INFOCHECK = SeverUrl.getAbsoluteUrl("infocheck");
    public static final String LOGIN = SeverUrl.getAbsoluteUrl("login");
    public static final String LOGOUT = SeverUrl.getAbsoluteUrl("logout");
    public static final String ORDERQUERY = SeverUrl.getAbsoluteUrl("orderquery");
    public static final String OTHERLOGINREGISTER = SeverUrl.getAbsoluteUrl("otherloginregister");
    /**
     * Mixed-case constant; the path sent is "qqlogin".
     */
    public static final String QQLogin = SeverUrl.getAbsoluteUrl("qqlogin");
    public static final String QUERYCARINFO = SeverUrl.getAbsoluteUrl("querycarinfo");
    public static final String RECHARGE = SeverUrl.getAbsoluteUrl("recharge");
    public static final String RECHARGEAMOUNT = SeverUrl.getAbsoluteUrl("rechargeamount");
    public static final String RECHARGECONFIGS = SeverUrl.getAbsoluteUrl("rechargeconfigs");
    public static final String REGISTER = SeverUrl.getAbsoluteUrl("register");
    public static final String RENTSTATUS = SeverUrl.getAbsoluteUrl("rentstatus");
    public static final String RETRIEVAL = SeverUrl.getAbsoluteUrl("retrieval");
    public static final String RETURNCAR = SeverUrl.getAbsoluteUrl("returncar");
    public static final String SEARCHNEARADDRESS = SeverUrl.getAbsoluteUrl("searchnearaddress");
    public static final String SETPASSWORD = SeverUrl.getAbsoluteUrl("setpassword");
    public static final String SHAREGETCOUPON = SeverUrl.getAbsoluteUrl("sharegetcoupon");
    /**
     * Mixed-case constant; the path sent is "sinalogin".
     */
    public static final String SinaLogin = SeverUrl.getAbsoluteUrl("sinalogin");
    public static final String UPDATEORDER = SeverUrl.getAbsoluteUrl("updateorder");
    /**
     * Same value as SeverUrl.UPLOADFILE.
     */
    public static final String UPLOADFILE = SeverUrl.UPLOADFILE;
    public static final String VERSIONUPDATE = SeverUrl.getAbsoluteUrl("versionupdate");
    /**
     * Same value as SeverUrl.WITHDRAWALS.
     */
    public static final String WITHDRAWALS = SeverUrl.WITHDRAWALS;
    /**
     * Mixed-case constant; the path sent is "weixinlogin".
     */
    public static final String WeiXinLogin = SeverUrl.getAbsoluteUrl("weixinlogin");
}
