/*
 * Pairs a display title with its value, as Event.getInfoFields builds them.
 */
package me.zendezo.woodhhs.structure;

public class InfoField {
    public String title;
    public String value;

    public InfoField(String title, String value) {
        this.title = title;
        this.value = value;
    }
}
