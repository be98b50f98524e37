// Stand-in for Flexbox's FlexLine: a run of children laid out on one line.
package com.google.android.flexbox;

public class FlexLine {

    final int firstIndex;
    int itemCount;

    FlexLine(int firstIndex) {
        this.firstIndex = firstIndex;
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    public int getItemCount() {
        return itemCount;
    }
}
