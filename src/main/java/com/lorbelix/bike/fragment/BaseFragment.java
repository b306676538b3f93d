/*
 * Registers itself as the click listener and forwards every click to the subclass's OnClicked.
 */
package com.lorbelix.bike.fragment;

import android.app.Fragment;
import android.view.View;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        OnClicked(view);
    }

    public abstract void OnClicked(View view);
}
