package com.nornebex.clothesShopperForAmazon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

/**
 * The launcher activity: lists the scan history and starts the barcode scanner app. The members
 * are static because the helper and the adapter reach them through the class.
 */
public class AmazonBarcodeScanner extends Activity {
    private static final int REQUEST_SCAN = 1;
    // The country codes WebsiteChooser knows
    private static final String[] COUNTRIES = {"us", "ca", "mx", "de", "it", "gb", "es", "fr",
            "cn", "nl", "jp", "au", "br", "in"};
    static Cursor todoCursor;
    static SharedPreferences SP;
    static FeedReaderDbHelper handler;
    static TodoCursorAdapter todoAdapter;
    private static AmazonBarcodeScanner activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        SP = PreferenceManager.getDefaultSharedPreferences(this);
        handler = new FeedReaderDbHelper(this);
        todoCursor = handler.readAllRows();
        todoAdapter = new TodoCursorAdapter(this, todoCursor, 0);
        ((ListView) findViewById(R.id.listHistory)).setAdapter(todoAdapter);
        setTextVisible();
        //Onclick for button scan: the barcode scanner app answers in onActivityResult
        findViewById(R.id.buttonScan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                intent.putExtra("BARCODE_IMAGE_ENABLED", true);
                startActivityForResult(intent, REQUEST_SCAN);
            }
        });
        //Onclick for button country: stores the chosen code under setCountry
        findViewById(R.id.buttonCountry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(AmazonBarcodeScanner.this)
                        .setItems(COUNTRIES, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SP.edit().putString("setCountry", COUNTRIES[which]).apply();
                                todoCursor = handler.readAllRows();
                                todoAdapter.changeCursor(todoCursor);
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK) {
            String barcode = data.getStringExtra("SCAN_RESULT");
            String url = WebsiteChooser.getWebsite(SP.getString("setCountry", "0")).concat(barcode);
            handler.insertValuesToHistory(data.getStringExtra("SCAN_RESULT_IMAGE_PATH"), url, barcode);
            todoAdapter.changeCursor(todoCursor);
        }
    }

    // Shows the empty history text only while todoCursor has no rows
    static void setTextVisible() {
        activity.findViewById(R.id.textEmptyHistory)
                .setVisibility(todoCursor.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    // Shares the URL and the barcode as text through a chooser
    static void onShareClick(String url, String barcode) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, barcode + " " + url);
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share)));
    }
}
