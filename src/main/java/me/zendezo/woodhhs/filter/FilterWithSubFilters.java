/*
 * A filter button that opens a multi-choice dialog of sub-filter strings, taken from an array
 * resource the subclass chooses, and keeps the strings the user picks. A click runs
 * showSubFiltersAlert, which gives a new SubFilterDialogFragment the current selection, the
 * resource ids and a listener. The dialog turns the stored strings into checked rows and tracks
 * the user's checks by index. On Done it maps those indices back to strings. The listener then
 * stores them in selectedFilters, passes them to the outer listener, and marks the button selected
 * only when at least one string was chosen.
 */
package me.zendezo.woodhhs.filter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import java.util.ArrayList;

import me.zendezo.woodhhs.R;
import me.zendezo.woodhhs.structure.Listing;

/**
 * Subclasses supply the sub-filter array resource, the dialog title and the test fitsListing that
 * a listing must pass.
 */
public abstract class FilterWithSubFilters extends Filter {

    private static final String TAG = "FILTER_WITH_SUBFILTERS";

    private FragmentManager fm;
    private OnDialogFinishListener ofl;

    /**
     * Returned by toString when set.
     */
    String filterName;
    int id = -1;

    /**
     * Starts as an empty array and is replaced whole by each Done result, never edited in place.
     */
    String[] selectedFilters;
    boolean isSelected = false;

    public FilterWithSubFilters(FragmentManager fm, Button b, OnDialogFinishListener ofl) {
        super(b);
        this.fm = fm;
        this.selectedFilters = new String[]{};
        this.ofl = ofl;

        // The button starts unselected and gets selected only after Done returns at least one
        // string.
        b.setOnClickListener(v -> showSubFiltersAlert());
        setButtonSelected(false);
    }

    @Override
    public String toString() {
        if (filterName != null) return filterName;
        return super.toString();
    }

    private void showSubFiltersAlert() {
        SubFilterDialogFragment sdf = new SubFilterDialogFragment();
        sdf.startSelected = selectedFilters;
        sdf.resSubFilters = getSubFiltersResource();
        sdf.resTitle = getTitleResource();
        // Order matters: the new strings are stored before the outer listener hears of them, so it
        // reads the same array. The button state is updated last.
        sdf.ofl = newStrings -> {
            selectedFilters = newStrings;
            if (this.ofl != null) this.ofl.onFinish(selectedFilters);
            setButtonSelected(selectedFilters != null && selectedFilters.length > 0);
        };
        sdf.show(fm, "SubFilters");
    }

    /**
     * Must return an array resource id; the dialog treats -1 as not set and dismisses itself.
     */
    public abstract int getSubFiltersResource();

    /**
     * Must return a string resource id for the dialog title; -1 counts as not set.
     */
    public abstract int getTitleResource();

    public abstract boolean fitsListing(Listing l);

    public interface OnDialogFinishListener {
        void onFinish(String[] newSelected);
    }

    public static class SubFilterDialogFragment extends DialogFragment {

        /**
         * Matched against the resource strings with equals, so the case and spelling must match
         * exactly.
         */
        public String[] startSelected;

        public OnDialogFinishListener ofl;

        public int resSubFilters = -1;
        public int resTitle = -1;

        private ArrayList<Integer> selectedItems;


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // -1 and null mean showSubFiltersAlert has not set these values, as when the system
            // recreates the fragment. Such a dialog is logged and dismissed.
            if (resSubFilters == -1 || resTitle == -1 || ofl == null) {
                Log.e(TAG, "Cannot create a subfilter dialog without resSubFilters, " +
                        "resTitle, and ofl being set");
                dismiss();
                return super.onCreateDialog(savedInstanceState);
            }

            // Holds the chosen indices: those shown checked at the start, then the ones the user
            // checks in this dialog, in click order.
            selectedItems = new ArrayList<Integer>();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // Null when startSelected is null; then no row is checked and setMultiChoiceItems gets
            // null.
            boolean[] start = getInitialSelected();
            for (int i = 0; start != null && i < start.length; i++) {
                if (start[i]) selectedItems.add(i);
            }

            builder.setTitle(resTitle)
                    .setMultiChoiceItems(resSubFilters, start,
                            new DialogInterface.OnMultiChoiceClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which,
                                                    boolean isChecked) {
                                    // Unchecked rows are removed with Integer.valueOf, which
                                    // removes by value. Passing which as an int would remove by
                                    // position instead.
                                    if (isChecked) {
                                        // If the user checked the item, add it to the selected
                                        // items
                                        selectedItems.add(which);
                                    } else if (selectedItems.contains(which)) {
                                        // Else, if the item is already in the array, remove it
                                        selectedItems.remove(Integer.valueOf(which));
                                    }
                                }
                            })
                    // Set the action buttons
                    .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            // Maps the chosen indices back to their strings from the same array
                            // resource the dialog shows, in the order of selectedItems, not
                            // resource order.
                            TypedArray allSelections = getResources()
                                    .obtainTypedArray(resSubFilters);

                            String[] selectedStrings = new String[selectedItems.size()];

                            for (int i = 0; i < selectedItems.size(); i++) {
                                selectedStrings[i] = allSelections.getString(
                                        selectedItems.get(i));
                            }

                            allSelections.recycle();

                            // Gets an empty array when nothing is checked. The button then goes
                            // unselected.
                            ofl.onFinish(selectedStrings);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        // Cancel leaves selectedFilters unchanged and calls no listener.
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });

            return builder.create();
        }

        /**
         * Compares every start string with every resource string and marks the matching positions.
         * For example, with resource A, B, C and start C, the result is false, false, true. Start
         * strings not in the resource are ignored.
         */
        private boolean[] getInitialSelected() {
            if (startSelected == null) return null;

            TypedArray allSelections = getResources()
                    .obtainTypedArray(resSubFilters);

            // Sized to the resource so that each flag lines up with a dialog row.
            boolean[] startBools = new boolean[allSelections.length()];

            for (int i = 0; i < startSelected.length; i++) {
                for (int j = 0; j < allSelections.length(); j++) {
                    if (startSelected[i].equals(allSelections.getString(j))) {
                        startBools[j] = true;
                    }
                }
            }

            allSelections.recycle();

            return startBools;
        }

    }


}
