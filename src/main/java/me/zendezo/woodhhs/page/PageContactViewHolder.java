/*
 * Holds the text view of the contact row at the end of the page list; the adapter binds nothing to
 * it.
 */
package me.zendezo.woodhhs.page;

import android.view.View;
import android.widget.TextView;

import me.zendezo.woodhhs.R;

public class PageContactViewHolder extends AbsPageViewHolder {

	public TextView contactTextView;

	public PageContactViewHolder(View itemView) {
		super(itemView);

		contactTextView = itemView.findViewById(R.id.contactMessageTextView);
	}
}
