/*
 * Handles the reply for a further page of radios requested by DjListFragment.loadMore. On success
 * the cursor from the fourth result slot is stored and updateRadios runs with pub false, so the
 * previous padding is stripped and the page appended; this page is not cached. Any other event
 * only resets the footer.
 */
package com.valrorel.fragment.category;

import com.valrorel.domain_v3.Radio;
import com.valrorel.request.TaskListener;

import java.util.List;

final class DjMoreLoadListener implements TaskListener{
    final DjListFragment fragment;
    DjMoreLoadListener(DjListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onComplete() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onEvent(int event, Object... results) {
        switch (event) {
        case 0:
            List<Radio> modelList = (List<Radio>)results[0];
            int nextCursor = (Integer)results[3];
            fragment.nextCursor = nextCursor;
            fragment.updateRadios(modelList, fragment.nextCursor, false);
            break;
        default:
            // A failed page puts the footer back to state 1, so it can be loaded again.
            if (fragment.adapter != null) {
                fragment.adapter.setFooterStatus(1);
            }
            break;
        }
    }
}
