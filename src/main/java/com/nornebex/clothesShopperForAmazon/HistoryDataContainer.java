/*
 * Holds the table and column names shared by the database helper's SQL and the list adapter's
 * cursor reads. FeedEntry gains _ID from BaseColumns, so the rows fit Android's cursor adapters.
 */
package com.nornebex.clothesShopperForAmazon;

import android.provider.BaseColumns;

final class HistoryDataContainer {
    public HistoryDataContainer() {
    }

    /* Inner class that defines the table contents */
    public static abstract class FeedEntry implements BaseColumns {
        public static final String TABLE_NAME = "scanHistory";
        public static final String COLUMN_NAME_BARCODE = "barcode";
        public static final String COLUMN_NAME_PICTURE = "picture";
        public static final String COLUMN_NAME_DATETIME = "datetime";
        public static final String COLUMN_NAME_FAVORITE = "favorite";
        public static final String COLUMN_NAME_BOUGHT = "bought";
        public static final String COLUMN_NAME_URL = "URL";
        /**
         * Passed as the insert's null-column hack, so an insert with empty values would fail
         * rather than add a blank row.
         */
        public static final String COLUMN_NAME_NULLABLE = null;
    }
}
