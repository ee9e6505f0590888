/*
 * Builds its view in code: a text with the nav_title argument above the server or network error
 * string, and a retry button that puts the source fragment back in the container_id container.
 * Needs the error_type, nav_title and container_id arguments, and setSourceFragment must be called
 * before retry is tapped.
 */
package cn.m4399.operate.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.operate.ResourceUtils;

/**
 * Error page of a load: type 1 the network, type 2 the server. Retry puts the source fragment
 * back in its container.
 */
public class NetworkFragment extends Fragment {
    private Fragment sourceFragment;

    public void setSourceFragment(Fragment sourceFragment) {
        this.sourceFragment = sourceFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(getContext());
        // Any error_type other than 2 shows the network error, including a missing one, which
        // getInt reads as 0.
        boolean serverError = getArguments().getInt("error_type") == 2;
        text.setText(getArguments().getString("nav_title") + "\n"
                + ResourceUtils.getString(serverError ? "m4399_ope_server_error" : "m4399_ope_network_error"));
        root.addView(text);

        Button retry = new Button(getContext());
        retry.setText(ResourceUtils.getString("m4399_ope_retry"));
        // The fragment is looked up again only when tapped, so setSourceFragment may come after
        // the view is built.
        retry.setOnClickListener(v -> getActivity().getSupportFragmentManager().beginTransaction()
                .replace(getArguments().getInt("container_id"), sourceFragment).commit());
        root.addView(retry);
        return root;
    }
}

