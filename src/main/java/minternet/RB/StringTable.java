/*
 * Holds every user-visible string and the about, help and intro resource paths as static fields,
 * which start out English. Building a StringTable picks a language code, either from the parent's
 * languageSetting or, when that is LANG_NULL, from the device locale, and overwrites the fields
 * with that language's set. Because the fields are static, each later reader sees the new values,
 * but readers that copied them earlier do not; StartScreen, for example, reads them once in its
 * constructor, so a StringTable must be built before such screens. setLanguageCode saves a code as
 * a four-byte int in record 1 of the "RedBlueLang" record store.
 */
package minternet.RB;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class StringTable {

	/**
	 * LANG_NULL means no language has been chosen; the constructor then falls back to the locale,
	 * and getLanguageCode returns it on any failure.
	 */
	public static final int LANG_NULL = 0;
	public static final int LANG_ENG = 1;
	public static final int LANG_TRADITIONAL_CHI = 2;
	public static final int LANG_SIMPLIFIED_CHI = 3;

	
	/**
	 * setLanguageCode changes this at once, but the string fields are reassigned only by the
	 * constructor.
	 */
	public static int langCode;

	/**
	 * These initial values equal the English branch, so the strings are usable before any
	 * StringTable exists.
	 */
	public static String strContinue = "Continue";
	public static String strNewGame = "New game";
	public static String strMovement = "Movement";
	public static String strExit = "Exit";
	public static String strSmart = "Smart";
	public static String strStandard = "Standard";
	public static String strHallOfFame = "Hall of fame";
	public static String strOn = "On";
	public static String strOff = "Off";
	public static String strSound = "Sound";
	public static String strSettings = "Settings";
	public static String strOk = "Ok";
	public static String strCancel = "Cancel";
	public static String strHelp = "Instructions";
	public static String strAbout = "About";
	public static String strBack = "Back";
	public static String strYou = "You";
	public static String strSelect = "Select";
	public static String strComputer = "Phone";
	public static String strPause = "Pause";
	public static String strBothWin = "Both win";
	public static String strYouWin = "You win";
	public static String strYouLost = "You lose";
	public static String strYouPass = "You passed";
	public static String strComputerPass = "Phone passed";
	public static String strHighScore = "High scores";
	public static String strPleaseEnterYourName = "Please enter your name";
	public static String strLanguage = "Language";
	public static String strAutomatic = "Automatic";
	public static String strEnglish = "English";
	public static String strTraditionalChinese = "Traditional Chinese";
	public static String strSimplifiedChinese = "Simplified Chinese";
	public static String strChangeLanguage = "The game must be restarted before the language setting takes effect.";
	public static String strSoundOn = " on";
	public static String strSoundOff = " off";
	public static String strSelected = " selected";

	/**
	 * Only the two Chinese branches reassign these paths; the English branch leaves whatever value
	 * they already hold.
	 */
	public static String RES_ABOUT_FILE = "/about_en.txt";
	public static String RES_HELP_FILE = "/help_en.txt";
	public static String RES_INTRO_FILE = "/intro_en.txt";

	/**
	 * Example: languageSetting 0 and locale "zh-HK" give langCode 2, so the Traditional Chinese
	 * strings and the zh-TW files are used. A code other than 1, 2 or 3 matches no branch and
	 * leaves every field as it was.
	 */
	public StringTable(RBMIDlet parent) {
		
		if (parent.languageSetting == LANG_NULL) {
			langCode = getSystemLanguageCode();
		} else {
			langCode = parent.languageSetting;
		}

		if (langCode == LANG_ENG) {
			strContinue = "Continue";
			strNewGame  = "New game";
			strMovement = "Movement";
			strExit = "Exit";
			strSmart = "Smart";
			strStandard = "Standard";
			strHallOfFame = "Hall of fame";
			strOn = "On";
			strOff = "Off";
			strSound = "Sound";
			strSettings = "Settings";
			strOk = "Ok";
			strCancel = "Cancel";
			strHelp = "Instructions";
			strAbout = "About";
			strBack = "Back";
			strYou = "You";
			strSelect = "Select";
			strComputer = "Phone";
			strPause = "Pause";
			strBothWin = "Both win";
			strYouWin = "You win";
			strYouLost = "You lose";
			strYouPass = "You passed";
			strComputerPass = "Phone passed";
			strHighScore = "High scores";
			strPleaseEnterYourName = "Please enter your name";
			strLanguage = "Language";
			strAutomatic = "Automatic";
			strEnglish = "English";
			strTraditionalChinese = "Traditional Chinese";
			strSimplifiedChinese = "Simplified Chinese";
			strChangeLanguage = "The game must be restarted before the language setting takes effect.";
			strSoundOn = " on";
			strSoundOff = " off";
			strSelected = " selected";
		} else if (langCode == LANG_TRADITIONAL_CHI) { // Traditional Chinese
			strContinue = "\u7e7c\u7e8c";
			strNewGame  = "\u65b0\u904a\u6232";
			strMovement = "\u79fb\u52d5\u65b9\u5f0f";
			strExit = "\u9000\u51fa";
			strSmart = "\u667a\u80fd";
			strStandard = "\u6a19\u6e96";
			strHallOfFame = "\u6700\u9ad8\u5206";
			strOn = "\u958b";
			strOff = "\u95dc";
			strSound = "\u904a\u6232\u97f3";
			strSettings = "\u8a2d\u5b9a";
			strOk = "\u78ba\u5b9a";
			strCancel = "\u53d6\u6d88";
			strHelp = "\u904a\u6232\u898f\u5247\u8aaa\u660e";
			strAbout = "\u95dc\u65bc";
			strBack = "\u8fd4\u56de";
			strYou = "\u73a9\u5bb6";
			strSelect = "\u9078\u64c7";
			strComputer = "\u96fb\u8a71";
			strPause = "\u66ab\u505c";
			strBothWin = "\u548c\u5c40";
			strYouWin = "\u52dd";
			strYouLost = "\u8ca0";
			strYouPass = "\u73a9\u5bb6\u68c4\u6b0a";
			strComputerPass = "\u96fb\u8a71\u68c4\u6b0a";
			strHighScore = "\u6700\u9ad8\u5f97\u5206";
			strPleaseEnterYourName = "\u8acb\u8f38\u5165\u59d3\u540d";
			strLanguage = "\u8a9e\u8a00";
			strAutomatic = "\u81ea\u52d5";
			strEnglish = "\u82f1\u8a9e";
			strTraditionalChinese = "\u7e41\u9ad4\u4e2d\u6587";
			strSimplifiedChinese = "\u7c21\u9ad4\u4e2d\u6587";
			strChangeLanguage = "\u5fc5\u9808\u91cd\u65b0\u555f\u52d5\u904a\u6232\u4f7f\u8f49\u63db\u8a9e\u8a00\u751f\u6548";
			strSoundOn = "\u5df2\u958b";
			strSoundOff = "\u5df2\u95dc";
			strSelected = "\u5df2\u9078";

			RES_ABOUT_FILE = "/about_zh-TW.txt";
			RES_HELP_FILE = "/help_zh-TW.txt";
			RES_INTRO_FILE = "/intro_zh-TW.txt";
		} else if (langCode == LANG_SIMPLIFIED_CHI) { // Simplified Chinese
			strContinue = "\u7ee7\u7eed";
			strNewGame = "\u65b0\u6e38\u620f";
			strMovement = "\u79fb\u52d5\u65b9\u5f0f";
			strExit = "\u9000\u51fa";
			strSmart = "\u667a\u80fd";
			strStandard = "\u6807\u51c6";
			strHallOfFame = "\u6700\u9ad8\u5206";
			strOn = "\u5f00";
			strOff = "\u5173";
			strSound = "\u6e38\u620f\u97f3";
			strSettings = "\u8bbe\u7f6e";
			strOk = "\u786e\u5b9a";
			strCancel = "\u53d6\u6d88";
			strHelp = "\u6e38\u620f\u89c4\u5219\u8bf4\u660e";
			strAbout = "\u5173\u4e8e";
			strBack = "\u8fd4\u56de";
			strYou = "\u73a9\u5bb6";
			strSelect = "\u9009\u62e9";
			strComputer = "\u7535\u8bdd";
			strPause = "\u6682\u505c";
			strBothWin = "\u548c\u5c40";
			strYouWin = "\u80dc";
			strYouLost = "\u8d1f";
			strYouPass = "\u73a9\u5bb6\u5f03\u6743";
			strComputerPass = "\u7535\u8bdd\u5f03\u6743";
			strHighScore = "\u6700\u9ad8\u5f97\u5206";
			strPleaseEnterYourName = "\u8bf7\u8f93\u5165\u59d3\u540d";
			strLanguage = "\u8bed\u8a00";
			strAutomatic = "\u81ea\u52a8";
			strEnglish = "\u82f1\u8bed";
			strTraditionalChinese = "\u7e41\u4f53\u4e2d\u6587";
			strSimplifiedChinese = "\u7b80\u4f53\u4e2d\u6587";
			strChangeLanguage = "\u5fc5\u987b\u91cd\u65b0\u542f\u52a8\u6e38\u620f\u4f7f\u8f6c\u53d8\u8bed\u8a00\u751f\u6548";
			strSoundOn = "\u5df2\u5f00";
			strSoundOff = "\u5df2\u5173";
			strSelected = "\u88ab\u9009";

			RES_ABOUT_FILE = "/about_zh-CN.txt";
			RES_HELP_FILE = "/help_zh-CN.txt";
			RES_INTRO_FILE = "/intro_zh-CN.txt";
		}
	}
	
	/**
	 * Reads the saved code from record 1, creating the store if needed. An empty store is first
	 * seeded with the system code, so a first run returns the locale-based code. Any exception is
	 * printed and yields LANG_NULL.
	 */
	private int getLanguageCode() {
		try {
			RecordStore rs = RecordStore.openRecordStore("RedBlueLang", true);
			if (rs == null) {
				return LANG_NULL;
			}
			
			// Checks for any existing profile record
			if (rs.getNumRecords() < 1) {
				// The record holds one int written by DataOutputStream, four bytes in big-endian
				// order, which readInt below decodes the same way.
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream dataOut = new DataOutputStream(bytes);
				dataOut.writeInt(getSystemLanguageCode());
				
				rs.addRecord(bytes.toByteArray(), 0, bytes.size());
				// The store is closed and reopened after adding the record, and record 1 is read
				// from the new handle.
				rs.closeRecordStore();
				rs = RecordStore.openRecordStore("RedBlueLang", true);
			}

			// Record 1 is the first record ID in a new store, which is why the seed record above
			// is read back from there.
			byte[] record = rs.getRecord(1);
			DataInputStream in =
					new DataInputStream(new ByteArrayInputStream(record));
			return in.readInt();
		} catch (Exception exp) {
			System.out.println(exp);
		}
		return LANG_NULL;
	}
	
	/**
	 * The four-byte record written here is the same layout getLanguageCode reads. Only langCode
	 * changes in memory; the string fields keep their current language.
	 */
	public static void setLanguageCode(int code) {
		langCode = code;
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("RedBlueLang", true);
			if (rs == null) {
				return;
			}
			
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(bytes);
			dataOut.writeInt(langCode);
			
			// setRecord needs record 1 to exist already. If it does not, the exception is printed
			// and the store is still closed.
			rs.setRecord(1, bytes.toByteArray(), 0, bytes.size());
		} catch (Exception exp) {
			System.out.println(exp);
		} finally {
			try { if (rs != null) rs.closeRecordStore(); } catch (Exception exp) { System.out.println(exp); }
		}
	}
	
	/**
	 * Matching is exact and case-sensitive: "zh-TW" and "zh-HK" give LANG_TRADITIONAL_CHI and
	 * "zh-CN" gives LANG_SIMPLIFIED_CHI. A null locale or anything else, such as "zh" or "zh_CN",
	 * gives LANG_ENG, so this method never returns LANG_NULL.
	 */
	public static int getSystemLanguageCode() {
		String locale = System.getProperty("microedition.locale");
		if (locale == null)
			return LANG_ENG;
		else if (locale.equals("zh-TW") || locale.equals("zh-HK"))
			return LANG_TRADITIONAL_CHI;
		else if (locale.equals("zh-CN"))
			return LANG_SIMPLIFIED_CHI;
		else
			return LANG_ENG;
	}
}
