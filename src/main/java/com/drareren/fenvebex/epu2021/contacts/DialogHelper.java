/*
 * Builds and shows the app's modal dialogs with the MaterialDialog library, as static methods on a
 * singleton that has no fields. Each show method either sets plain text and buttons on a builder,
 * or inflates a layout, fills its views and wires its own button, and then shows the dialog.
 * Results go back through Kotlin function callbacks run by the private click handlers. Handlers
 * for custom layouts read the shown dialog from a Ref holder that is filled only once show()
 * returns, so a click can close it. The question dialog also sends its text through the content
 * repository and follows the status updates that come back.
 */
package com.drareren.fenvebex.epu2021.contacts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.device.PreferenceStore;
import com.drareren.fenvebex.epu2021.repository.ContentRepository;
import com.drareren.fenvebex.epu2021.repository2.ResourceStatus;

import com.afollestad.materialdialogs.MaterialDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class DialogHelper {
    /**
     * The single instance; with no fields to hold, calling a method through it or statically gives
     * the same result.
     */
    public static final DialogHelper INSTANCE = new DialogHelper();

    private DialogHelper() {
    }

    /**
     * Fills in defaults before forwarding. Bit 8 of mask set means onSent was not given, so it
     * becomes null; no other bit and not the last argument are read. For example, mask 8 drops any
     * onSent passed in, while mask 0 keeps it.
     */
    public static /* synthetic */ void showAskQuestion$default(DialogHelper dialogHelper, Context context, String interventionId, ContentRepository contentRepository, Function0 onSent, int mask, Object unused) {
        if ((mask & 8) != 0) {
            onSent = null;
        }
        showAskQuestion(context, interventionId, contentRepository, onSent);
    }

    /**
     * Click handler for the question form's send button: checks the field, sends the text, and
     * drives the form's state from the repository's replies.
     */
    private static final void onSendQuestionClick(EditText editText, ContentRepository repo, String interventionId, View container, View progressBar, Function0 onSent, Ref.ObjectRef dialogRef, Context context, View clicked) {
        Intrinsics.checkNotNullParameter(repo, "$repo");
        Intrinsics.checkNotNullParameter(interventionId, "$interventionId");
        Intrinsics.checkNotNullParameter(dialogRef, "$dialog");
        Intrinsics.checkNotNullParameter(context, "$context");
        // Only length is checked, so a field holding just two spaces has length 2 and is sent;
        // only a truly empty field gets the error at the end.
        if (editText.getText().length() > 0) {
            editText.setError(null);
            // On every status the callback receives, it swaps the form and the progress bar, so
            // while the status is LOADING only the spinner is visible.
            repo.sendIntervention(interventionId, editText.getText().toString(), resource -> {
                ViewUtils viewUtils = ViewUtils.INSTANCE;
                viewUtils.setVisible(container, resource.getStatus() != ResourceStatus.LOADING);
                viewUtils.setVisible(progressBar, resource.getStatus() == ResourceStatus.LOADING);
                String message;
                if (resource.getStatus() == ResourceStatus.SUCCESS) {
                    // onSent is optional, being null when left out through the default variant,
                    // and it runs before the dialog closes.
                    if (onSent != null) {
                        onSent.invoke();
                    }
                    // Null here means show() has not yet stored the dialog in the holder, so there
                    // is nothing to close.
                    MaterialDialog dialog = (MaterialDialog) dialogRef.element;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    message = "Success sent";
                } else {
                    // A status other than SUCCESS or ERROR, such as LOADING, only updates
                    // visibility and shows no toast.
                    if (resource.getStatus() != ResourceStatus.ERROR) {
                        return Unit.INSTANCE;
                    }
                    // On failure the dialog stays open with the typed text still in it, so the
                    // user can press send again.
                    message = "Sending failed";
                }
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                return Unit.INSTANCE;
            });
            return;
        }
        editText.setError("This field is required.");
    }

    /**
     * Clears the stored user preferences and signs out of Firebase before closing the dialog and
     * calling onLogout, so the callback already sees a logged-out state.
     */
    private static final void onLogoutConfirm(PreferenceStore preferenceStore, Function0 onLogout, MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        Intrinsics.checkNotNullParameter(preferenceStore, "$pref");
        Intrinsics.checkNotNullParameter(onLogout, "$onLogout");
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        Intrinsics.checkNotNullParameter(which, "which");
        preferenceStore.clearUserPrefs();
        FirebaseAuth.getInstance().signOut();
        dialog.dismiss();
        onLogout.invoke();
    }

    /**
     * The rating bar's float is cut down to an int, so 3.5 stars is passed as 3; the comment text
     * is passed as typed, possibly empty. The callback runs before the dialog closes.
     */
    private static final void onEvaluateSave(Function2 callback, RatingBar ratingBar, TextView textView, Ref.ObjectRef dialogRef, View clicked) {
        Intrinsics.checkNotNullParameter(callback, "$callback");
        Intrinsics.checkNotNullParameter(dialogRef, "$dialog");
        callback.invoke(Integer.valueOf((int) ratingBar.getRating()), textView.getText().toString());
        MaterialDialog dialog = (MaterialDialog) dialogRef.element;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Passes the edited note text to the callback, then closes the dialog if the holder has been
     * filled.
     */
    private static final void onNoteSave(Function1 callback, TextView textView, Ref.ObjectRef dialogRef, View clicked) {
        Intrinsics.checkNotNullParameter(callback, "$callback");
        Intrinsics.checkNotNullParameter(dialogRef, "$dialog");
        callback.invoke(textView.getText().toString());
        MaterialDialog dialog = (MaterialDialog) dialogRef.element;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Closes the dialog first and then reports POSITIVE, so the callback runs with the dialog
     * already gone.
     */
    private static final void onActionPositive(Function1 onAction, MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        Intrinsics.checkNotNullParameter(onAction, "$onAction");
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        Intrinsics.checkNotNullParameter(which, "$noName_1");
        dialog.dismiss();
        onAction.invoke(DialogAction.POSITIVE);
    }

    /**
     * Same order as the positive handler, but reports NEUTRAL.
     */
    private static final void onActionNeutral(Function1 onAction, MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        Intrinsics.checkNotNullParameter(onAction, "$onAction");
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        Intrinsics.checkNotNullParameter(which, "$noName_1");
        dialog.dismiss();
        onAction.invoke(DialogAction.NEUTRAL);
    }

    /**
     * Closes the dialog and then calls onAllow; the refusing button has no handler, so onAllow
     * runs only on this path.
     */
    private static final void onCameraAllow(Function0 onAllow, MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        Intrinsics.checkNotNullParameter(onAllow, "$onAllow");
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        Intrinsics.checkNotNullParameter(which, "$noName_1");
        dialog.dismiss();
        onAllow.invoke();
    }

    /**
     * Shows a form for one question on the given intervention; validation and sending happen in
     * the send button's handler.
     */
    public static void showAskQuestion(Context context, String interventionId, ContentRepository contentRepository, Function0<Unit> onSent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(interventionId, "interventionId");
        Intrinsics.checkNotNullParameter(contentRepository, "repo");
        // Shared holder so the click handler can close a dialog that exists only after builder.show()
        // runs.
        Ref.ObjectRef dialogRef = new Ref.ObjectRef();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // Inflated with no parent view, because the dialog takes the view through customView.
        View dialogView = View.inflate(context, R.layout.dialog_ask_question, (ViewGroup) null);
        EditText editText = (EditText) dialogView.findViewById(R.id.editTextQuestion);
        View container = dialogView.findViewById(R.id.containerQuestion);
        View progressBar = dialogView.findViewById(R.id.progressBarQuestion);
        ((Button) dialogView.findViewById(R.id.buttonSendQuestion)).setOnClickListener(clicked -> onSendQuestionClick(editText, contentRepository, interventionId, container, progressBar, onSent, dialogRef, context, clicked));
        Unit unit = Unit.INSTANCE;
        // The false argument means the layout is not wrapped in a scroll view.
        builder.customView(dialogView, false);
        dialogRef.element = builder.show();
    }

    /**
     * Only Confirm has a handler, so closing the dialog any other way leaves preferences and
     * sign-in untouched.
     */
    public static void showLogout(Context context, PreferenceStore preferenceStore, Function0<Unit> onLogout) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(preferenceStore, "pref");
        Intrinsics.checkNotNullParameter(onLogout, "onLogout");
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(R.string.logout_message);
        builder.positiveText("Confirm");
        builder.onPositive((dialog, which) -> onLogoutConfirm(preferenceStore, onLogout, dialog, which));
        builder.show();
    }

    /**
     * rating is shown as whole stars after conversion to float, and comment prefills the text
     * field; title and comment are not null-checked and go straight to setText.
     */
    public static void showEvaluate(Context context, String title, int rating, String comment, Function2<? super Integer, ? super String, Unit> callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Ref.ObjectRef dialogRef = new Ref.ObjectRef();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        View dialogView = View.inflate(context, R.layout.dialog_evaluate, (ViewGroup) null);
        ((TextView) dialogView.findViewById(R.id.textViewEvaluateTitle)).setText(title);
        // Kept in a local so the save handler reads the rating the user last set, not the one
        // passed in.
        RatingBar ratingBar = (RatingBar) dialogView.findViewById(R.id.ratingBarEvaluate);
        ratingBar.setRating((float) rating);
        TextView textView = (TextView) dialogView.findViewById(R.id.editTextEvaluateComment);
        textView.setText(comment);
        ((TextView) dialogView.findViewById(R.id.buttonEvaluateSave)).setOnClickListener(clicked -> onEvaluateSave(callback, ratingBar, textView, dialogRef, clicked));
        Unit unit = Unit.INSTANCE;
        builder.customView(dialogView, false);
        dialogRef.element = builder.show();
    }

    /**
     * A plain notice: Close has no handler, and nothing is reported back.
     */
    public static void showMessage(Context context, String message) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "message");
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(message);
        builder.positiveText("Close");
        builder.show();
    }

    /**
     * Same shape as showEvaluate without a rating: a title, a text field prefilled with content,
     * and a save button looked up by the id buttonEvaluateSave inside the note layout.
     */
    public static void showNoteInput(Context context, String title, String content, Function1<? super String, Unit> callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Ref.ObjectRef dialogRef = new Ref.ObjectRef();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        View dialogView = View.inflate(context, R.layout.dialog_note, (ViewGroup) null);
        ((TextView) dialogView.findViewById(R.id.textViewAbstractTitle)).setText(title);
        TextView textView = (TextView) dialogView.findViewById(R.id.editTextNoteContent);
        textView.setText(content);
        ((TextView) dialogView.findViewById(R.id.buttonEvaluateSave)).setOnClickListener(clicked -> onNoteSave(callback, textView, dialogRef, clicked));
        Unit unit = Unit.INSTANCE;
        builder.customView(dialogView, false);
        dialogRef.element = builder.show();
    }

    /**
     * Maps Exit to POSITIVE and Share to NEUTRAL; Cancel has no handler, so NEGATIVE is never
     * reported.
     */
    public static void showActions(Context context, String message, Function1<? super DialogAction, Unit> onAction) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(onAction, "onAction");
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(message);
        builder.positiveText("Exit");
        builder.negativeText("Cancel");
        builder.neutralText("Share");
        builder.onPositive((dialog, which) -> onActionPositive(onAction, dialog, which));
        builder.onNeutral((dialog, which) -> onActionNeutral(onAction, dialog, which));
        builder.show();
    }

    /**
     * Shows the camera_upload_permission text; Share runs onAllow, and No does nothing beyond what
     * the library does by default.
     */
    public static void showCameraPermission(Context context, Function0<Unit> onAllow) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onAllow, "onAllow");
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(R.string.camera_upload_permission);
        builder.positiveText("Share");
        builder.negativeText("No");
        builder.onPositive((dialog, which) -> onCameraAllow(onAllow, dialog, which));
        builder.show();
    }
}
