/*
 * Holds the title and value text views of one info row, which the adapter fills from one
 * InfoField.
 */
package me.zendezo.woodhhs.page;

import android.view.View;
import android.widget.TextView;

import me.zendezo.woodhhs.R;

public class PageInfoViewHolder extends AbsPageViewHolder {

	public TextView titleTextView;

	public TextView valueTextView;

	public PageInfoViewHolder(View itemView) {
		super(itemView);

		titleTextView = itemView.findViewById(R.id.infoTitleTextView);
		valueTextView = itemView.findViewById(R.id.infoValueTextView);
	}

}
