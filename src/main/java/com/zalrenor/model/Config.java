/*
 * Bundles display text and links for the app: example images for identity and driving licence
 * uploads, descriptions of remote car functions, pickup instructions, the helpline and its note,
 * sharing text and link, and prompts for annual rent and recharge. Each of the sixteen fields is a
 * String with a plain getter and setter and no checks, so any field left unset reads as null.
 */
package com.zalrenor.model;

/**
 * 配置信息
 */
public class Config {
    
    /**
     * Field names start with a capital letter while setter parameters are lower case, which lets
     * the setters assign without using this.
     */
    private String DrivingLicenseExample;//驾驶证图例
    private String IdentityReverseExample;//身份证反面图例
    private String IdentityFrontExample;//身份证正面图例
    /**
     * Third identity image example, for the hand-held card, kept alongside the front and reverse
     * examples above.
     */
    private String IdentityHandExample;//身份证手持图例
    /**
     * The next three fields describe remote car functions: searching for the car, fortifying and
     * disarming.
     */
    private String RemoteSearchDescription;//遥控寻车说明
    private String FortifiedDescription;//设防说明
    private String DisarmedDescription;//撤防
    private String TouchKeyboardDescription;//触摸键盘说明
    private String PickUpCarDescription;//取车说明
    /**
     * Helpline holds the number itself, and HelplineDescription keeps its explanatory text
     * separately.
     */
    private String Helpline;//客服电话
    /**
     * Prompt for the identity verification page, kept separate from the example images.
     */
    private String IdentityPrompt;//认证页面提示语
    private String HelplineDescription;//客服电话说明
    /**
     * Share text and share link are separate fields, so changing one leaves the other as it was.
     */
    private String ShareContent;//分享内容
    private String ShareUrl;//分享链接
    private String AnnualRentPrompt;//年租提示
    private String RechargePrompt;//充值提示
    
    /**
     * Accessors follow a different order from the fields, so find them by name rather than by
     * position when adding a new one.
     */
    public String getRechargePrompt() {
		return RechargePrompt;
	}
	public void setRechargePrompt(String rechargePrompt) {
		RechargePrompt = rechargePrompt;
	}
	public String getAnnualRentPrompt() {
		return AnnualRentPrompt;
	}
	public void setAnnualRentPrompt(String annualRentPrompt) {
		AnnualRentPrompt = annualRentPrompt;
	}
	public String getShareUrl() {
		return ShareUrl;
	}
	public void setShareUrl(String shareUrl) {
		ShareUrl = shareUrl;
	}
	public String getShareContent() {
		return ShareContent;
	}
	public void setShareContent(String shareContent) {
		ShareContent = shareContent;
	}
	public String getHelpline() {
        return Helpline;
    }
    public void setHelpline(String helpline) {
        Helpline = helpline;
    }
    public String getPickUpCarDescription() {
        return PickUpCarDescription;
    }
    public void setPickUpCarDescription(String pickUpCarDescription) {
        PickUpCarDescription = pickUpCarDescription;
    }
    public String getTouchKeyboardDescription() {
        return TouchKeyboardDescription;
    }
    public void setTouchKeyboardDescription(String touchKeyboardDescription) {
        TouchKeyboardDescription = touchKeyboardDescription;
    }
    public String getDisarmedDescription() {
        return DisarmedDescription;
    }
    public void setDisarmedDescription(String disarmedDescription) {
        DisarmedDescription = disarmedDescription;
    }
    public String getFortifiedDescription() {
        return FortifiedDescription;
    }
    public void setFortifiedDescription(String fortifiedDescription) {
        FortifiedDescription = fortifiedDescription;
    }
    public String getRemoteSearchDescription() {
        return RemoteSearchDescription;
    }
    public void setRemoteSearchDescription(String remoteSearchDescription) {
        RemoteSearchDescription = remoteSearchDescription;
    }
    public String getHelplineDescription() {
        return HelplineDescription;
    }
    public void setHelplineDescription(String helplineDescription) {
        HelplineDescription = helplineDescription;
    }
    public String getIdentityPrompt() {
        return IdentityPrompt;
    }
    public void setIdentityPrompt(String identityPrompt) {
        IdentityPrompt = identityPrompt;
    }
    public String getIdentityFrontExample() {
        return IdentityFrontExample;
    }
    public void setIdentityFrontExample(String identityFrontExample) {
        IdentityFrontExample = identityFrontExample;
    }
    public String getIdentityReverseExample() {
        return IdentityReverseExample;
    }
    public void setIdentityReverseExample(String identityReverseExample) {
        IdentityReverseExample = identityReverseExample;
    }
    public String getDrivingLicenseExample() {
        return DrivingLicenseExample;
    }
    public void setDrivingLicenseExample(String drivingLicenseExample) {
        DrivingLicenseExample = drivingLicenseExample;
    }
    public String getIdentityHandExample() {
        return IdentityHandExample;
    }
    public void setIdentityHandExample(String identityHandExample) {
        IdentityHandExample = identityHandExample;
    }
}
