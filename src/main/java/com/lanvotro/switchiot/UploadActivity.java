/*
 * Shows one preference screen under an AppCompat toolbar and keeps each summary matched to its
 * stored value. When the screen opens, each stored key is synced and summarised. After that, the
 * change listener repeats this for each key that changes. Subclasses choose the title and the
 * preference resource by overriding the two hooks.
 */
package com.lanvotro.switchiot;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

/**
 * Settings for uploading the firmware: board preset, reset method and upload way. Built like
 * AppSettingsActivity; ConnectActivity shows its own preferences the same way.
 */
public class UploadActivity extends PreferenceActivity {

    private AppCompatDelegate mDelegate;
    private SharedPreferences.OnSharedPreferenceChangeListener mListener;

    /**
     * Hook for subclasses; ConnectActivity returns its own title here.
     */
    protected int getTitleRes() {
        return R.string.upload;
    }

    /**
     * Hook for subclasses; ConnectActivity returns its own preference layout here.
     */
    protected int getPreferencesRes() {
        return R.layout.settings_upload;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.my_awesome_toolbar);
        // PreferenceActivity is not an AppCompat activity, so the toolbar is installed through an
        // AppCompatDelegate.
        getDelegate().setSupportActionBar(toolbar);
        toolbar.setTitle(getTitleRes());
        toolbar.setTitleTextColor(getResources().getColor(R.color.md_white_1000));
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The preferences have to be added before sync and findPreference run, or those calls have
        // nothing to find.
        addPreferencesFromResource(getPreferencesRes());
        PreferenceHelper.sync(getPreferenceManager());
        // Only keys that already have a stored value get a summary here; a field that was never
        // saved shows no text until it changes.
        for (String key : getPreferenceManager().getSharedPreferences().getAll().keySet()) {
            showText(key);
        }

        // List choices show their label (PreferenceHelper.sync), text fields their text.
        mListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                PreferenceHelper.sync(getPreferenceManager(), key);
                showText(key);
            }
        };
        // SharedPreferences keeps its listeners weakly, so the listener is held in a field to stop
        // it from being collected.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(mListener);
    }

    @Override
    protected void onDestroy() {
        // This removes the listener registered in onCreate, so the closed screen gets no more
        // change callbacks.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(mListener);
        super.onDestroy();
    }

    /**
     * A password field keeps its text out of the summary.
     */
    private void showText(String key) {
        Preference pref = findPreference(key);
        // A stored key that this screen does not contain gives null, which fails the instanceof
        // check and is skipped.
        if (pref instanceof EditTextPreference && !key.equals("pref_set_password")) {
            pref.setSummary(((EditTextPreference) pref).getText());
        }
    }

    private AppCompatDelegate getDelegate() {
        // The delegate is created on first use and then reused, so every call works on the same
        // delegate.
        if (mDelegate == null) {
            mDelegate = AppCompatDelegate.create(this, null);
        }
        return mDelegate;
    }
}
