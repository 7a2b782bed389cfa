// Stand-in for MPAndroidChart (a JitPack library, not served here): the description text of a chart; it holds no text unless given one, so it draws nothing here.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
