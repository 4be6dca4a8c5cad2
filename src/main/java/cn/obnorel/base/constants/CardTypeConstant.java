package cn.obnorel.base.constants;

/**
 * Provider codes. UserCardDao filters the provider column by these same numbers written as
 * strings, so change both together.
 */
public class CardTypeConstant {

	public static int kChinaNetCard = 3;//中国网通
	public static int kChinaUnicomCard = 2;//中国联通
	public static int kChinaMobileCard = 1;//中国移动
	
	public static int kGameCard = 4;//游戏卡
	public static int kCouponsCard = 5;//优惠券
	public static int kHuaFeiCard = 6;//话费
	public static int kPCCWCard = 7;//惠电信
	
	public static int kLotterySSQ = 8;//双色球
	public static int kLotterySports = 9;//竞彩
	
	public static int kShoppingCard = 10;
	
	public static int kInternationalWiFiCard = 11;//国际上网卡
}
