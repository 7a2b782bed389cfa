// Stand-in for the data-binding runtime (not served here): the component interface the
// data-binding compiler generates for an app. This app declares no component adapters, so it is empty.
package androidx.databinding;

public interface DataBindingComponent {
}
