package androidx.databinding;

/** The app's binding component (normally generated): the app's layouts use no instance adapters. */
public interface DataBindingComponent {
}
