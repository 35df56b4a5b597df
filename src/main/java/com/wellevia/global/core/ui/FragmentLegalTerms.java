package com.wellevia.global.core.ui;

import androidx.fragment.app.Fragment;

public class FragmentLegalTerms extends Fragment {

    public interface LegalTermsCallback {
        void onAgreed();
    }
}
