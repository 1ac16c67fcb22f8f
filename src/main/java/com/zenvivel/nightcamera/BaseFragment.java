/*
 * Empty Fragment subclass that adds no behaviour of its own to Fragment.
 */
package com.zenvivel.nightcamera;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment{

}
