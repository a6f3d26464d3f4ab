package com.melvarel.sdk;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities that the SDK's own screens ({@link MainActivity}) share.
 */
public class SMBaseActivity extends AppCompatActivity {
}
