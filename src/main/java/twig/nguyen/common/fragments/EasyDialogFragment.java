/*
 * Shows a simple alert dialog with a message and one positive button. The factory methods fill an
 * Attributes object, store it as the fragment's argument bundle and keep an optional callback in a
 * field. onCreateDialog reads the bundle back, turns resource ids into strings and lets the
 * callback adjust the builder before the dialog is created. The fragment is retained across
 * configuration changes, so the callback field, which is not in the bundle, outlives rotation.
 */
package twig.nguyen.common.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import twig.nguyen.common.UtilsBase;

public class EasyDialogFragment extends DialogFragment {
    protected OnDialogInitListener initCallback;
    protected Attributes attributes;

    public static EasyDialogFragment createDialog (final String title, final String message, @Nullable OnDialogInitListener initCallback) {
        Attributes attr = new Attributes();
        attr.title = title;
        attr.message = message;
        return createDialog(attr, initCallback);
    }

    /**
     * No title is set here. getAsBundle stores the null title as an empty string, so this dialog
     * still passes the title check in onCreateDialog.
     */
    public static EasyDialogFragment createDialog (final String message, @Nullable final OnDialogInitListener initCallback) {
        Attributes attr = new Attributes();
        attr.message = message;
        return createDialog(attr, initCallback);
    }
    /**
     * Only the Attributes go into the arguments bundle, and the callback lives only in the
     * instance field.
     */
    public static EasyDialogFragment createDialog (final Attributes settings, @Nullable OnDialogInitListener initCallback) {
        EasyDialogFragment fragment = new EasyDialogFragment();
        fragment.setArguments(settings.getAsBundle());
        fragment.initCallback = initCallback;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This requires arguments set by createDialog, because a null bundle makes fromBundle
        // throw.
        Attributes attr = Attributes.fromBundle(getArguments());

        if (attr.title == null && attr.titleRes == 0) {
            throw new RuntimeException("No message to display.");
        }

        String title;
        // A non-zero titleRes takes precedence over the title string.
        if (attr.titleRes == 0) {
            title = attr.title;
        } else {
            // getString throws if the resource id is invalid.
            title = getString(attr.titleRes);
        }
        String message;
        // A positive messageRes takes precedence over the message string.
        if (attr.messageRes > 0) {
            message = getString(attr.messageRes);
        } else {
            message = attr.message;
        }
        // Explicit button text beats the resource id, which defaults to the system OK string.
        String positiveText = attr.positiveButtonText != null ? attr.positiveButtonText : getString(attr.positiveButtonTextRes);

        // With no message, the title is shown instead. For example, title "Saved" with a null
        // message displays "Saved".
        if (message == null) {
            message = title;
        }

        AlertDialog.Builder builder = UtilsBase.makeAlertDialog(getActivity(), message);
        // With a null listener the button only dismisses the dialog.
        builder.setPositiveButton(positiveText, null);

        // The callback may add buttons, views or a title before the dialog is built.
        if (initCallback != null) {
            initCallback.onDialogInit(builder);
        }

        return builder.create();
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message stops the retained dialog from being dismissed when its
        // view is torn down during a configuration change.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /**
     * A value holder for the dialog's content; an int resource field of 0 means no resource.
     */
    public static class Attributes {
        @LayoutRes
        @Nullable
        public int layoutRes;

        @Nullable
        public String title;
        @Nullable
        @StringRes
        public int titleRes;

        @Nullable
        public String message;
        @Nullable
        @StringRes
        public int messageRes;

        @Nullable
        public String positiveButtonText;
        @Nullable
        @StringRes
        public int positiveButtonTextRes = android.R.string.ok;

        /**
         * Each field is stored under a key equal to its name.
         */
        public Bundle getAsBundle() {
            Bundle args = new Bundle();
            args.putInt(    "layoutRes",        layoutRes);

            // When titleRes is set, the stored title is "", so the resource is the one used.
            args.putString( "title",            (title != null && titleRes == 0) ? title : "");
            args.putInt(    "titleRes",         titleRes);

            args.putString( "message",          message);
            args.putInt(    "messageRes",       messageRes);

            args.putString( "positiveButtonText",    positiveButtonText);
            args.putInt(    "positiveButtonTextRes", positiveButtonTextRes);

            return args;
        }

        /**
         * Missing int keys read as 0, except the button text resource, which falls back to OK.
         */
        public static Attributes fromBundle(final Bundle args) {
            Attributes attr = new Attributes();

            attr.layoutRes =        args.getInt("layoutRes");

            attr.title =            args.getString("title");
            attr.titleRes =         args.getInt("titleRes");

            attr.message =          args.getString("message");
            attr.messageRes =       args.getInt("messageRes");

            attr.positiveButtonText =    args.getString("positiveButtonText");
            attr.positiveButtonTextRes = args.getInt("positiveButtonTextRes", android.R.string.ok);

            return attr;
        }
    }

    /**
     * Called with the builder before create, to customize the dialog.
     */
    public interface OnDialogInitListener {
        void onDialogInit(final AlertDialog.Builder dialog);
    }
}
