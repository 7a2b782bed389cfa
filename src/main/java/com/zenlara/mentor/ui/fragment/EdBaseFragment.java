package com.zenlara.mentor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: inflates the layout that getLayoutId() names, tells whether the
 * fragment's UI is active (between onResume and onPause) and shows toasts.
 */
public abstract class EdBaseFragment extends Fragment {

    private boolean fragmentUIActive = false;

    /**
     * The layout onCreateView inflates; 0 for fragments that build their view themselves.
     */
    public int getLayoutId() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentUIActive = true;
    }

    @Override
    public void onPause() {
        fragmentUIActive = false;
        super.onPause();
    }

    public boolean isFragmentUIActive() {
        return fragmentUIActive;
    }

    public void showToast(String message, int duration) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, duration).show();
        }
    }
}
