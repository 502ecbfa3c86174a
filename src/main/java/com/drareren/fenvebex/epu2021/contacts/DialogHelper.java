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

import f.a.a.b;
import f.a.a.f_2;

import i.t;
import i.z.b.a;
import i.z.b.l_2;
import i.z.b.p;
import i.z.c.k_2;
import i.z.c.s;

/**
 * Builds the app's dialogs; each click handler dismisses its dialog before calling out.
 */
public final class DialogHelper {
    public static final DialogHelper INSTANCE = new DialogHelper();

    private DialogHelper() {
    }

    public static /* synthetic */ void showAskQuestion$default(DialogHelper dialogHelper, Context context, String interventionId, ContentRepository contentRepository, a onSent, int mask, Object unused) {
        // Bit 8 marks onSent as omitted, so it defaults to null.
        if ((mask & 8) != 0) {
            onSent = null;
        }
        dialogHelper.showAskQuestion(context, interventionId, contentRepository, onSent);
    }

    private static final void onSendQuestionClick(EditText editText, ContentRepository repo, String interventionId, View container, View progressBar, a onSent, s dialogRef, Context context, View clicked) {
        k_2.e(repo, "$repo");
        k_2.e(interventionId, "$interventionId");
        k_2.e(dialogRef, "$dialog");
        k_2.e(context, "$context");
        // An empty question is refused with a field error and nothing is sent.
        if (editText.getText().length() > 0) {
            editText.setError(null);
            repo.sendIntervention(interventionId, editText.getText().toString(), resource -> {
                ViewUtils viewUtils = ViewUtils.INSTANCE;
                // The form is hidden and the spinner shown only while the status is LOADING.
                viewUtils.setVisible(container, resource.getStatus() != ResourceStatus.LOADING);
                viewUtils.setVisible(progressBar, resource.getStatus() == ResourceStatus.LOADING);
                String message;
                if (resource.getStatus() == ResourceStatus.SUCCESS) {
                    if (onSent != null) {
                        onSent.a();
                    }
                    // The holder is filled only after show returns, so it is read here at response
                    // time, not captured when the listener is set.
                    f_2 dialog = (f_2) dialogRef.o;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    message = "Success sent";
                } else {
                    // Statuses other than SUCCESS and ERROR end here without a toast.
                    if (resource.getStatus() != ResourceStatus.ERROR) {
                        return t.a;
                    }
                    message = "Sending failed";
                }
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                return t.a;
            });
            return;
        }
        editText.setError("This field is required.");
    }

    private static final void onLogoutConfirm(PreferenceStore preferenceStore, a onLogout, f_2 dialog, b which) {
        k_2.e(preferenceStore, "$pref");
        k_2.e(onLogout, "$onLogout");
        k_2.e(dialog, "dialog");
        k_2.e(which, "which");
        // Preferences are cleared and the auth session ended before onLogout runs, so the callback
        // sees a logged-out state.
        preferenceStore.clearUserPrefs();
        FirebaseAuth.getInstance().k();
        dialog.dismiss();
        onLogout.a();
    }

    private static final void onEvaluateSave(p callback, RatingBar ratingBar, TextView textView, s dialogRef, View clicked) {
        k_2.e(callback, "$callback");
        k_2.e(dialogRef, "$dialog");
        // The rating is cut to a whole number, e.g. 3.5 stars becomes 3.
        callback.c(Integer.valueOf((int) ratingBar.getRating()), textView.getText().toString());
        f_2 dialog = (f_2) dialogRef.o;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private static final void onNoteSave(l_2 callback, TextView textView, s dialogRef, View clicked) {
        k_2.e(callback, "$callback");
        k_2.e(dialogRef, "$dialog");
        callback.d(textView.getText().toString());
        f_2 dialog = (f_2) dialogRef.o;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private static final void onActionPositive(l_2 onAction, f_2 dialog, b which) {
        k_2.e(onAction, "$onAction");
        k_2.e(dialog, "dialog");
        k_2.e(which, "$noName_1");
        dialog.dismiss();
        onAction.d(DialogAction.POSITIVE);
    }

    private static final void onActionNeutral(l_2 onAction, f_2 dialog, b which) {
        k_2.e(onAction, "$onAction");
        k_2.e(dialog, "dialog");
        k_2.e(which, "$noName_1");
        dialog.dismiss();
        onAction.d(DialogAction.NEUTRAL);
    }

    private static final void onCameraAllow(a onAllow, f_2 dialog, b which) {
        k_2.e(onAllow, "$onAllow");
        k_2.e(dialog, "dialog");
        k_2.e(which, "$noName_1");
        dialog.dismiss();
        onAllow.a();
    }

    public final void showAskQuestion(Context context, String interventionId, ContentRepository contentRepository, a<t> onSent) {
        k_2.e(context, "context");
        k_2.e(interventionId, "interventionId");
        k_2.e(contentRepository, "repo");
        // Shared holder so the click handler can close a dialog that exists only after builder.p()
        // runs.
        s dialogRef = new s();
        f_2.d_2 builder = new f_2.d_2(context);
        View dialogView = View.inflate(context, R.layout.dialog_ask_question, (ViewGroup) null);
        EditText editText = (EditText) dialogView.findViewById(R.id.editTextQuestion);
        View container = dialogView.findViewById(R.id.containerQuestion);
        View progressBar = dialogView.findViewById(R.id.progressBarQuestion);
        ((Button) dialogView.findViewById(R.id.buttonSendQuestion)).setOnClickListener(clicked -> onSendQuestionClick(editText, contentRepository, interventionId, container, progressBar, onSent, dialogRef, context, clicked));
        t unit = t.a;
        // The false argument is passed with the custom view to the dialog builder.
        builder.f(dialogView, false);
        dialogRef.o = builder.p();
    }

    public final void showLogout(Context context, PreferenceStore preferenceStore, a<t> onLogout) {
        k_2.e(context, "context");
        k_2.e(preferenceStore, "pref");
        k_2.e(onLogout, "onLogout");
        f_2.d_2 builder = new f_2.d_2(context);
        builder.c(R.string.logout_message);
        builder.o("Confirm");
        builder.n((dialog, which) -> onLogoutConfirm(preferenceStore, onLogout, dialog, which));
        builder.p();
    }

    public final void showEvaluate(Context context, String title, int rating, String comment, p<? super Integer, ? super String, t> callback) {
        k_2.e(context, "context");
        k_2.e(callback, "callback");
        s dialogRef = new s();
        f_2.d_2 builder = new f_2.d_2(context);
        View dialogView = View.inflate(context, R.layout.dialog_evaluate, (ViewGroup) null);
        ((TextView) dialogView.findViewById(R.id.textViewEvaluateTitle)).setText(title);
        RatingBar ratingBar = (RatingBar) dialogView.findViewById(R.id.ratingBarEvaluate);
        ratingBar.setRating((float) rating);
        TextView textView = (TextView) dialogView.findViewById(R.id.editTextEvaluateComment);
        textView.setText(comment);
        ((TextView) dialogView.findViewById(R.id.buttonEvaluateSave)).setOnClickListener(clicked -> onEvaluateSave(callback, ratingBar, textView, dialogRef, clicked));
        t unit = t.a;
        builder.f(dialogView, false);
        dialogRef.o = builder.p();
    }

    public final void showMessage(Context context, String message) {
        k_2.e(context, "context");
        k_2.e(message, "message");
        f_2.d_2 builder = new f_2.d_2(context);
        builder.e(message);
        builder.o("Close");
        builder.p();
    }

    public final void showNoteInput(Context context, String title, String content, l_2<? super String, t> callback) {
        k_2.e(context, "context");
        k_2.e(callback, "callback");
        s dialogRef = new s();
        f_2.d_2 builder = new f_2.d_2(context);
        View dialogView = View.inflate(context, R.layout.dialog_note, (ViewGroup) null);
        ((TextView) dialogView.findViewById(R.id.textViewAbstractTitle)).setText(title);
        TextView textView = (TextView) dialogView.findViewById(R.id.editTextNoteContent);
        textView.setText(content);
        ((TextView) dialogView.findViewById(R.id.buttonEvaluateSave)).setOnClickListener(clicked -> onNoteSave(callback, textView, dialogRef, clicked));
        t unit = t.a;
        builder.f(dialogView, false);
        dialogRef.o = builder.p();
    }

    public final void showActions(Context context, String message, l_2<? super DialogAction, t> onAction) {
        k_2.e(context, "context");
        k_2.e(message, "message");
        k_2.e(onAction, "onAction");
        f_2.d_2 builder = new f_2.d_2(context);
        builder.e(message);
        builder.o("Exit");
        // Cancel has no handler, so it calls no callback and onAction only ever gets POSITIVE or
        // NEUTRAL.
        builder.k("Cancel");
        builder.l("Share");
        // The positive button, labelled Exit, reports POSITIVE; the neutral one, Share, reports
        // NEUTRAL.
        builder.n((dialog, which) -> onActionPositive(onAction, dialog, which));
        builder.m((dialog, which) -> onActionNeutral(onAction, dialog, which));
        builder.p();
    }

    public final void showCameraPermission(Context context, a<t> onAllow) {
        k_2.e(context, "context");
        k_2.e(onAllow, "onAllow");
        f_2.d_2 builder = new f_2.d_2(context);
        builder.c(R.string.camera_upload_permission);
        builder.o("Share");
        // Choosing No calls nothing, so onAllow runs only on Share.
        builder.k("No");
        builder.n((dialog, which) -> onCameraAllow(onAllow, dialog, which));
        builder.p();
    }
}
