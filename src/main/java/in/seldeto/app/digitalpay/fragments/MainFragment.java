/*
 * Shows the dashboard's home layout and sets the action bar title from the
 * title_activity_dashboard string resource.
 */
package in.seldeto.app.digitalpay.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.seldeto.app.digitalpay.R;

/**
 * The dashboard's home screen: a welcome line pointing at the menu.
 */
public class MainFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // getActivity is cast to AppCompatActivity, so this fragment needs a host of that type
        // with a support action bar.
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.title_activity_dashboard));
    }
}
