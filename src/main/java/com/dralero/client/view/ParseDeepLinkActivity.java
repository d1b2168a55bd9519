/*
 * Activity that, when created, takes the URI carried in the data of its launching intent; it also
 * exposes two public path constants for product and campaign links.
 */
package com.dralero.client.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ParseDeepLinkActivity extends AppCompatActivity {

    public static final String PRODUCTS_DEEP_LINK = "/products";
    public static final String XMAS_DEEP_LINK = "/campaigns/xmas";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // getData returns null when the launching intent carries no URI.
        Uri uri = intent.getData(); //拿到被解析的 URI
    }
}
