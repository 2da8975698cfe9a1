/*
 * Holds the app's shared constants. These are string keys for settings stored in the activity's
 * private SharedPreferences, audio asset file names, integer option codes that say which setting
 * opened an unlock dialog, and a few numeric tuning values. The settings screen reads and writes
 * preferences through these keys and compares dialog reasons against the option codes. Each key
 * must therefore stay exactly the same between the code that writes a value and the code that
 * reads it.
 */
package com.elneria.migrainerelief;

public class SettingKeys{

	/**
	 * These are preference keys. Renaming one strands any value already saved under the old
	 * string, and reads then return their default argument. In the settings screen, for example,
	 * instructionsOn falls back to true and hypnoticEnabled to false.
	 */
	public static String 	instructionsOn = "Instructions_On";
	public static String 	applyInstructions = "Apply_Instructions";
	public static String 	backgroundDelayName = "Background_Delay_Name";
	public static String 	backgroundDelayPicker = "Background_Delay_Picker";
	public static String 	backgroundDelay = "Background_Delay";
	public static String 	backgroundVolume = "Background_volume";
	public static String 	hypnoticEnabled = "Hypnotic_Enabled";
	public static String 	hypnoticVolume = "Hypnotic_volume";
	/**
	 * Stored as an int play count. The settings screen shows -1 as unlimited and 1, 2 and 3 as
	 * once, twice and three times. onOptionChanged resets it to 1.
	 */
	public static String 	voiceLoop = "Voice_Loop";
	public static String 	repeatInduction = "Repeat_Induction";
	public static String 	voiceVolume = "Voice_volume";
	public static String 	backgroundMusic = "Background_Music";
	public static String 	inductionMusic = "Induction_Music";
	public static String 	purchasedPro = "Purchased_Pro";
	public static String  awakenOn = "Awaken_On";
	public static String  sessionCount = "Session Count";

	public static String 	rewardTimestamp = "Reward_Timestamp";
	/**
	 * A date pattern in SimpleDateFormat notation: two-digit day, two-digit month and four-digit
	 * year separated by dashes. It is a format, not a preference key.
	 */
	public static String  dateFormat = "dd-MM-yyyy";

	public static String moreVersion = "moreversion";
	public static String inductionVal = "induction_val";
	public static String showMoreSaleBadge = "showmoresalebadge";
	public static String showMoreNewBadge = "showmorenewbadge";
	public static String showShopNewBadge = "showshopnewbadge";
	public static String showShop = "show_shop";

	/**
	 * Audio asset file names, kept beside the keys so every caller uses a single spelling of each
	 * name.
	 */
	public static String hypnoticBoosterFile = "hypnotic_booster.m4a";
	public static String pureEmbraceFile = "pure_embrace.m4a";
	public static String instructionsFile = "instructions.m4a";
	public static String inductionAFile = "induction_a.m4a";
	public static String inductionBFile = "induction_b.m4a";
	public static String hypnoticSessionFile = "hypnotic_session.m4a";
	public static String awakenFile = "awaken.m4a";
	public static String floatingFile = "floating.m4a";
	public static String adriftFile = "adrift.m4a";
	public static String lettingGoFile = "letting_go.m4a";
	public static String brookFile = "brook.m4a";
	public static String beachFile = "beach.m4a";
	public static String rainFile = "rain.m4a";

	/**
	 * Option codes passed as unlockReason to UnlockDialog and compared with == in
	 * SettingsFragment.onOptionChanged. instructionsOption and boosterOption are the two matched
	 * there, so each must differ from every other code or the wrong branch runs.
	 */
	public static int instructionsOption = 84;
	public static int awakenOption = 85;
	public static int boosterOption = 851;
	public static int shareStripOption = 86;
	public static int shareSwitchOption = 87;
	public static int shareStripEnabledOption = 88;
	public static int coloredIconsOption = 89;
	public static int discountPopupOption = 90;
	public static int discountShowOption = 91;
	public static int showInstructionLinkOption = 92;
	public static int instructionLinkOption = 444;
	public static int unlockPopupOption = 122;

	public static String toShowUnlockPopup = "toshowunlockpopup";

	public static String noThanks = "nothanks";
	public static String optIn = "optin";
	public static String showSharingStripEvery = "showsharingstripevery";
	public static String discountPopupEnable = "discountpopup_enable";
	public static String discountShowOn = "discount_show_on";
	public static String instructionLinkUrl = "instructionlink_url";
	public static String showInstructionLink = "showinstructionlink";
	public static String showColoredIcons = "showcoloredicons";
	public static String shareStripEnabled = "sharestripenabled";

	public static String enjoyAppNo = "enjoyapp_no";
	public static String showSharingStarAfter = "showsharingstarafter";

	public static String toShowShareSwitch = "toshowshareswitch";
	public static String toShowShareStrip = "toshowsharestrip";

	public static String shopUrlOverride = "shopurloverride";
	public static String lastShopVersion = "lastshopversion";
	public static String lastMoreVersion = "lastmoreversion";

	public static String supportUrl = "support_url";
	public static String supportUrlEnable = "support_url_enable";

	public static String inAppReviewEnable = "inapp_review_enable";
	public static String askInAppReviewAfter = "ask_inapp_review_after";

	public static String awakenAfterEnding = "awaken_after_ending"; 
	public static String unlockShowOnStartup = "unlock_showonstartup"; 
	//----reward
	public static float rewardPeriodHours = 12f;
	public static float rewardMultiplier = 2f;
	public static String isRewardPeriod = "is_reward_period";

	//Mopub
	public static float mopubQuotaMultiplier = 2f;
	public static int mopubShowAfterLimit = 50;
	public static String mopubEnable = "mopub_enable";

	public static String mopubEarnedCount = "mopub_earned_count";
	public static String mopubQuota = "mopub_quota";
	public static String mopubShowAfter = "mopub_showafter";
	public static int sharingStarAfter = 185;
	
	public static int awakenEndingCount = 4;
	public static String ratingPopupShowOn = "rating_popup_show_on";
	public static String ratingPopupEnable = "rating_popup_enable";
	public static String enableFacebook = "enable_fb";
	public static String enableTwitter = "enable_twitter";
	public static String enableVk = "enable_vk";
	public static String enableLine = "enable_line";
	public static String enableWhatsapp = "enable_whatsapp";

	public static float enjoyAppScale = 2f;
	public static float lowVolumeRatio = 0.3f;
	public static float maxVolumeRatio = 3f;
	public static float reducedVolume = 0.4f;

	public static float defaultRatingScale = 1f;
}
