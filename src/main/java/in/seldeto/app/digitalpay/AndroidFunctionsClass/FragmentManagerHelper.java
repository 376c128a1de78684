package in.seldeto.app.digitalpay.AndroidFunctionsClass;

import android.app.Fragment;
import android.app.FragmentManager;

/**
 * Swaps the dashboards' screens into their content container.
 */
public class FragmentManagerHelper {

    private FragmentManager fragmentManager;

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Shows the fragment, under the tag, in place of whatever the container shows. The screens
     * look their views up through the activity as they start, and several share one layout, so
     * the screen shown before is removed first: a replace would still hold its views then.
     */
    public void StartFragment(int containerId, Fragment fragment, String tag) {
        Fragment current = fragmentManager.findFragmentById(containerId);
        if (current != null) {
            fragmentManager.beginTransaction().remove(current).commit();
            fragmentManager.executePendingTransactions();
        }
        fragmentManager.beginTransaction().add(containerId, fragment, tag).commit();
    }
}
