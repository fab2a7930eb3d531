/*
 * Shows an informational dialog whose layout provides a cancel and a confirm button, both of which
 * dismiss it. Confirm first runs a callback stored through setConfirmAction. onCreate sets a
 * frameless translucent style, and onCreateDialog sizes the window and dims the screen behind it.
 * Callers get an instance from companion.createInstance and set the action before the user can
 * press confirm.
 */
package net.zentetor.sleepo.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import net.zentetor.sleepo.R;
import net.zentetor.sleepo.ViewIds;

/**
 * Dialog showing information about binaural beats.
 *
 * Confirming runs the optional confirm action before the dialog is dismissed.
 */
public final class BinauralBeatInfoDialog extends DialogFragment {
    private HashMap viewCache;

    /**
     * Set only through setConfirmAction and never saved to the Bundle, so a fragment the system
     * recreates holds null here and confirm then only dismisses.
     */
    private Function0<Unit> confirmAction;

    private void onCancel() {
        dismiss();
    }

    private void onConfirm() {
        // The null check and the call both use this local copy, so they act on the same reference.
        Function0<Unit> action = confirmAction;
        if (action != null) {
            action.invoke();
        }

        // Reached only if the action returns normally; an exception from invoke leaves the dialog
        // showing.
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_binaural_info, container, false);

        // No null check is made, so the inflated layout must contain both button ids.
        Button cancelButton = view.findViewById(ViewIds.buttonCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                onCancel();
            }
        });

        Button confirmButton = view.findViewById(ViewIds.buttonConfirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                onConfirm();
            }
        });
        return view;
    }

    public final void setConfirmAction(Function0<Unit> action) {
        confirmAction = action;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate so the style is in place before onCreateDialog builds the dialog.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.TranslucentDialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Tapping outside cancels the dialog without running the confirm action.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                // Half-strength dimming, which shows only because FLAG_DIM_BEHIND is added below.
                layoutParams.dimAmount = 0.5F;
                // 80% of the screen width, e.g. 1000 px becomes 800 px.
                layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        return dialog;
    }

    public void clearViewCache() {
        HashMap hashMap = viewCache;

        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public static final Companion companion = new Companion();
    public static final class Companion {
        private Companion() {
        }

        public final BinauralBeatInfoDialog createInstance() {
            // The new instance has no confirm action until setConfirmAction is called.
            return new BinauralBeatInfoDialog();
        }
    }
}
