/*
 * Base fragment whose navigateBack pops the host activity's back stack, and does nothing when
 * detached.
 */
package com.dallavan.weather.ui;

import androidx.fragment.app.Fragment;

public abstract class NavigableFragment extends Fragment {

    public void navigateBack() {
        if (getActivity() != null)
            getActivity().getSupportFragmentManager().popBackStack();
    }
}
