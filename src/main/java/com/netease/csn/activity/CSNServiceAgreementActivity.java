package com.netease.csn.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.netease.csn.R;

/**
 * Shows the service agreement text. Up and Back close it.
 */
public class CSNServiceAgreementActivity extends CSNBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_agreement);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
