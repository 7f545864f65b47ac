/*
 * Tests AppSettingsActivity, reached from the list through a card and SwitchActivity's settings
 * menu item, and the upload and connect screens it opens. Helpers find a preference row by key in
 * the ListView adapter, click it, type into the EditTextPreference dialog that opens, and press
 * OK. idle runs after each tap so that dialogs and writes land before the asserts. The tests cover
 * renaming, the feedback switches, the token dialog's check, and the reset, scan and share of a
 * slot's token. They also cover the upload and connect choices.
 */
package com.lanvotro.switchiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppHarness {

    /** The device list, slot's card, then SwitchActivity's settings item. */
    private static ActivityController<AppSettingsActivity> openSettings(int slot) {
        // Starts the app and the slot's device, then walks the same path a user takes. The card
        // tap sets the slot before the settings screen opens.
        SimpleListCardsActivity list = startApp();
        startDevice(slot);
        row(list, slot).performClick();
        SwitchActivity screen = next(list, SwitchActivity.class);
        shadowOf(screen).clickMenuItem(R.id.im_settings);
        return launch(screen, AppSettingsActivity.class);
    }

    /** Taps the row of a preference, as the list does. */
    private static void tap(PreferenceActivity screen, String key) {
        ListView list = screen.getListView();
        ListAdapter adapter = list.getAdapter();
        // Matching by key rather than by position keeps callers independent of row order. A key
        // with no row fails the test, naming the key.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((android.preference.Preference) adapter.getItem(i)).getKey())) {
                list.performItemClick(null, i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    private static Dialog typeInto(PreferenceActivity screen, String key, String text) {
        tap(screen, key);
        ((EditTextPreference) screen.findPreference(key)).getEditText().setText(text);
        // The latest dialog is the one the tap opened. Returning it lets a caller change the text
        // and press OK again, as the token test does.
        return ShadowDialog.getLatestDialog();
    }

    private static void ok(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void renameWritesTheDatabaseAndTheLocalName() {
        AppSettingsActivity screen = openSettings(0).get();
        // One rename lands in four places: the an child of the node, slot 0's local name, the row
        // summary and the toolbar title.
        ok(typeInto(screen, "pref_name", "Kitchen"));
        assertEquals("Kitchen", read(sub(0).child("an"), String.class));
        assertEquals("Kitchen", PreferenceHelper.getSiotName0(screen));
        assertEquals("Kitchen", screen.findPreference("pref_name").getSummary().toString());
        assertEquals("Kitchen", ((Toolbar) screen.findViewById(R.id.my_awesome_toolbar)).getTitle().toString());
    }

    @Test
    public void feedbackRowsStoreTheirSettingsBesideTheBanner() {
        AppSettingsActivity screen = openSettings(0).get();
        // Each tap flips its switch from the default of vibration on and sound off, so the result
        // is vibration off and sound on.
        tap(screen, "pref_vib_feedback");
        tap(screen, "pref_sound_feedback");
        assertFalse(PreferenceHelper.getVibFeed(screen));
        assertTrue(PreferenceHelper.getSoundFeed(screen));

        ListView list = screen.getListView();
        // Adapter position 0 is the banner view, and after idle it is hidden.
        View banner = list.getAdapter().getView(0, null, list);
        assertTrue(banner instanceof AdView);
        idle();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void tokenDialogStoresValidTokensOnly() throws Exception {
        AppSettingsActivity screen = openSettings(0).get();
        String other = token("a1b2c3d4e5f6", 4);

        // A twelve-character prefix plus twenty more characters, 32 in all, is still refused as
        // not valid, with a snackbar.
        Dialog dialog = typeInto(screen, "pref_token", "a1b2c3d4e5f6" + "0123456789abcdef0123");
        ok(dialog);
        assertEquals(screen.getString(R.string.token_not_valid), snack(screen));
        ((EditTextPreference) screen.findPreference("pref_token")).getEditText().setText("short");
        ok(dialog);
        // A too-short entry keeps the dialog open, so the same dialog can take the next entry.
        assertTrue(dialog.isShowing());

        ((EditTextPreference) screen.findPreference("pref_token")).getEditText().setText(other);
        ok(dialog);
        assertFalse(dialog.isShowing());
        // A valid token is stored as slot 0's token, with its first twelve characters as slot 0's
        // android entry. It is mirrored in the static list and in the summary.
        assertEquals(other, PreferenceHelper.getTokenList0(screen));
        assertEquals("a1b2c3d4e5f6", PreferenceHelper.getAndroidList0(screen));
        assertEquals(other, SimpleListCardsActivity.tokenList.get(0));
        assertEquals(other, screen.findPreference("pref_token").getSummary().toString());
    }

    @Test
    public void resetGivesTheSlotItsOwnToken() {
        AppSettingsActivity screen = openSettings(2).get();
        String own = SimpleListCardsActivity.tokenList.get(2);
        Dialog dialog = typeInto(screen, "pref_token", "");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(own, ((EditTextPreference) screen.findPreference("pref_token")).getEditText().getText().toString());
        ok(dialog);
        assertEquals(own, PreferenceHelper.getTokenList2(screen));
    }

    @Test
    public void scannedTokenIsStoredWhenValid() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<AppSettingsActivity> settings = openSettings(1);
        AppSettingsActivity screen = settings.get();
        String scanned = token("0f0f0f0f0f0f", 5);

        tap(screen, "pref_scan");
        ActivityController<SimpleScannerActivity> scanner = launch(screen, SimpleScannerActivity.class);
        // The pause and resume follow the lifecycle of a real scan. Settings goes to the
        // background, the scanner handles the result and finishes, and settings comes back before
        // the stored token is checked.
        settings.pause();
        scanner.get().handleResult(new Result(scanned, null, null, BarcodeFormat.QR_CODE));
        assertTrue(scanner.get().isFinishing());
        scanner.pause();
        settings.resume();
        assertEquals(scanned, PreferenceHelper.getTokenList1(screen));
        assertEquals(scanned, SimpleListCardsActivity.tokenList.get(1));
        // The scanned token's first twelve characters become slot 1's android entry.
        assertEquals("0f0f0f0f0f0f", SimpleListCardsActivity.androidList.get(1));
    }

    @Test
    public void invalidScanIsRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<AppSettingsActivity> settings = openSettings(1);
        String own = SimpleListCardsActivity.tokenList.get(1);
        tap(settings.get(), "pref_scan");
        ActivityController<SimpleScannerActivity> scanner = launch(settings.get(), SimpleScannerActivity.class);
        settings.pause();
        // The slot's own first twelve characters with twenty f's appended are refused. The
        // snackbar appears after resume, and slot 1 keeps its token.
        scanner.get().handleResult(new Result(own.substring(0, 12) + "ffffffffffffffffffff", null, null, BarcodeFormat.QR_CODE));
        scanner.pause();
        settings.resume();
        assertEquals(settings.get().getString(R.string.token_not_valid), snack(settings.get()));
        assertEquals(own, PreferenceHelper.getTokenList1(settings.get()));
    }

    @Test
    public void shareSendsTheSlotsOwnToken() {
        AppSettingsActivity screen = openSettings(3).get();
        tap(screen, "pref_share");
        // Share goes through a chooser whose wrapped send intent carries text containing "token: "
        // and slot 3's token.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("token: " + SimpleListCardsActivity.tokenList.get(3)));
    }

    @Test
    public void uploadAndConnectStoreAndShowTheirChoices() {
        AppSettingsActivity screen = openSettings(0).get();
        tap(screen, "pref_upload");
        UploadActivity upload = next(screen, UploadActivity.class);
        // These are the default summaries before any choice: pin preset ESP-01 and reset method
        // NodeMCU.
        assertEquals("ESP-01", upload.findPreference("preset_pin").getSummary().toString());
        assertEquals("NodeMCU", upload.findPreference("pref_resetmethod").getSummary().toString());
        tap(upload, "pref_uploadvia");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals("OTA", PreferenceHelper.getUploadVia(upload));
        assertEquals("OTA", upload.findPreference("pref_uploadvia").getSummary().toString());

        tap(screen, "pref_connect");
        ConnectActivity connect = next(screen, ConnectActivity.class);
        assertEquals("0.0.0.0", connect.findPreference("pref_ipmanual").getSummary().toString());
        ok(typeInto(connect, "pref_set_ssid", "HomeNet"));
        assertEquals("HomeNet", PreferenceHelper.getSsidName(connect));
        assertEquals("HomeNet", connect.findPreference("pref_set_ssid").getSummary().toString());
    }
}
