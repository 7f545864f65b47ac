/*
 * Shows a full-screen camera scanner and sends the first decoded text back through static fields
 * on AppSettingsActivity, not through an activity result, then closes.
 */
package com.lanvotro.switchiot;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * QR scanner for a token. The scanned text goes to AppSettingsActivity, which checks it on resume.
 */
public class SimpleScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set again on every resume, because onPause stops the camera.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        // The flag is set together with the text, so AppSettingsActivity can tell a new scan apart
        // from an old stringFromScan.
        AppSettingsActivity.fromScan = true;
        AppSettingsActivity.stringFromScan = rawResult.getText();
        finish();
    }
}
