/*
 * Maps a two-letter country code to a store search URL that ends in "keywords=", so the caller can
 * append the scanned barcode directly. Each call sets and returns a single static string, and the
 * instance constructor only resets that same static field. The list adapter calls getWebsite with
 * the "setCountry" preference, whose fallback value "0" matches no case and so reaches the default
 * branch.
 */
package com.nornebex.clothesShopperForAmazon;

import android.util.Log;

class WebsiteChooser {
    /**
     * Static and overwritten on every getWebsite call, so the value reflects only the most recent
     * lookup.
     */
    private static String uri;

    // a website chooser depending on the countrycode
    public WebsiteChooser() {
        uri = null;
    }

    //get the website for the countrycode
    public static String getWebsite(String countrycode) {
        // A switch on a String throws NullPointerException when countrycode is null.
        switch (countrycode) {
            case "us":
                uri = "https://www.amazon.com/gp/search?ie=UTF8&index=aps&linkCode=qs1&tag=ASSOCIATE_TAG_US&keywords=";
                break;
            case "ca":
                uri = "https://www.amazon.ca/gp/search?ie=UTF8&index=aps&linkCode=qs1&tag=ASSOCIATE_TAG_CA&keywords=";
                break;
            case "mx":
                uri = "https://www.amazon.com.mx/gp/search?ie=UTF8&index=aps&linkCode=qs1&keywords=";
                break;
            case "de":
                uri = "https://www.amazon.de/gp/search?ie=UTF8&index=aps&linkCode=qs1&tag=ASSOCIATE_TAG_DE&keywords=";
                break;
            case "it":
                uri = "https://www.amazon.it/gp/search?ie=UTF8&index=aps&linkCode=qs1&tag=ASSOCIATE_TAG_IT&keywords=";
                break;
            case "gb":
                uri = "https://www.amazon.co.uk/gp/search?ie=UTF8&index=aps&linkCode=qs1&tag=ASSOCIATE_TAG_GB&keywords=";
                break;
            case "es":
                uri = "https://www.amazon.es/gp/search?ie=UTF8&index=aps&linkCode=qs1&tag=ASSOCIATE_TAG_ES&keywords=";
                break;
            case "fr":
                uri = "https://www.amazon.fr/gp/search?ie=UTF8&index=aps&linkCode=qs1&tag=ASSOCIATE_TAG_FR&keywords=";
                break;
            case "cn":
                uri = "https://www.amazon.cn/gp/search?ie=UTF8&index=aps&linkCode=qs1&keywords=";
                break;
            case "nl":
                uri = "https://www.amazon.nl/gp/search?ie=UTF8&index=aps&linkCode=qs1&keywords=";
                break;
            case "jp":
                uri = "https://www.amazon.jp/gp/search?ie=UTF8&index=aps&linkCode=qs1&keywords=";
                break;
            case "au":
                uri = "https://www.amazon.com.au/gp/search?ie=UTF8&index=aps&linkCode=qs1&keywords=";
                break;
            case "br":
                uri = "https://www.amazon.com.br/gp/search?ie=UTF8&index=aps&linkCode=qs1&keywords=";
                break;
            case "in":
                uri = "https://www.amazon.in/gp/search?ie=UTF8&index=aps&linkCode=qs1&keywords=";
                break;
            default:
                // Unsupported codes yield plain text rather than a URL; for the preference
                // fallback "0" this gives ".0@string/unsupported", to which the adapter still
                // appends the barcode.
                uri = "." + countrycode + "@string/unsupported";
                break;
        }
        Log.d("METHOD", "getWebsite: Websitechooser-countrycode: " + "             " + uri);
        return uri;
    }
}
