/*
 * Collects a student's registration form, checks it on the device and posts it to the server's
 * register endpoint with Volley. onCreate binds every input field and wires both the register
 * button and the password field's Done key to register(). register() reads the fields, runs the
 * checks, and only then queues a form-encoded POST on the app-wide request queue held by
 * AppController. The server's plain-text reply decides the outcome: "Success" finishes this screen
 * and opens LoginActivity, known duplicate codes raise specific Snackbars, and anything else is
 * shown as a Toast. A progress wheel stays visible from queuing until either listener runs.
 */
package com.lansario.tutorials.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.lansario.tutorials.R;
import com.lansario.tutorials.utils.AppController;

import app.common.config.ServerUrls;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends AppCompatActivity {

    /**
     * Bound once in onCreate; register() reads every one of them, so it can only run after
     * onCreate has set them, or the getText() calls would dereference null.
     */
    TextInputEditText firstNameInput, lastNameInput, userNameInput, emailInput, passwordInput, referralInput, mobileInput;
    TextInputEditText whatsappInput, classInput, boardInput, branchInput, addressInput, parentMobileInput, studentCodeInput;
    TextView loginLink;
    /**
     * Anchor for every Snackbar in this screen and source of the window token used to hide the
     * soft keyboard.
     */
    CoordinatorLayout coordinatorLayout;
    /**
     * Made visible just before the request is queued and hidden again in both the success and
     * error listeners.
     */
    private ProgressWheel progressWheel;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes view inflation for this activity through ViewPump's
        // interceptors; it has to happen here, before onCreate inflates the layout.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Called from both the register button and the password field's Done action; validates the
     * fields with Snackbar messages and posts the form only when every check passes.
     */
    public void register() {
        // Each value is captured into a final local once, so the request sends exactly what was
        // typed at this moment even if a field changes while it is pending; getParams() reads
        // these locals, not the views.
        final String first_name = firstNameInput.getText().toString();
        final String last_name = lastNameInput.getText().toString();
        final String user_name = userNameInput.getText().toString();
        final String email = emailInput.getText().toString();
        final String password = passwordInput.getText().toString();
        final String referral = referralInput.getText().toString();
        final String mobile = mobileInput.getText().toString();
        final String whatsapp = whatsappInput.getText().toString();
        final String classs = classInput.getText().toString();
        final String board = boardInput.getText().toString();
        final String branch = branchInput.getText().toString();
        final String studentcode = studentCodeInput.getText().toString();
        final String parentMobile = parentMobileInput.getText().toString();
        final String address = addressInput.getText().toString();

        // valid becomes true only in the innermost branch, when first name, last name, email,
        // username and password all pass in that order; the first failing check shows its message
        // and skips the rest of the chain. Example: a first name of "Al" is under 3 characters, so
        // the length message shows and email is never checked.
        boolean valid = false;
        if (first_name.equals("")) {
            Snackbar.make(coordinatorLayout, R.string.txt_empty_fullname, Snackbar.LENGTH_LONG).show();
        } else if (first_name.length() < 3) {
            Snackbar.make(coordinatorLayout, R.string.txt_fullname_length_error, Snackbar.LENGTH_LONG).show();
        } else {
            if (last_name.equals("")) {
                Snackbar.make(coordinatorLayout, R.string.txt_empty_fullname, Snackbar.LENGTH_LONG).show();
            } else if (last_name.length() < 3) {
                Snackbar.make(coordinatorLayout, R.string.txt_fullname_length_error, Snackbar.LENGTH_LONG).show();
            } else {
                if (email.equals("")) {
                    Snackbar.make(coordinatorLayout, R.string.txt_empty_email, Snackbar.LENGTH_LONG).show();
                } else if (email.length() < 10) {
                    Snackbar.make(coordinatorLayout, R.string.txt_email_length_error, Snackbar.LENGTH_LONG).show();
                } else if (!ServerUrls.isValidEmail(email)) {
                    Snackbar.make(coordinatorLayout, R.string.txt_email_not_valid, Snackbar.LENGTH_LONG).show();
                } else {
                    if (user_name.equals("")) {
                        Snackbar.make(coordinatorLayout, R.string.txt_empty_mobile, Snackbar.LENGTH_LONG).show();
                    } else if (user_name.length() < 5) {
                        Snackbar.make(coordinatorLayout, R.string.txt_mobile_length_error, Snackbar.LENGTH_LONG).show();
                    } else {
                        if (password.equals("")) {
                            Snackbar.make(coordinatorLayout, R.string.txt_empty_password, Snackbar.LENGTH_LONG).show();
                        } else if (password.length() < 6) {
                            Snackbar.make(coordinatorLayout, R.string.txt_password_length_error, Snackbar.LENGTH_LONG).show();
                        } else {
                            valid = true;
                        }
                    }
                }
            }
        }

        // These checks run whatever the chain above decided, so one call can raise several
        // Snackbars, and each empty field here forces valid back to false even if the chain set it
        // to true.
        if (mobile.equals("")) {
            Snackbar.make(coordinatorLayout, R.string.txt_empty_entermobile, Snackbar.LENGTH_LONG).show();
            valid = false;
        }
        if (whatsapp.equals("")) {
            Snackbar.make(coordinatorLayout, R.string.txt_empty_whatsapp, Snackbar.LENGTH_LONG).show();
            valid = false;
        }
        if (classs.equals("")) {
            Snackbar.make(coordinatorLayout, R.string.txt_empty_class, Snackbar.LENGTH_LONG).show();
            valid = false;
        }
        if (board.equals("")) {
            Snackbar.make(coordinatorLayout, R.string.txt_empty_board, Snackbar.LENGTH_LONG).show();
            valid = false;
        }
        if (branch.equals("")) {
            Snackbar.make(coordinatorLayout, R.string.txt_empty_branch, Snackbar.LENGTH_LONG).show();
            valid = false;
        }
        if (studentcode.equals("")) {
            Snackbar.make(coordinatorLayout, R.string.txt_empty_studentcode, Snackbar.LENGTH_LONG).show();
            valid = false;
        }
        if (parentMobile.equals("")) {
            Snackbar.make(coordinatorLayout, R.string.txt_empty_parent_mobile, Snackbar.LENGTH_LONG).show();
            valid = false;
        }
        // Address is checked last and also gates the send: an empty address shows its message and
        // nothing is posted; otherwise the request goes out only if valid is still true. The
        // referral field is never checked, so it may be sent empty.
        if (address.equals("")) {
            Snackbar.make(coordinatorLayout, R.string.txt_empty_address, Snackbar.LENGTH_LONG).show();
        } else if (valid) {
            progressWheel.setVisibility(View.VISIBLE);

            // As a POST, the map from getParams() is sent form-encoded in the request body.
            com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(
                    Request.Method.POST,
                    ServerUrls.registerUrl + "?api_key=YOUR_API_KEY",
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // The reply is matched as an exact, case-sensitive string; only
                            // "Success" moves on, and every other reply leaves the form in place
                            // so the user can correct it.
                            if (response.equals("Success")) {
                                Toast.makeText(getApplicationContext(), R.string.txt_register_success, Toast.LENGTH_LONG).show();
                                Intent LoginActivityIntent = new Intent(RegisterActivity.this, LoginActivity.class);
                                // Finishing before starting LoginActivity removes this screen from
                                // the back stack, so Back from the login screen does not return to
                                // the filled form.
                                finish();
                                startActivity(LoginActivityIntent);
                            } else if (response.equals("UsernameExist")) {
                                Snackbar.make(coordinatorLayout, R.string.txt_mobile_is_exist, Snackbar.LENGTH_LONG).show();
                            } else if (response.equals("StudentCodeExist")) {
                                Snackbar.make(coordinatorLayout, R.string.txt_studentcode_is_exist, Snackbar.LENGTH_LONG).show();
                            } else if (response.equals("MobileNumberExist")) {
                                Snackbar.make(coordinatorLayout, R.string.txt_mobilenumer_is_exist, Snackbar.LENGTH_LONG).show();
                            } else if (response.equals("WhatsappNumbeExist")) {
                                Snackbar.make(coordinatorLayout, R.string.txt_whatsappnumber_is_exist, Snackbar.LENGTH_LONG).show();
                            } else if (response.equals("EmailExist")) {
                                Snackbar.make(coordinatorLayout, R.string.txt_email_is_exist, Snackbar.LENGTH_LONG).show();
                            } else {
                                // Any reply not matched above is shown verbatim.
                                Toast.makeText(getApplicationContext(), response, Toast.LENGTH_LONG).show();
                            }
                            progressWheel.setVisibility(View.GONE);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Reached on network failures, timeouts once retries run out, and
                            // non-2xx HTTP statuses; the error's toString() is what the user sees.
                            Toast.makeText(getApplicationContext(), "Error: " + volleyError, Toast.LENGTH_LONG).show();
                            progressWheel.setVisibility(View.GONE);
                        }
                    }
            ) {
                // Volley calls this on its own network thread when it builds the POST body, so it
                // only touches the captured final strings.
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<>();
                    params.put("user_firstname", first_name);
                    params.put("user_lastname", last_name);
                    params.put("user_username", user_name);
                    params.put("user_email", email);
                    params.put("user_password", password);
                    params.put("user_mobile", mobile);
                    params.put("user_whatsappnumber", whatsapp);
                    params.put("user_uclass", classs);
                    params.put("user_uboard", board);
                    params.put("user_ubranch", branch);
                    params.put("user_ustudentcode", studentcode);
                    params.put("user_uparentmobile", parentMobile);
                    params.put("user_uaddress", address);
                    params.put("user_referral", referral);
                    // Sent as the same fixed value on every registration from this screen.
                    params.put("user_reg_from", "3");
                    return params;
                }
            };
            // Each attempt waits up to 35000 ms for a reply; the retry count and backoff
            // multiplier stay at Volley's defaults, so a slow server can keep the progress wheel
            // up longer than one such wait before the error listener runs.
            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                            35000,
                            com.android.volley.DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            );
            // The queue is shared through the AppController singleton, and Volley delivers both
            // listeners on the main thread once a reply or error arrives.
            AppController.getInstance().addToRequestQueue(request);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        ActionBar ab = getSupportActionBar();
        // The bar comes from the activity's theme; showing it makes the menu from
        // onCreateOptionsMenu, including the back item, visible.
        ab.show();

        coordinatorLayout = findViewById(R.id.registerCoordinatorLayout);
        progressWheel = findViewById(R.id.register_progress_wheel);

        Log.d("Log", "Working in Normal Mode, RTL Mode is Disabled");

        loginLink = findViewById(R.id.tv_register_login);
        // Opens LoginActivity and finishes this screen, which drops any data already typed into
        // the form.
        loginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                finish();
            }
        });

        firstNameInput = findViewById(R.id.et_register_firstname);
        lastNameInput = findViewById(R.id.et_register_lastname);
        userNameInput = findViewById(R.id.et_register_username);
        emailInput = findViewById(R.id.et_register_email);
        passwordInput = findViewById(R.id.et_register_password);
        referralInput = findViewById(R.id.et_register_referral);
        mobileInput = findViewById(R.id.et_register_mobnumber);
        whatsappInput = findViewById(R.id.et_register_whatsapp);
        classInput = findViewById(R.id.et_register_class);
        boardInput = findViewById(R.id.et_register_board);
        branchInput = findViewById(R.id.et_register_branch);
        addressInput = findViewById(R.id.et_register_address);
        parentMobileInput = findViewById(R.id.et_register_parents_mobile);
        studentCodeInput = findViewById(R.id.et_register_student_code);

        // Checks for Enter key when clicked from password edit text field
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;

                // Only the Done action triggers registration; any other action returns false so
                // the framework applies its default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden first, using the coordinator layout's window token,
                    // so it is already down when register() shows its messages.
                    imm.hideSoftInputFromWindow(coordinatorLayout.getWindowToken(), 0);

                    register();
                    handled = true;
                }
                return handled;
            }
        });

        // Register button Click Event
        Button btnRegister = findViewById(R.id.btn_register);
        // Does the same keyboard hide and register() call as the password field's Done action.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(coordinatorLayout.getWindowToken(), 0);

                register();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.common, menu);

        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_back) {
            // The back item only finishes this activity; nothing typed in the form is kept.
            finish();
            return true;
        }

        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);

    }
}
