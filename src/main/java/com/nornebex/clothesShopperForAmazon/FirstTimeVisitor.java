/*
 * Empty package-private class with no members or behavior.
 */
package com.nornebex.clothesShopperForAmazon;

class FirstTimeVisitor {
}
