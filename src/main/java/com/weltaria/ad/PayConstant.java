/*
 * Holds the static pay configuration: the in-game pay items and the per-store credentials. The
 * four PayItem arrays are parallel, so index i in each one describes the same item. For example,
 * index 0 is id "junqi_6", title "60钻石" and price "6.00". The key and secret groups that follow
 * are plain constants, and no code in this class reads them.
 */
package com.weltaria.ad;

public class PayConstant {

	/**
	 * 计费点配置
	 */
	public static final String[] PayItemIds = {
			"junqi_6",
			"junqi_12",
			"junqi_30",
			"junqi_68",
			"junqi_removeAds_10"
			};
	/**
	 * Display titles, matched to PayItemIds by position. Adding or removing an item means editing
	 * all four arrays at the same index, or the lookups by position will pair the wrong values.
	 */
	public static final String[] PayItemTitles = {
			"60钻石",
			"120钻石",
			"300钻石",
			"680钻石",
			"去广告"
			};
	/**
	 * Descriptions in the same order as PayItemIds. The last entry has a trailing comma, which
	 * Java allows and which does not add an extra element.
	 */
	public static final String[] PayItemDescs = {
			"6元购买60钻石，再多送10钻石",
			"12元购买120钻石，再多送28钻石",
			"30元购买300钻石，再多送88钻石",
			"68元购买680钻石，再多送268钻石",
			"去除游戏中出现的广告",
			};
	/**
	 * Prices are kept as two-decimal strings, not numbers. The last item, "junqi_removeAds_10", is
	 * priced "12.00", so the number in an id is not always its price.
	 */
	public static final String[] PayItemPrices = {
			"6.00",
			"12.00",
			"30.00",
			"68.00",
			"12.00"
			};
	
	
	/**
	 * 华为 信息
	 */
	public static final String HUAWEI_APP_ID = "YOUR_HUAWEI_APP_ID";
	public static final String HUAWEI_APP_SECRET = "YOUR_HUAWEI_APP_SECRET";
	/**
	 * Kept as one constant string, so it must be replaced whole if the key changes.
	 */
	public static final String HUAWEI_PAY_RSA_PUBLIC = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjTtabWYrNz6vOiEFyFjIkzOhKnEHV54UXEeo4uhaZRy+YTNcodO5KiwruqDF4Eu2E3/nQY1+qh7WPEhiqK9qjc1j5r+Q7x3/OY8DT2+PrR1cxj2PwHHAFV7K/TgELXvUN45e6b5yc3O9tkcTmkq4+dqsO7JqOLiHbkGdcEXNhwYy7VIQ9hpn0GbpgYYKivxhvMcQqUgzrCfNSycWCz0TP6L3wLmh04AkzjeMvMXiM/x0b0Ha3IjTtVzw4J4ArR56D8uiaIinY+F1YjRFOvbHU6TUCFaPTAZau/mh0eRywh72btzr8hzYSZkX39reWlMTgZ7QM4f/I8Gt7/tLpDi/WQIDAQAB";

	/**
	 * ALI 信息
	 */
	public static final String Ali_GameID = "YOUR_ALI_GAME_ID";
	public static final String Ali_ApiKey = "YOUR_ALI_API_KEY";
	
	/**
	 * MEIZU 信息
	 */
	public static final String MEIZU_ID = "YOUR_MEIZU_ID";
	public static final String MEIZU_KEY = "YOUR_MEIZU_KEY";
	public static final String MEIZU_SECRET = "YOUR_MEIZU_SECRET";
	
	/**
	 * JINLI 信息
	 */
    public static final String JINLI_API_KEY = "YOUR_JINLI_API_KEY";
    public static final String JINLI_PRIVATE_KEY = "YOUR_JINLI_PRIVATE_KEY";

	/**
	 * Coolpad 信息（酷派支付） 
	 */
	public static final String CoolPad_APP_ID = "YOUR_COOLPAD_APP_ID";
    public static final String CoolPad_App_Key = "YOUR_COOLPAD_APP_KEY";
    public static final String CoolPad_Pay_Key = "YOUR_COOLPAD_PAY_KEY";    
    
    /**
     * vivo 信息
     */
    public static final String VIVO_CP_ID = "YOUR_VIVO_CP_ID";
    public static final String VIVO_APP_ID = "YOUR_VIVO_APP_ID";
    public static final String VIVO_APP_KEY = "YOUR_VIVO_APP_KEY";
    
    /**
     * OPPO 信息
     */
    public static final String OPPO_APP_ID = "YOUR_OPPO_APP_ID";
    public static final String OPPO_APP_KEY = "YOUR_OPPO_APP_KEY";
    public static final String OPPO_APP_SECRET = "YOUR_OPPO_APP_SECRET";

	/**
	 * 安智 信息
	 */
	public static final String AnZhi_Key = "";
	public static final String AnZhi_SECRET = "";

	/**
	 * 小米 信息
	 */
	public static final String XIAOMI_APPID = "YOUR_XIAOMI_APPID";
	public static final String XIAOMI_APPKEY = "YOUR_XIAOMI_APPKEY";
	//根据小米不同的应用调整密钥
	public static final String XIAOMI_SECRET = "YOUR_XIAOMI_SECRET";

	/*
	 * SogoPay相关内容
	 */
	public static final String SOGO_KEY_ID = "XXXXXX";

}
