/*
 * Listing categories with fixed integer codes 1 to 4, used to pass a category through an Intent as
 * an int.
 */
package me.zendezo.woodhhs;

public enum ListingCategory {
    SUBSTANCE_USE(1),
    SHELTER(2),
    MENTAL_HEALTH(3),
    FOOD(4);

    private final int value;

    ListingCategory(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Reverses getValue. Any code outside 1 to 4, such as 0 or 5, falls back to SUBSTANCE_USE
     * instead of failing.
     */
    public static ListingCategory fromValue(int value) {
        switch (value) {
            case 1:
                return SUBSTANCE_USE;
            case 2:
                return SHELTER;
            case 3:
                return MENTAL_HEALTH;
            case 4:
                return FOOD;
            default:
                return SUBSTANCE_USE;
        }
    }
}
