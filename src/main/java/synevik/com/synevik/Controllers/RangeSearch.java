/*
 * Connects a RubberRangePicker to two text views that show its current bounds, launches a search
 * with the search text and those bounds, and shows or hides a filter panel. One shared instance is
 * created lazily through getRangeSearchInstance. It keeps no state of its own, so every value is
 * read from the views it is given.
 */
package synevik.com.synevik.Controllers;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jem.rubberpicker.RubberRangePicker;

import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.R;

public class RangeSearch {
    public static RangeSearch rangeSearch;

    /**
     * The instance is created on the first call, and every later call returns that same one.
     */
    public static RangeSearch getRangeSearchInstance() {
        if (rangeSearch == null)
            rangeSearch = new RangeSearch();
        return rangeSearch;
    }

    public void setRangeBar(final Context ctx, final RubberRangePicker rangeBarSearch, final TextView minText, final TextView maxText) {

        rangeBarSearch.setHighlightThumbOnTouchColor(ctx.getResources().getColor(R.color.colorPrimary));
        rangeBarSearch.setCurrentStartValue(rangeBarSearch.getCurrentStartValue());
        // Each call raises the end value by 10, so an end of 50 becomes 60, and calling it twice
        // on the same picker gives 70.
        rangeBarSearch.setCurrentEndValue(rangeBarSearch.getCurrentEndValue() + 10);

        rangeBarSearch.setOnRubberRangePickerChangeListener(new RubberRangePicker.OnRubberRangePickerChangeListener() {
            @Override
            public void onProgressChanged(RubberRangePicker rangeBar, int leftPinIndex,
                                          int rightPinIndex, boolean isMultipleSize) {
                // Adding "" turns the int into its decimal text.
                minText.setText(leftPinIndex + "");
                maxText.setText(rightPinIndex + "");
            }

            @Override
            public void onStartTrackingTouch(RubberRangePicker rangeBar, boolean isMultipleSize) {

            }

            @Override
            public void onStopTrackingTouch(RubberRangePicker rangeBar, boolean isMultipleSize) {
            }

        });
    }

    /**
     * The bounds are read back from the displayed text, so they are whatever the change listener
     * last wrote.
     */
    public void rangeSearchCall(Context ctx, EditText searchText, TextView minText, TextView maxText) {
        GlobalMethods.CallSearchIntent(ctx,
                GlobalMethods.getEditTextValue(searchText),
                GlobalMethods.getTextViewValue(minText),
                GlobalMethods.getTextViewValue(maxText));
    }

    /**
     * GONE also frees the panel's space in the layout, rather than just hiding it.
     */
    public void filterImgClick(boolean flowFlag, View filter_sort_ll){
        if (flowFlag) {
            filter_sort_ll.setVisibility(View.VISIBLE);
        } else {
            filter_sort_ll.setVisibility(View.GONE);
        }
    }
}
