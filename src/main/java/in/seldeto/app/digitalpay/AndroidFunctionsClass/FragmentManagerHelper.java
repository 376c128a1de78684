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
     * Replaces whatever the container shows with the fragment, under the tag.
     */
    public void StartFragment(int containerId, Fragment fragment, String tag) {
        fragmentManager.beginTransaction().replace(containerId, fragment, tag).commit();
    }
}
