package androidx.databinding;

/**
 * The component that the data-binding runtime hands to the app's bindings. The app's layouts bind
 * through no instance adapters, so it declares none.
 */
public interface DataBindingComponent {
}
