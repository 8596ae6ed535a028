package com.nornebex.clothesShopperForAmazon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

public class TodoCursorAdapter extends CursorAdapter {
    private SharedPreferences SP;

    /**
     * The flags argument is ignored. Passing 0 means no auto-requery and no content observer, so
     * the list changes only through changeCursor.
     */
    public TodoCursorAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, 0);
    }

    // The newView method is used to inflate a new view and return it,
    // you don't bind any data to the view at this point.
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot must be false: the ListView attaches rows itself, and AdapterView throws if
        // a child is added directly.
        return LayoutInflater.from(context).inflate(R.layout.lvitemrow, parent, false);
    }

    // The bindView method is used to bind all data to a given view
    // such as setting the text on a TextView.
    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        // Find fields to populate in inflated template
        TextView tvDatetime = view.findViewById(R.id.datetime);
        TextView tvURL = view.findViewById(R.id.URL);
        ImageView tvBarcodeImage = view.findViewById(R.id.barcodeImage);
        ImageButton tvButtonDeleteRow = view.findViewById(R.id.buttonDeleteRow);
        ToggleButton tvButtonFavorite = view.findViewById(R.id.toggleFavorite);
        ToggleButton tvButtonBought = view.findViewById(R.id.toggleBought);
        // Holds the row's _id. It is final so the listeners below act on the row bound last to
        // this view; they are replaced on every bind.
        final String rowId = cursor.getString(cursor.getColumnIndexOrThrow(HistoryDataContainer.FeedEntry._ID));
        String datetime = cursor.getString(cursor.getColumnIndexOrThrow(HistoryDataContainer.FeedEntry.COLUMN_NAME_DATETIME));
        // The link is rebuilt from the current country setting plus the barcode, not read from the
        // URL column, so changing the country changes every row's link. The default "0" reaches
        // WebsiteChooser's unsupported branch.
        String URL = WebsiteChooser.getWebsite(AmazonBarcodeScanner.SP.getString("setCountry", "0"))
                .concat(cursor.getString(cursor.getColumnIndexOrThrow(HistoryDataContainer.FeedEntry.COLUMN_NAME_BARCODE)));
        String barcodeImage = cursor.getString(cursor.getColumnIndexOrThrow(HistoryDataContainer.FeedEntry.COLUMN_NAME_PICTURE));
        boolean favorite = cursor.getInt(cursor.getColumnIndexOrThrow(HistoryDataContainer.FeedEntry.COLUMN_NAME_FAVORITE)) == 1; // if true then selected, otherwise not selected
        boolean bought = cursor.getInt(cursor.getColumnIndexOrThrow(HistoryDataContainer.FeedEntry.COLUMN_NAME_BOUGHT)) == 1; // if true then selected, otherwise not selected
        Log.d("METHOD", "bindView: String ID: " + rowId);
        Log.d("METHOD", "bindView: String datetime: " + datetime);
        Log.d("METHOD", "bindView: String URL: " + URL);
        Log.d("METHOD", "bindView: String picture: " + barcodeImage);
        Log.d("METHOD", "bindView: String favorite: " + favorite);
        Log.d("METHOD", "bindView: String bought: " + bought);
        // Populate fields with values from cursor
        tvDatetime.setText(datetime);
        // The visible text comes from R.string.link_to_product. LinkMovementMethod on the next
        // line is what makes the anchor clickable.
        tvURL.setText(Html.fromHtml("<a href=" + URL + ">" + tvURL.getResources().getString(R.string.link_to_product) + "</a>"));
        tvURL.setMovementMethod(LinkMovementMethod.getInstance());
        //set favoriteButton image by boolean favorite
        if (favorite) {
            tvButtonFavorite.setChecked(true);
        } else {
            tvButtonFavorite.setChecked(false);
        }
        //set boughtButton image by boolean bought
        if (bought) {
            tvButtonBought.setChecked(true);
        } else {
            tvButtonBought.setChecked(false);
        }
        // Read image from file
        //VIEW的Uri用的是file://当前图片的Uri
        tvBarcodeImage.setImageURI(Uri.parse("file://" + barcodeImage));
        //Onclick for button delete
        tvButtonDeleteRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // delete item by id from database
                Log.d("BUTTON", "CLICKED ID " + rowId);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.dialogDeleteConfirmation)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                AmazonBarcodeScanner.handler.deleteEntry(rowId);
                                AmazonBarcodeScanner.todoAdapter.changeCursor(AmazonBarcodeScanner.todoCursor);
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Nothing will be deleted
                            }
                        });
                // Create the AlertDialog object and show it
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
        //onClick for button favorite
        tvButtonFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // undo the automatic toggle so isChecked() reflects the previous state
                tvButtonFavorite.setChecked(!tvButtonFavorite.isChecked());
                // After the undo, isChecked() is the old state, which setFavorite expects. The box
                // is then set to the opposite, matching the value just written.
                if (tvButtonFavorite.isChecked()) {
                    //set favorite = 0 = false / no
                    AmazonBarcodeScanner.handler.setFavorite(rowId, tvButtonFavorite.isChecked());
                    tvButtonFavorite.setChecked(false);
                } else {
                    //set favorite = 1 = true / yes
                    AmazonBarcodeScanner.handler.setFavorite(rowId, tvButtonFavorite.isChecked());
                    tvButtonFavorite.setChecked(true);
                }
                // the list reads the rows again, so a rebound row keeps the new state
                AmazonBarcodeScanner.todoAdapter.changeCursor(AmazonBarcodeScanner.todoCursor);
            }
        });
        // onClick for button bought: shares the stored URL and barcode
        tvButtonBought.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both lookups return null when no row has this id.
                AmazonBarcodeScanner.onShareClick(AmazonBarcodeScanner.handler.URL(rowId),
                        AmazonBarcodeScanner.handler.barcode(rowId));
            }
        });
    }
}
