package com.wellevia.global.core.ui;

import androidx.fragment.app.Fragment;

public class FragmentUserCenter extends Fragment {
}
