// Stand-in for MPAndroidChart (a JitPack library, not served here): the base of a chart's parts (axes, legend, description), which may be switched off.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    protected boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
