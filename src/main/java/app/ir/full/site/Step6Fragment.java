package app.ir.full.site;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Step with no controls of its own. Its layout is inflated once per view, and the same view is
 * returned until the view is destroyed, so a retained instance never keeps a destroyed activity's
 * view.
 */
public class Step6Fragment extends Fragment {

    View roottView;
    public Step6Fragment() {
        setRetainInstance(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        if (roottView == null) {
            roottView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_step6, container, false);
            }
        return roottView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        roottView = null;
    }
}
