/*
 * Stand-in for the SpinKit library's progress view, which no package registry serves.
 * It is a plain indeterminate ProgressBar; the app only shows and hides it.
 */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
