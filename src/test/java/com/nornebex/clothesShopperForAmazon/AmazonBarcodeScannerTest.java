/*
 * Drives the launcher activity under Robolectric through its real buttons, dialogs and list rows,
 * then checks what lands in the scan history database and on screen. start() builds the activity,
 * which replaces the static helper, cursor and adapter; calling it again mid-test rereads the rows
 * already stored. scan() plays both sides of the scanner hand-off, list() idles the main looper
 * before the list is read, and row(), link() and id() read one entry by its place in the list.
 */
package com.nornebex.clothesShopperForAmazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AmazonBarcodeScannerTest {
    /**
     * Expected search URL prefix for country code "de"; tests store or pick "de" and compare DE
     * plus the barcode.
     */
    private static final String DE = "https://www.amazon.de/gp/search?ie=UTF8&index=aps&linkCode=qs1&tag=ASSOCIATE_TAG_DE&keywords=";
    private AmazonBarcodeScanner activity;

    @Before
    public void start() {
        // setup() runs onCreate through onResume, so the static fields point at this instance and
        // the list is bound to a freshly read cursor.
        activity = Robolectric.buildActivity(AmazonBarcodeScanner.class).setup().get();
    }

    // Taps Scan and hands back the scanner app's answer, as the host does
    private void scan(int resultCode, String barcode, String imagePath) {
        activity.findViewById(R.id.buttonScan).performClick();
        // The click only records the started intent; it is read back so the result is delivered
        // against that same request.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", request.getAction());
        assertTrue(request.getBooleanExtra("BARCODE_IMAGE_ENABLED", false));
        // Both extras are sent even for a cancelled result, so a test can show that the result
        // code alone decides whether a row is stored.
        shadowOf(activity).receiveResult(request, resultCode, new Intent()
                .putExtra("SCAN_RESULT", barcode).putExtra("SCAN_RESULT_IMAGE_PATH", imagePath));
    }

    private ListView list() {
        // Runs queued main-thread work, such as the relayout after changeCursor, so counts and
        // children match the latest cursor.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.listHistory);
    }

    private View row(int position) {
        // Index among the list's current child views, which equals the adapter position only while
        // the first row is shown at the top.
        return list().getChildAt(position);
    }

    private int emptyText() {
        return activity.findViewById(R.id.textEmptyHistory).getVisibility();
    }

    private String link(int position) {
        TextView url = row(position).findViewById(R.id.URL);
        // The row shows fixed link text; the target URL comes from the first URLSpan on it.
        assertEquals("link to product", url.getText().toString());
        return ((Spanned) url.getText()).getSpans(0, url.length(), URLSpan.class)[0].getURL();
    }

    private String id(int position) {
        // The adapter's row id, as the string that the helper's URL, barcode and setFavorite take.
        return String.valueOf(list().getItemIdAtPosition(position));
    }

    @Test
    public void startsWithEmptyTextThenWithStoredRows() {
        assertEquals(View.VISIBLE, emptyText());
        assertEquals(0, list().getCount());
        // Written straight to the database, so only a rebuilt activity, which reads all rows
        // again, lists it.
        AmazonBarcodeScanner.handler.insertValuesToHistory("/none.png", "url", "111");

        start();
        assertEquals(View.GONE, emptyText());
        assertEquals(1, list().getCount());
        assertTrue(((TextView) row(0).findViewById(R.id.datetime)).getText().length() > 0);
    }

    @Test
    public void scanStoresEachResultAndCancelStoresNone() {
        // commit() writes before the scans, so onActivityResult reads "de" when it builds each
        // URL.
        AmazonBarcodeScanner.SP.edit().putString("setCountry", "de").commit();
        scan(Activity.RESULT_OK, "4006381333931", "/a.png");
        scan(Activity.RESULT_OK, "0012345678905", "/b.png");
        // Cancelled, so nothing is stored: two rows remain, the first scan at position 0 and the
        // second at position 1.
        scan(Activity.RESULT_CANCELED, "999", "/c.png");

        assertEquals(2, list().getCount());
        assertEquals(View.GONE, emptyText());
        assertEquals(DE + "4006381333931", AmazonBarcodeScanner.handler.URL(id(0)));
        assertEquals("0012345678905", AmazonBarcodeScanner.handler.barcode(id(1)));
        assertEquals(DE + "0012345678905", link(1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rowShowsDateLinkImageAndToggles() throws Exception {
        // Native graphics mode lets this 40 by 20 PNG really be encoded, so the row can later
        // decode it into a drawable.
        File image = new File(activity.getFilesDir(), "barcode.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        scan(Activity.RESULT_OK, "123", image.getPath());
        // Passing false as the current state makes the helper store favorite as 1; the rebuilt
        // activity then binds the row from that value.
        AmazonBarcodeScanner.handler.setFavorite(id(0), false);

        start();
        View row = row(0);
        assertTrue(((TextView) row.findViewById(R.id.datetime)).getText().toString()
                .matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        // No country was stored, so the URL was built from WebsiteChooser's answer for the default
        // "0", followed by the barcode.
        assertEquals(".0@string/unsupported123", link(0));
        assertNotNull(((ImageView) row.findViewById(R.id.barcodeImage)).getDrawable());
        assertTrue(((ToggleButton) row.findViewById(R.id.toggleFavorite)).isChecked());
        assertEquals(false, ((ToggleButton) row.findViewById(R.id.toggleBought)).isChecked());
    }

    @Test
    public void countryChoiceChangesEveryLink() {
        scan(Activity.RESULT_OK, "111", "/a.png");
        scan(Activity.RESULT_OK, "222", "/b.png");

        activity.findViewById(R.id.buttonCountry).performClick();
        // Item 3 of the country list is "de" and item 7 is "fr"; both links change although the
        // rows were stored under the default country, so the shown link follows the current
        // choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals(DE + "111", link(0));
        assertEquals(DE + "222", link(1));

        activity.findViewById(R.id.buttonCountry).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7);
        assertTrue(link(0).startsWith("https://www.amazon.fr/gp/search?"));
        assertTrue(link(1).endsWith("&keywords=222"));
    }

    @Test
    public void deleteAsksFirstThenDeletesOnYes() {
        scan(Activity.RESULT_OK, "111", "/a.png");

        row(0).findViewById(R.id.buttonDeleteRow).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialogDeleteConfirmation), shadowOf(dialog).getMessage());
        // The negative button leaves the row; only the positive one deletes it and brings back the
        // empty history text.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(1, list().getCount());

        row(0).findViewById(R.id.buttonDeleteRow).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(0, list().getCount());
        assertEquals(View.VISIBLE, emptyText());
    }

    @Test
    public void deleteInAHistoryLongerThanOneCursorWindowKeepsEveryRowReadable() {
        SQLiteDatabase db = AmazonBarcodeScanner.handler.getWritableDatabase();
        // One transaction turns the 15000 inserts into a single commit instead of one per row.
        db.beginTransaction();
        for (int i = 0; i < 15000; i++) {
            ContentValues values = new ContentValues();
            values.put("datetime", "01-02-2025 10:00:00");
            values.put("barcode", "4006381333931");
            values.put("url", DE + "4006381333931");
            db.insert("scanHistory", null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        start();
        row(0).findViewById(R.id.buttonDeleteRow).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Selecting the last of the 14999 remaining positions makes the list bind rows read from
        // deep in the cursor after the delete.
        list().setSelection(14998);
        assertEquals(14999, list().getCount());
        assertEquals("01-02-2025 10:00:00", ((TextView) row(0).findViewById(R.id.datetime)).getText().toString());
    }

    @Test
    public void favoriteToggleFlipsTheColumn() {
        scan(Activity.RESULT_OK, "111", "/a.png");
        ToggleButton favorite = row(0).findViewById(R.id.toggleFavorite);

        favorite.performClick();
        assertTrue(favorite.isChecked());
        // bound again, as when the row scrolls back into view
        ListView list = list();
        // A view built from scratch for position 0 takes its checked state from the database, not
        // from the clicked button.
        assertTrue(((ToggleButton) list.getAdapter().getView(0, null, list).findViewById(R.id.toggleFavorite)).isChecked());
        assertEquals(1, FeedReaderDbHelperTest.column(AmazonBarcodeScanner.handler, "favorite"));
        favorite.performClick();
        assertEquals(false, favorite.isChecked());
        assertEquals(0, FeedReaderDbHelperTest.column(AmazonBarcodeScanner.handler, "favorite"));
    }

    @Test
    public void boughtSharesStoredUrlAndBarcode() {
        AmazonBarcodeScanner.SP.edit().putString("setCountry", "de").commit();
        scan(Activity.RESULT_OK, "111", "/a.png");

        // Clicking Bought opens a share chooser whose ACTION_SEND text holds the stored barcode
        // and its "de" URL.
        row(0).findViewById(R.id.toggleBought).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("111") && text.contains(DE + "111"));
    }
}
