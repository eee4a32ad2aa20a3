/* Stand-in for androidx.viewbinding.ViewBinding (the artifact is not served). */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * A generated binding of a layout: gives its root view.
 */
public interface ViewBinding {
    @NonNull
    View getRoot();
}
