package fragments;

import androidx.fragment.app.Fragment;

/**
 * The kind of fragment HelpActivity swaps into its fragment_container (the help pages).
 */
public class ContentFragment extends Fragment {
}
