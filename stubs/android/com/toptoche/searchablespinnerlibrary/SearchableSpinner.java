// Stand-in for com.toptoche.searchablespinnerlibrary.SearchableSpinner (the library is not served
// by the registry): a plain Spinner with only the members TicketReview calls.
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SearchableSpinner extends Spinner {

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The title of the search dialog; here the plain Spinner's prompt. */
    public void setTitle(String title) {
        setPrompt(title);
    }

    /** The search dialog's button text; a plain Spinner has no such button, so it is not shown. */
    public void setPositiveButton(String text) {
    }
}
