/*
 * Common base type that lets the page adapter hold its header, info, map and contact rows as one
 * type.
 */
package me.zendezo.woodhhs.page;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AbsPageViewHolder extends RecyclerView.ViewHolder {

    public AbsPageViewHolder(View itemView) {
        super(itemView);
    }
}
