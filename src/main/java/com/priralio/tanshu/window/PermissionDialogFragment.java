package com.priralio.tanshu.window;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.priralio.tanshu.R;
import com.yanzhenjie.permission.AndPermission;

/**
 * The content is passed through the constructor rather than arguments, so if the system recreates
 * the fragment it does so with the no-argument constructor and the layout's default text.
 */
public class PermissionDialogFragment extends DialogFragment {
    private String mContent;

    /**
     * A null or empty content keeps the layout's default permission text.
     */
    public PermissionDialogFragment(String content) {
        this.mContent = content;
    }

    public PermissionDialogFragment() {
        this(null);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout

        View dialogView = inflater.inflate(R.layout.permission_layout, null);
        if (!TextUtils.isEmpty(mContent)) {
            TextView permission_text = dialogView.findViewById(R.id.permission_text);
            permission_text.setText(mContent);
        }
        // Add action buttons
        TextView requestPermissionTV = dialogView.findViewById(R.id.request_permission_tv);
        requestPermissionTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the app's permission settings page with request code 1, then closes this
                // dialog right away without waiting for the result.
                AndPermission.with(PermissionDialogFragment.this.getActivity()).runtime().setting().start(1);
                dismiss();
            }
        });
        builder.setView(dialogView);

        return builder.create();
    }

}
