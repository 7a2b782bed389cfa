/*
 * Shows the coaching tab as two header tabs, one for drivers who need coaching and one for the
 * rest, and puts the matching list fragment under them. onCreateView inflates the layout, keeps
 * both tab views and wires their clicks to showTab. onViewCreated then reads the starting tab from
 * the arguments and calls showTab once, so the tab views must already exist when it runs.
 */
package com.zenlara.mentor.coaching.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.coaching.ui.fragment.CoachingMainNoRequiredCoachingListFragment;
import com.zenlara.mentor.coaching.ui.fragment.CoachingMainRequiredCoachingListFragment;
import com.zenlara.mentor.ui.fragment.MainFragment;

/**
 * The coaching tab of the main screen: two tabs, drivers with required coaching and the other
 * drivers, each a list fragment. The argument "required_tab" = true opens the required tab.
 */
public class CoachingMainFragment extends MainFragment {
    private TextView requiredTab;
    private TextView noRequiredTab;

    public static CoachingMainFragment newInstance() {
        return new CoachingMainFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coaching_main, container, false);
        requiredTab = view.findViewById(R.id.required_coaching_tab);
        noRequiredTab = view.findViewById(R.id.no_required_coaching_tab);
        requiredTab.setOnClickListener(v -> showTab(true));
        noRequiredTab.setOnClickListener(v -> showTab(false));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments and a missing "required_tab" key both give false, so the other-drivers
        // tab opens by default.
        boolean required = getArguments() != null && getArguments().getBoolean("required_tab", false);
        showTab(required);
    }

    /**
     * Marks the chosen tab selected at full alpha and dims the other to half alpha, then swaps in
     * a new list fragment; every click builds a fresh fragment, even on the tab already shown.
     */
    private void showTab(boolean required) {
        requiredTab.setSelected(required);
        noRequiredTab.setSelected(!required);
        requiredTab.setAlpha(required ? 1f : 0.5f);
        noRequiredTab.setAlpha(required ? 0.5f : 1f);
        Fragment fragment = required ? CoachingMainRequiredCoachingListFragment.newInstance() : CoachingMainNoRequiredCoachingListFragment.newInstance();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.coaching_list_container, fragment)
                .commitAllowingStateLoss();
    }
}
