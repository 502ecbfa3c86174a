/*
 * Drives the login and phone verification screens and checks where they lead and what they store.
 * Login fills the form's fields and presses its button. On success the user's sign-in hash goes
 * into the preferences, a Firebase account is created or reused, and a users document in Firestore
 * carries the full name. The phone test sets a line number and SIM country on the shadow
 * TelephonyManager, so the third splash sends the user to automatic login and then to code
 * verification.
 */
package com.drareren.fenvebex.epu2021.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.drareren.fenvebex.epu2021.BackendTest;
import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.activities.LoginActivity;
import com.drareren.fenvebex.epu2021.activities.MainActivity;
import com.drareren.fenvebex.epu2021.activities.VerificationActivity;
import com.drareren.fenvebex.epu2021.activities.splash.ThirdSplashActivity;
import com.drareren.fenvebex.epu2021.contacts.LoginMode;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J3 login and J4 code verification. */
public class LoginTest extends BackendTest {

    /**
     * Waits for the next started activity and returns its class name, taking that start off the
     * queue.
     */
    private String nextActivity(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Opens the login screen with the login-type extra set to the normal mode.
     */
    private LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(app(), LoginActivity.class).putExtra("key-login-type", LoginMode.NORMAL)).setup().get();
    }

    /**
     * Fills both fields and presses the login button; the result may arrive later.
     */
    private void submit(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.editTextUsername)).setText(username);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
    }

    @Test
    public void j3_loginShowsTheErrorsThenStoresTheUserAndTheirContactAndOpensHome() throws Exception {
        LoginActivity login = openLogin();
        TextView error = login.findViewById(R.id.textViewLoginError);
        submit(login, "", "bob-pw");
        // An empty username is rejected on the screen itself, so the error is there at once.
        assertEquals(login.getString(R.string.invalid_username), error.getText().toString());
        submit(login, "bob", "wrong");
        // A wrong password fails only after the backend answers, so this error is waited for.
        waitFor(() -> error.getText().toString().equals("Incorrect username or password"));

        submit(login, "bob", "bob-pw");
        assertEquals(MainActivity.class.getName(), nextActivity(login));
        // The login screen closes itself after opening home.
        assertTrue(login.isFinishing());
        assertEquals("9a2e6d4b1c8f3e70", preferences().getUserPrefs().getString("Signhash", null));
        // Login also signs in to Firebase Auth and writes the user's full name to their document
        // in the users collection.
        assertEquals("1002@auth.example", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("Bob Durand", FirebaseFirestore.getInstance().collection("users").document(uid)
                .get().getResult().getString("fullName"));
    }

    @Test
    public void aSecondLoginSignsInToTheExistingAccountAndOpensHome() throws Exception {
        LoginActivity first = openLogin();
        submit(first, "alice", "alice-pw");
        assertEquals(MainActivity.class.getName(), nextActivity(first));
        // Only Firebase is signed out, so the second login has to find the account made by the
        // first one instead of creating another.
        FirebaseAuth.getInstance().signOut();
        LoginActivity again = openLogin();
        submit(again, "alice", "alice-pw");
        assertEquals(MainActivity.class.getName(), nextActivity(again));
        // The email is the same as the first login's, so the existing account was reused.
        assertEquals("1001@auth.example", FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void j4_aKnownPhoneLogsInWithTheCodeItWasSent() throws Exception {
        // The phone number can be read only with this permission granted.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app().getSystemService(TelephonyManager.class)).setLine1Number("0612345678");
        shadowOf(app().getSystemService(TelephonyManager.class)).setSimCountryIso("fr");
        // Consent is already stored, so the third splash goes to login instead of the consent
        // screen.
        preferences().setGdprData("gdpr");
        ThirdSplashActivity third = Robolectric.buildActivity(ThirdSplashActivity.class).setup().get();
        idle(5200);
        Intent toLogin = shadowOf(third).getNextStartedActivity();
        // A readable phone number makes the splash choose automatic login.
        assertEquals(LoginMode.AUTO_LOGIN, toLogin.getSerializableExtra("key-login-type"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        // Automatic login with a known number goes on to code verification.
        assertEquals(VerificationActivity.class.getName(), nextActivity(login));

        // Built without the login's intent, so the code it checks against does not travel in an
        // extra.
        VerificationActivity verification = Robolectric.buildActivity(VerificationActivity.class).setup().get();
        EditText code = verification.findViewById(R.id.editTextCode);
        TextView error = verification.findViewById(R.id.textViewError);
        code.setText("482");
        verification.findViewById(R.id.buttonVerifyCode).performClick();
        // A code one digit short is refused with a message on the screen.
        assertEquals("Invalid code", error.getText().toString());
        code.setText("4821");
        verification.findViewById(R.id.buttonVerifyCode).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity(verification));
        // The accepted code stores the sign-in hash of the user that matches the phone.
        assertEquals("5f1c0a9e7b3d4c2a", preferences().getUserPrefs().getString("Signhash", null));
    }
}
