/*
 * An empty Fragment subclass that the v2 fragments in this package extend.
 */
package cam.scanner.v2.fragment;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

}
