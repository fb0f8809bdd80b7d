/*
 * Stand-in for appcompat-v7's SearchView (appcompat is not served by any registry here):
 * the framework's SearchView under the support name, inflated as the menu's action view.
 */
package android.support.v7.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {

    /**
     * Only this constructor, while appcompat's SearchView also has ones taking attributes.
     */
    public SearchView(Context context) {
        super(context);
    }
}
