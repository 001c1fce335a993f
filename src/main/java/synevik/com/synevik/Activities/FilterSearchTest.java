/*
 * Shows a two-thumb range picker with a search field, and mirrors the picker's start and end
 * values into two text labels while it moves. All setup happens in onCreate, and the change
 * listener is registered only after the initial values are set.
 */
package synevik.com.synevik.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.jem.rubberpicker.RubberRangePicker;

import synevik.com.synevik.R;

public class FilterSearchTest extends AppCompatActivity {

    RubberRangePicker rubberRange;

    EditText filterSearchET;
    TextView startRange, endRange;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_search);
        rubberRange = (RubberRangePicker) findViewById(R.id.rubberRange);
        filterSearchET = (EditText) findViewById(R.id.filterSearchET);
        startRange = (TextView) findViewById(R.id.startRange);
        endRange = (TextView) findViewById(R.id.endRange);

        // Thumbs take the app's primary color while touched.
        rubberRange.setHighlightThumbOnTouchColor(getResources().getColor(R.color.colorPrimary));
        // The start value is read and written back unchanged, while the end value is set 10 past
        // what the picker reports, e.g. an end of 50 is set to 60.
        final int lowerLimitStart = rubberRange.getCurrentStartValue();
        rubberRange.setCurrentStartValue(lowerLimitStart);
        final int upperLimitEnd = rubberRange.getCurrentEndValue();
        rubberRange.setCurrentEndValue(upperLimitEnd + 10);

        rubberRange.setOnRubberRangePickerChangeListener(new RubberRangePicker.OnRubberRangePickerChangeListener() {
            @Override
            public void onProgressChanged(RubberRangePicker rangePicker, int currentStartValue, int currentEndValue,
                                          boolean fromUser) {
                Log.e("progress val End: ", "" + currentEndValue);

                // Values become text by concatenation with an empty string; both labels update on
                // every change, whether or not fromUser is true.
                startRange.setText("" + currentStartValue);
                endRange.setText("" + currentEndValue);
            }

            // Touch start and stop need no handling here.
            @Override
            public void onStartTrackingTouch(RubberRangePicker rangePicker, boolean fromTouch) {

            }
            @Override
            public void onStopTrackingTouch(RubberRangePicker rangePicker, boolean fromTouch) {

            }
        });
    }


}
