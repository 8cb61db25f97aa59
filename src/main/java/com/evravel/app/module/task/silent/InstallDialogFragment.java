/*
 * show stores the APK path and the caller's from value in the arguments, so both outlive
 * recreation. onStart replaces the positive button's handler, so a tap runs install instead of
 * closing the dialog. onActivityResult posts the event and dismisses only on RESULT_OK.
 */
package com.evravel.app.module.task.silent;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import com.evravel.app.R;
import com.evravel.app.app.init.SilentApkInfo;
import com.evravel.app.util.RxBus;

import java.io.File;

/**
 * Offers to install the silent APK. A finished install posts "installApk" on RxBus with the
 * "from" the dialog was shown with, and closes the dialog.
 */
public class InstallDialogFragment extends DialogFragment {

    /**
     * Request code that onActivityResult matches to pick out the installer's result.
     */
    private static final int REQUEST_INSTALL = 20;

    public static void show(FragmentManager fm, SilentApkInfo info, int from) {
        InstallDialogFragment fragment = new InstallDialogFragment();
        Bundle args = new Bundle();
        args.putString("apk", info.getApkFile().getPath());
        args.putInt("from", from);
        fragment.setArguments(args);
        fragment.show(fm, "install_apk");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The positive button gets no listener here; onStart sets one after the dialog is shown,
        // when getButton can return it.
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.silent_install_message)
                .setPositiveButton(R.string.silent_install, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog stays open while the installer runs, so that its result comes back here.
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> install());
    }

    private void install() {
        File apk = new File(getArguments().getString("apk"));
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        // The file is shared through a FileProvider content URI with the authority
        // "com.evravel.app.silent", and the read grant lets the installer open it.
        intent.setData(FileProvider.getUriForFile(getActivity(), "com.evravel.app.silent", apk));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Asks the installer to report success or failure back to onActivityResult.
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        startActivityForResult(intent, REQUEST_INSTALL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed install leaves the dialog open, so the user can tap install again.
        if (requestCode == REQUEST_INSTALL && resultCode == Activity.RESULT_OK) {
            RxBus.get().post("installApk", getArguments().getInt("from"));
            dismiss();
        }
    }
}
