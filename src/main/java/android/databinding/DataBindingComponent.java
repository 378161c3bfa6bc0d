package android.databinding;

/**
 * The binding component the data-binding compiler generates in the app; every binding adapter the
 * app uses is static, so it has no members.
 */
public interface DataBindingComponent {
}
