/*
 * Abstract RecyclerView view holder base that only passes the item view up.
 */
package me.zendezo.woodhhs.event;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AbsEventViewHolder extends RecyclerView.ViewHolder {
    public AbsEventViewHolder(View v) {
        super(v);
    }
}
