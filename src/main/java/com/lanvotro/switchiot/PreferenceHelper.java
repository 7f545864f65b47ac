/*
 * Wraps the app's default SharedPreferences in static typed getters and setters, each pair bound
 * to one fixed string key, plus two sync methods that copy a ListPreference's chosen label into
 * its summary. Every accessor opens the store through getPrefs, so all keys live in one shared
 * file, and each getter supplies its own fallback, returned whenever the key has never been
 * written. Setters take a fresh Editor from getEditor, put one value and commit it;
 * setInterstitialAdCount alone uses apply. Four key series (token list, Android list, name, state)
 * each hold twelve numbered slots, 0 to 11.
 */
package com.lanvotro.switchiot;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import java.util.Map;
import java.util.Set;

public final class PreferenceHelper {

    /**
     * Visits only keys that currently hold a stored value and hands each to the single-key
     * overload. A ListPreference whose value was never saved is not visited, so it keeps whatever
     * summary it already had.
     */
    public static void sync(PreferenceManager manager) {
        SharedPreferences sharedPreferences = manager.getSharedPreferences();
        Map<String, ?> allEntries = sharedPreferences.getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            sync(manager, entry.getKey());
        }
    }

    /**
     * Sets a ListPreference's summary to the label shown for its current value (getEntry) rather
     * than the raw value. For example, a stored value "b" whose entry is "Second" displays
     * "Second". findPreference yields null for keys not in the current hierarchy, and instanceof
     * is false for null, so unknown keys and non-list preferences are left unchanged.
     */
    public static void sync(PreferenceManager manager, String key) {
        Preference pref = manager.findPreference(key);
        if (pref instanceof ListPreference) {
            ListPreference listPref = (ListPreference) pref;
            pref.setSummary(listPref.getEntry());
        }
    }

    /**
     * Private constructor: with only static members, the class is not meant to be instantiated
     * from outside.
     */
    private PreferenceHelper() {
    }

    /**
     * Single entry point to storage for most accessors below; each call looks up the context's
     * default SharedPreferences, so every key read or written through getPrefs lands in the same
     * store.
     */
    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns a new Editor on each call, so every setter commits its one value on its own; two
     * setters called in a row make two separate writes, not a batch.
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        return getPrefs(context).edit();
    }

    /**
     * Returns an empty string when pref_Android has never been written.
     */
    public static String getAndroid(Context context) {
        return getPrefs(context).getString("pref_Android", "");

    }

    /**
     * Passing null to putString removes the key, after which getAndroid falls back to the empty
     * string again.
     */
    public static void setAndroid(Context context, String Android) {
        getEditor(context).putString("pref_Android", Android).commit();
    }

    /**
     * Returns null, not an empty set, when nothing is stored, so callers must check for null
     * before iterating. Under the SharedPreferences contract the returned Set must not be
     * modified; copy it before adding or removing elements.
     */
    public static Set<String> getTokenId(Context context) {
        return getPrefs(context).getStringSet("pref_tokenid", null);

    }

    /**
     * Replaces the whole set stored under pref_tokenid. Passing null removes the key, so
     * getTokenId returns null afterwards.
     */
    public static void setTokenId(Context context, Set<String> TokenId) {
        getEditor(context).putStringSet("pref_tokenid", TokenId).commit();
    }

    /**
     * Returns 0 when pref_tokennum is unset; this count is stored independently of the set and the
     * numbered slots, so nothing here keeps them in step.
     */
    public static int getTokenNum(Context context) {
        return getPrefs(context).getInt("pref_tokennum", 0);

    }

    public static void setTokenNum(Context context, int TokenNum) {
        getEditor(context).putInt("pref_tokennum", TokenNum).commit();
    }

    /**
     * Slot 0 of the twelve token strings pref_tokenlist0 through pref_tokenlist11; every slot
     * returns "-" when unset, so an unwritten slot can be told apart from one that holds a stored
     * empty string.
     */
    public static String getTokenList0(Context context) {
        return getPrefs(context).getString("pref_tokenlist0", "-");
    }

    /**
     * Setters spell the name with a lower-case "list" while getters use "List", but both sides use
     * the identical pref_tokenlistN key.
     */
    public static void setTokenlist0(Context context, String tokenList0) {
        getEditor(context).putString("pref_tokenlist0", tokenList0).commit();
    }

    /**
     * Parallel series pref_Androidlist0 through pref_Androidlist11 with the same "-" fallback;
     * slot N here shares its index with pref_tokenlistN, pref_name_siotN and pref_state_siotN.
     */
    public static String getAndroidList0(Context context) {
        return getPrefs(context).getString("pref_Androidlist0", "-");
    }

    /**
     * Writes only pref_Androidlist0; the matching token, name and state keys for slot 0 are not
     * touched and must be set separately.
     */
    public static void setAndroidlist0(Context context, String androidList0) {
        getEditor(context).putString("pref_Androidlist0", androidList0).commit();
    }

    public static String getTokenList1(Context context) {
        return getPrefs(context).getString("pref_tokenlist1", "-");
    }

    public static void setTokenlist1(Context context, String tokenList1) {
        getEditor(context).putString("pref_tokenlist1", tokenList1).commit();
    }

    public static String getAndroidList1(Context context) {
        return getPrefs(context).getString("pref_Androidlist1", "-");
    }

    public static void setAndroidlist1(Context context, String androidList1) {
        getEditor(context).putString("pref_Androidlist1", androidList1).commit();
    }

    public static String getTokenList2(Context context) {
        return getPrefs(context).getString("pref_tokenlist2", "-");
    }

    public static void setTokenlist2(Context context, String tokenList2) {
        getEditor(context).putString("pref_tokenlist2", tokenList2).commit();
    }

    public static String getAndroidList2(Context context) {
        return getPrefs(context).getString("pref_Androidlist2", "-");
    }

    public static void setAndroidlist2(Context context, String androidList2) {
        getEditor(context).putString("pref_Androidlist2", androidList2).commit();
    }

    public static String getTokenList3(Context context) {
        return getPrefs(context).getString("pref_tokenlist3", "-");
    }

    public static void setTokenlist3(Context context, String tokenList3) {
        getEditor(context).putString("pref_tokenlist3", tokenList3).commit();
    }

    public static String getAndroidList3(Context context) {
        return getPrefs(context).getString("pref_Androidlist3", "-");
    }

    public static void setAndroidlist3(Context context, String androidList3) {
        getEditor(context).putString("pref_Androidlist3", androidList3).commit();
    }

    public static String getTokenList4(Context context) {
        return getPrefs(context).getString("pref_tokenlist4", "-");
    }

    public static void setTokenlist4(Context context, String tokenList4) {
        getEditor(context).putString("pref_tokenlist4", tokenList4).commit();
    }

    public static String getAndroidList4(Context context) {
        return getPrefs(context).getString("pref_Androidlist4", "-");
    }

    public static void setAndroidlist4(Context context, String androidList4) {
        getEditor(context).putString("pref_Androidlist4", androidList4).commit();
    }

    public static String getTokenList5(Context context) {
        return getPrefs(context).getString("pref_tokenlist5", "-");
    }

    public static void setTokenlist5(Context context, String tokenList5) {
        getEditor(context).putString("pref_tokenlist5", tokenList5).commit();
    }

    public static String getAndroidList5(Context context) {
        return getPrefs(context).getString("pref_Androidlist5", "-");
    }

    public static void setAndroidlist5(Context context, String androidList5) {
        getEditor(context).putString("pref_Androidlist5", androidList5).commit();
    }

    public static String getTokenList6(Context context) {
        return getPrefs(context).getString("pref_tokenlist6", "-");
    }

    public static void setTokenlist6(Context context, String tokenList6) {
        getEditor(context).putString("pref_tokenlist6", tokenList6).commit();
    }

    public static String getAndroidList6(Context context) {
        return getPrefs(context).getString("pref_Androidlist6", "-");
    }

    public static void setAndroidlist6(Context context, String androidList6) {
        getEditor(context).putString("pref_Androidlist6", androidList6).commit();
    }

    public static String getTokenList7(Context context) {
        return getPrefs(context).getString("pref_tokenlist7", "-");
    }

    public static void setTokenlist7(Context context, String tokenList7) {
        getEditor(context).putString("pref_tokenlist7", tokenList7).commit();
    }

    public static String getAndroidList7(Context context) {
        return getPrefs(context).getString("pref_Androidlist7", "-");
    }

    public static void setAndroidlist7(Context context, String androidList7) {
        getEditor(context).putString("pref_Androidlist7", androidList7).commit();
    }

    public static String getTokenList8(Context context) {
        return getPrefs(context).getString("pref_tokenlist8", "-");
    }

    public static void setTokenlist8(Context context, String tokenList8) {
        getEditor(context).putString("pref_tokenlist8", tokenList8).commit();
    }

    public static String getAndroidList8(Context context) {
        return getPrefs(context).getString("pref_Androidlist8", "-");
    }

    public static void setAndroidlist8(Context context, String androidList8) {
        getEditor(context).putString("pref_Androidlist8", androidList8).commit();
    }

    public static String getTokenList9(Context context) {
        return getPrefs(context).getString("pref_tokenlist9", "-");
    }

    public static void setTokenlist9(Context context, String tokenList9) {
        getEditor(context).putString("pref_tokenlist9", tokenList9).commit();
    }

    public static String getAndroidList9(Context context) {
        return getPrefs(context).getString("pref_Androidlist9", "-");
    }

    public static void setAndroidlist9(Context context, String androidList9) {
        getEditor(context).putString("pref_Androidlist9", androidList9).commit();
    }

    /**
     * The slot number is appended as a plain decimal without padding, so slot 10 reads
     * pref_tokenlist10, never pref_tokenlist010.
     */
    public static String getTokenList10(Context context) {
        return getPrefs(context).getString("pref_tokenlist10", "-");
    }

    public static void setTokenlist10(Context context, String tokenList10) {
        getEditor(context).putString("pref_tokenlist10", tokenList10).commit();
    }

    public static String getAndroidList10(Context context) {
        return getPrefs(context).getString("pref_Androidlist10", "-");
    }

    public static void setAndroidlist10(Context context, String androidList10) {
        getEditor(context).putString("pref_Androidlist10", androidList10).commit();
    }

    /**
     * Slot 11 is the highest index in each numbered series; the series here run 0 to 11, twelve
     * entries each.
     */
    public static String getTokenList11(Context context) {
        return getPrefs(context).getString("pref_tokenlist11", "-");
    }

    public static void setTokenlist11(Context context, String tokenList11) {
        getEditor(context).putString("pref_tokenlist11", tokenList11).commit();
    }

    public static String getAndroidList11(Context context) {
        return getPrefs(context).getString("pref_Androidlist11", "-");
    }

    public static void setAndroidlist11(Context context, String androidList11) {
        getEditor(context).putString("pref_Androidlist11", androidList11).commit();
    }

    /**
     * The fallback label is "SwitchIoT " followed by the slot index, so an unnamed slot 3 reads
     * "SwitchIoT 3"; the same pattern holds through slot 11.
     */
    public static String getSiotName0(Context context) {
        return getPrefs(context).getString("pref_name_siot0", "SwitchIoT 0");
    }

    /**
     * Storing null removes pref_name_siot0, so the getter returns the default label again instead
     * of null.
     */
    public static void setSiotName0(Context context, String siotName0) {
        getEditor(context).putString("pref_name_siot0", siotName0).commit();
    }

    public static String getSiotName1(Context context) {
        return getPrefs(context).getString("pref_name_siot1", "SwitchIoT 1");
    }

    public static void setSiotName1(Context context, String siotName1) {
        getEditor(context).putString("pref_name_siot1", siotName1).commit();
    }

    public static String getSiotName2(Context context) {
        return getPrefs(context).getString("pref_name_siot2", "SwitchIoT 2");
    }

    public static void setSiotName2(Context context, String siotName2) {
        getEditor(context).putString("pref_name_siot2", siotName2).commit();
    }

    public static String getSiotName3(Context context) {
        return getPrefs(context).getString("pref_name_siot3", "SwitchIoT 3");
    }

    public static void setSiotName3(Context context, String siotName3) {
        getEditor(context).putString("pref_name_siot3", siotName3).commit();
    }

    public static String getSiotName4(Context context) {
        return getPrefs(context).getString("pref_name_siot4", "SwitchIoT 4");
    }

    public static void setSiotName4(Context context, String siotName4) {
        getEditor(context).putString("pref_name_siot4", siotName4).commit();
    }

    public static String getSiotName5(Context context) {
        return getPrefs(context).getString("pref_name_siot5", "SwitchIoT 5");
    }

    public static void setSiotName5(Context context, String siotName5) {
        getEditor(context).putString("pref_name_siot5", siotName5).commit();
    }

    public static String getSiotName6(Context context) {
        return getPrefs(context).getString("pref_name_siot6", "SwitchIoT 6");
    }

    public static void setSiotName6(Context context, String siotName6) {
        getEditor(context).putString("pref_name_siot6", siotName6).commit();
    }

    public static String getSiotName7(Context context) {
        return getPrefs(context).getString("pref_name_siot7", "SwitchIoT 7");
    }

    public static void setSiotName7(Context context, String siotName7) {
        getEditor(context).putString("pref_name_siot7", siotName7).commit();
    }

    public static String getSiotName8(Context context) {
        return getPrefs(context).getString("pref_name_siot8", "SwitchIoT 8");
    }

    public static void setSiotName8(Context context, String siotName8) {
        getEditor(context).putString("pref_name_siot8", siotName8).commit();
    }

    public static String getSiotName9(Context context) {
        return getPrefs(context).getString("pref_name_siot9", "SwitchIoT 9");
    }

    public static void setSiotName9(Context context, String siotName9) {
        getEditor(context).putString("pref_name_siot9", siotName9).commit();
    }

    public static String getSiotName10(Context context) {
        return getPrefs(context).getString("pref_name_siot10", "SwitchIoT 10");
    }

    public static void setSiotName10(Context context, String siotName10) {
        getEditor(context).putString("pref_name_siot10", siotName10).commit();
    }

    public static String getSiotName11(Context context) {
        return getPrefs(context).getString("pref_name_siot11", "SwitchIoT 11");
    }

    public static void setSiotName11(Context context, String siotName11) {
        getEditor(context).putString("pref_name_siot11", siotName11).commit();
    }

    /**
     * Per-slot on/off flag under pref_state_siotN; each of the twelve slots returns false until a
     * value is stored.
     */
    public static boolean getSiotState0(Context context) {
        return getPrefs(context).getBoolean("pref_state_siot0", false);
    }

    /**
     * Commits only this slot's flag; the other eleven state keys keep their stored values.
     */
    public static void setSiotState0(Context context, boolean siotState0) {
        getEditor(context).putBoolean("pref_state_siot0", siotState0).commit();
    }

    public static boolean getSiotState1(Context context) {
        return getPrefs(context).getBoolean("pref_state_siot1", false);
    }

    public static void setSiotState1(Context context, boolean siotState1) {
        getEditor(context).putBoolean("pref_state_siot1", siotState1).commit();
    }

    public static boolean getSiotState2(Context context) {
        return getPrefs(context).getBoolean("pref_state_siot2", false);
    }

    public static void setSiotState2(Context context, boolean siotState2) {
        getEditor(context).putBoolean("pref_state_siot2", siotState2).commit();
    }

    public static boolean getSiotState3(Context context) {
        return getPrefs(context).getBoolean("pref_state_siot3", false);
    }

    public static void setSiotState3(Context context, boolean siotState3) {
        getEditor(context).putBoolean("pref_state_siot3", siotState3).commit();
    }

    public static boolean getSiotState4(Context context) {
        return getPrefs(context).getBoolean("pref_state_siot4", false);
    }

    public static void setSiotState4(Context context, boolean siotState4) {
        getEditor(context).putBoolean("pref_state_siot4", siotState4).commit();
    }

    public static boolean getSiotState5(Context context) {
        return getPrefs(context).getBoolean("pref_state_siot5", false);
    }

    public static void setSiotState5(Context context, boolean siotState5) {
        getEditor(context).putBoolean("pref_state_siot5", siotState5).commit();
    }

    public static boolean getSiotState6(Context context) {
        return getPrefs(context).getBoolean("pref_state_siot6", false);
    }

    public static void setSiotState6(Context context, boolean siotState6) {
        getEditor(context).putBoolean("pref_state_siot6", siotState6).commit();
    }

    public static boolean getSiotState7(Context context) {
        return getPrefs(context).getBoolean("pref_state_siot7", false);
    }

    public static void setSiotState7(Context context, boolean siotState7) {
        getEditor(context).putBoolean("pref_state_siot7", siotState7).commit();
    }

    public static boolean getSiotState8(Context context) {
        return getPrefs(context).getBoolean("pref_state_siot8", false);
    }

    public static void setSiotState8(Context context, boolean siotState8) {
        getEditor(context).putBoolean("pref_state_siot8", siotState8).commit();
    }

    public static boolean getSiotState9(Context context) {
        return getPrefs(context).getBoolean("pref_state_siot9", false);
    }

    public static void setSiotState9(Context context, boolean siotState9) {
        getEditor(context).putBoolean("pref_state_siot9", siotState9).commit();
    }

    public static boolean getSiotState10(Context context) {
        return getPrefs(context).getBoolean("pref_state_siot10", false);
    }

    public static void setSiotState10(Context context, boolean siotState10) {
        getEditor(context).putBoolean("pref_state_siot10", siotState10).commit();
    }

    public static boolean getSiotState11(Context context) {
        return getPrefs(context).getBoolean("pref_state_siot11", false);
    }

    public static void setSiotState11(Context context, boolean siotState11) {
        getEditor(context).putBoolean("pref_state_siot11", siotState11).commit();
    }

    /**
     * String under preset_pin, "ESP-01" when nothing has been stored.
     */
    public static String getPreset(Context context) {
        return getPrefs(context).getString("preset_pin", "ESP-01");
    }

    public static void setPreset(Context context, String pref_preset) {
        getEditor(context).putString("preset_pin", pref_preset).commit();
    }

    /**
     * custom_rel_pin, custom_led_pin and custom_but_pin fall back to 0, 1 and 2, so an untouched
     * install reports three distinct pin numbers.
     */
    public static int getCustomRelPin(Context context) {
        return getPrefs(context).getInt("custom_rel_pin", 0);
    }

    public static void setCustomRelPin(Context context, int custom_rel_pin) {
        getEditor(context).putInt("custom_rel_pin", custom_rel_pin).commit();
    }

    public static int getCustomLedPin(Context context) {
        return getPrefs(context).getInt("custom_led_pin", 1);
    }

    public static void setCustomLedPin(Context context, int custom_led_pin) {
        getEditor(context).putInt("custom_led_pin", custom_led_pin).commit();
    }

    public static int getCustomButPin(Context context) {
        return getPrefs(context).getInt("custom_but_pin", 2);
    }

    public static void setCustomButPin(Context context, int custom_but_pin) {
        getEditor(context).putInt("custom_but_pin", custom_but_pin).commit();
    }

    /**
     * custom_rel_mod and custom_led_mod both fall back to true when unset.
     */
    public static boolean getCustomRelMod(Context context) {
        return getPrefs(context).getBoolean("custom_rel_mod", true);
    }

    public static void setCustomRelMod(Context context, boolean custom_rel_mod) {
        getEditor(context).putBoolean("custom_rel_mod", custom_rel_mod).commit();
    }

    public static boolean getCustomLedMod(Context context) {
        return getPrefs(context).getBoolean("custom_led_mod", true);
    }

    public static void setCustomLedMod(Context context, boolean custom_led_mod) {
        getEditor(context).putBoolean("custom_led_mod", custom_led_mod).commit();
    }

    /**
     * Delegates to resetMethod, which, unlike every other accessor here, takes both its key and
     * its fallback from string resources.
     */
    public static String getResetMethod(Context context) {
        return resetMethod(context);
    }

    /**
     * Resolves the key from R.string.pref_resetmethod and the fallback from
     * R.string.pref_resetmethod_nodemcu at call time, so changing either resource changes which
     * stored entry is read or what an unset key returns. It opens the default store directly, the
     * same store getPrefs returns.
     */
    private static String resetMethod(Context context) {
        String value;
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        value = prefs.getString(
                context.getString(R.string.pref_resetmethod),
                context.getString(R.string.pref_resetmethod_nodemcu));
        return value;
    }

    /**
     * ssidManual is a separate key from pref_set_ssid, which getSsidName reads; writing one leaves
     * the other unchanged.
     */
    public static String getSSID(Context context) {
        return getPrefs(context).getString("ssidManual", "");
    }

    public static void setSSID(Context context, String ssidManual) {
        getEditor(context).putString("ssidManual", ssidManual).commit();
    }

    public static void setHomeFolder(Context context, String homeFolder) {
        getEditor(context).putString("pref_set_homefolder", homeFolder).commit();
    }

    public static String getSsidName(Context context) {
        return getPrefs(context).getString("pref_set_ssid", "");
    }

    public static void setSsidName(Context context, String ssidName) {
        getEditor(context).putString("pref_set_ssid", ssidName).commit();
    }

    /**
     * pref_set_ssid_welcome and pref_set_password_welcome form a second SSID and password pair,
     * stored apart from pref_set_ssid and pref_set_password.
     */
    public static String getSsidWel(Context context) {
        return getPrefs(context).getString("pref_set_ssid_welcome", "");
    }

    public static void setSsidWel(Context context, String ssidWelcome) {
        getEditor(context).putString("pref_set_ssid_welcome", ssidWelcome).commit();
    }

    public static String getPassWel(Context context) {
        return getPrefs(context).getString("pref_set_password_welcome", "");
    }

    public static void setPassWel(Context context, String ssidPasswordWel) {
        getEditor(context).putString("pref_set_password_welcome", ssidPasswordWel).commit();
    }

    public static String getIpManual(Context context) {
        return getPrefs(context).getString("pref_ipmanual", "0.0.0.0");
    }

    public static void setIpManual(Context context, String ipAdress) {
        getEditor(context).putString("pref_ipmanual", ipAdress).commit();
    }

    public static String getSsidPassword(Context context) {
        return getPrefs(context).getString("pref_set_password", "");
    }

    public static String getAuth(Context context) {
        return getPrefs(context).getString("pref_set_blynk_auth", "");
    }

    /**
     * Returns "USB" when pref_uploadvia has never been written.
     */
    public static String getUploadVia(Context context) {
        return getPrefs(context).getString("pref_uploadvia", "USB");
    }

    public static void setUploadVia(Context context, String uploadVia) {
        getEditor(context).putString("pref_uploadvia", uploadVia).commit();
    }

    public static String getIpDevice(Context context) {
        return getPrefs(context).getString("pref_scan_device", "0.0.0.0");
    }

    /**
     * pref_mac_ip, pref_mac and pref_ipAddress are three separate keys; setting one does not
     * update the others.
     */
    public static String getMacorIP(Context context) {
        return getPrefs(context).getString("pref_mac_ip", "");
    }

    public static void setMacorIP(Context context, String pref_mac_ip) {
        getEditor(context).putString("pref_mac_ip", pref_mac_ip).commit();
    }

    public static String getIpAddress(Context context) {
        return getPrefs(context).getString("pref_ipAddress", "0.0.0.0");
    }

    public static void setIpAddress(Context context, String pref_ipAddress) {
        getEditor(context).putString("pref_ipAddress", pref_ipAddress).commit();
    }

    /**
     * Returns "em-1234" when pref_mac is unset.
     */
    public static String getMac(Context context) {
        return getPrefs(context).getString("pref_mac", "em-1234");
    }

    public static void setMac(Context context, String pref_mac) {
        getEditor(context).putString("pref_mac", pref_mac).commit();
    }

    /**
     * Falls back to true, so it reports true until setFirstRun stores false; clearing the app's
     * data brings back the true result.
     */
    public static boolean getFirstRun(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("pref_firstrun", true);
    }

    public static void setFirstRun(Context context, boolean pref_firstrun) {
        getEditor(context).putBoolean("pref_firstrun", pref_firstrun).commit();
    }

    /**
     * The device type is stored as a String with fallback "1", not as an int, so callers compare
     * it as text or parse it themselves.
     */
    public static String getDevTyp(Context context) {
        return getPrefs(context).getString("pref_dev", "1");
    }

    public static void setDevTyp(Context context, String pref_dev) {
        getEditor(context).putString("pref_dev", pref_dev).commit();
    }

    /**
     * Returns 0 when the counter has never been written.
     */
    public static int getInterstitialAdCount(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("interstitialad_count", 0);
    }

    /**
     * Unlike the other setters this uses apply: the in-memory value changes at once and the disk
     * write happens in the background, so the call does not block and returns no success flag.
     */
    public static void setInterstitialAdCount(Context context, int count ) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("interstitialad_count", count).apply();
    }

    /**
     * Vibration feedback falls back to on, while sound feedback (getSoundFeed) falls back to off.
     */
    public static boolean getVibFeed(Context context) {
        return getPrefs(context).getBoolean("pref_vib_feedback", true);
    }

    public static void setVibFeed(Context context, boolean pref_vib_feedback) {
        getEditor(context).putBoolean("pref_vib_feedback", pref_vib_feedback).commit();
    }


    public static boolean getSoundFeed(Context context) {
        return getPrefs(context).getBoolean("pref_sound_feedback", false);
    }

    public static void setSoundFeed(Context context, boolean pref_sound_feedback) {
        getEditor(context).putBoolean("pref_sound_feedback", pref_sound_feedback).commit();
    }
}
