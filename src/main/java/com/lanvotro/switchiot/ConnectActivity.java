package com.lanvotro.switchiot;

/**
 * Settings for the device's network: WiFi name, password and the device's IP address, shown like
 * UploadActivity's.
 */
public class ConnectActivity extends UploadActivity {

    @Override
    protected int getTitleRes() {
        return R.string.connect;
    }

    @Override
    protected int getPreferencesRes() {
        return R.layout.settings_connect;
    }
}
