package com.priralio.tanshu.base;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Common parent for the app's bottom sheets; it adds no behaviour of its own.
 */
public class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {
}
