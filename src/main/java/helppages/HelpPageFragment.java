/*
 * Inflates fragment_help_page and sets its one text view from a string resource chosen by the type
 * argument. The arguments may be null, as when the fragment comes from a layout, and the
 * constant-first equals makes a null type fall through to the BT text.
 */
package helppages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvavio.main.almelio.R;

import fragments.ContentFragment;

/**
 * One help page in HelpActivity's fragment_container. The "type" argument picks the text: "WiFi"
 * shows the WiFi adapter page, anything else (or no argument, as in the layout) the BT page.
 */
public class HelpPageFragment extends ContentFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_page, container, false);
        Bundle arguments = getArguments();
        String type = arguments != null ? arguments.getString("type") : null;
        ((TextView) view.findViewById(R.id.help_page_text)).setText("WiFi".equals(type) ? R.string.help_page_wifi : R.string.help_page_bt);
        return view;
    }
}
