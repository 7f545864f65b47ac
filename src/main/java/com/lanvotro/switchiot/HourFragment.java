/*
 * Reads the starting value and the tag back from the fragment's arguments, set by newInstance, so
 * they are still there when the dialog is rebuilt. The result reaches the caller only through the
 * hosting activity, which has to implement OnCompleteListener.
 */
package com.lanvotro.switchiot;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.shawnlin.numberpicker.NumberPicker;

/**
 * Dialog for a duration in hours and minutes. It opens on the part below one day of the given
 * seconds; OK hands hours * 3600 + minutes * 60 and the tag to the activity's OnCompleteListener,
 * cancel hands nothing.
 */
public class HourFragment extends DialogFragment {

    public interface OnCompleteListener {
        void onComplete(long seconds, String tag);
    }

    public static HourFragment newInstance(long seconds, String tag) {
        HourFragment fragment = new HourFragment();
        Bundle args = new Bundle();
        args.putLong("seconds", seconds);
        args.putString("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        long seconds = requireArguments().getLong("seconds");
        final String tag = requireArguments().getString("tag");

        // The root is null because AlertDialog.Builder.setView places the view in the dialog
        // itself.
        View view = requireActivity().getLayoutInflater().inflate(R.layout.fragment_hour, null);
        final NumberPicker npHour = view.findViewById(R.id.np_hour);
        final NumberPicker npMinute = view.findViewById(R.id.np_minute);
        // Whole days are dropped before the hours are taken: 90000 s % 86400 = 3600, and 3600 /
        // 3600 = 1 hour.
        npHour.setValue((int) (seconds % 86400 / 3600));
        // The minutes are what is left within the hour: 5430 % 3600 = 1830, and 1830 / 60 = 30
        // minutes.
        npMinute.setValue((int) (seconds % 3600 / 60));

        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .setPositiveButton(getString(R.string.ok_txt), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((OnCompleteListener) requireActivity()).onComplete(npHour.getValue() * 3600L + npMinute.getValue() * 60L, tag);
                    }
                })
                .setNegativeButton(getString(R.string.cancel_txt), null)
                .create();
    }
}
