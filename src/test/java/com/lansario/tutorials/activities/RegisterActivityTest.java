package com.lansario.tutorials.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lansario.tutorials.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import app.common.config.ServerUrls;
import registerserver.RegisterServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private RegisterServer server;
    private RegisterActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new RegisterServer(0);
        ServerUrls.registerUrl = "http://localhost:" + server.port() + RegisterServer.PATH;
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // Lets a Snackbar still on screen time out, so that none is left current in Material's
        // SnackbarManager, which outlives the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /** Fills every field validly for the student with the given number. */
    private void fill(int n) {
        set(R.id.et_register_firstname, "Asha");
        set(R.id.et_register_lastname, "Rao");
        set(R.id.et_register_username, "9876500" + n);
        set(R.id.et_register_email, "asha" + n + "@example.com");
        set(R.id.et_register_password, "secret" + n);
        set(R.id.et_register_referral, "");
        set(R.id.et_register_mobnumber, "9123400" + n);
        set(R.id.et_register_whatsapp, "9555500" + n);
        set(R.id.et_register_class, "10");
        set(R.id.et_register_board, "CBSE");
        set(R.id.et_register_branch, "North");
        set(R.id.et_register_student_code, "ST" + n);
        set(R.id.et_register_parents_mobile, "9000000" + n);
        set(R.id.et_register_address, "12 Park Street");
    }

    private void set(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void clickRegister() {
        activity.findViewById(R.id.btn_register).performClick();
    }

    /**
     * Waits until the reply has been handled and the progress wheel is hidden again. The clock
     * stands still while the server answers, so a slow answer can't time out a Snackbar.
     */
    private void awaitReply() throws InterruptedException {
        View wheel = activity.findViewById(R.id.register_progress_wheel);
        assertEquals(View.VISIBLE, wheel.getVisibility());
        for (int i = 0; i < 500 && wheel.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, wheel.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The message of the Snackbar on screen, if any; then lets it time out, so that the next one
     * shows at once and is not queued, where Material holds it only weakly and may lose it.
     */
    private String snackbarText() {
        ViewGroup layout = activity.findViewById(R.id.registerCoordinatorLayout);
        String text = null;
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView message = layout.getChildAt(i).findViewById(com.google.android.material.R.id.snackbar_text);
            if (message != null) {
                text = message.getText().toString();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return text;
    }

    private String text(int resId) {
        return activity.getString(resId);
    }

    /** A valid form, sent with the button and then with the Done key, is registered. */
    @Test
    public void validFormIsRegisteredThenLoginOpens() throws Exception {
        fill(1);
        clickRegister();
        awaitReply();

        Map<String, String> expected = new HashMap<>();
        String[][] sent = {{"user_firstname", "Asha"}, {"user_lastname", "Rao"}, {"user_username", "98765001"},
                {"user_email", "asha1@example.com"}, {"user_password", "secret1"}, {"user_mobile", "91234001"},
                {"user_whatsappnumber", "95555001"}, {"user_uclass", "10"}, {"user_uboard", "CBSE"},
                {"user_ubranch", "North"}, {"user_ustudentcode", "ST1"}, {"user_uparentmobile", "90000001"},
                {"user_uaddress", "12 Park Street"}, {"user_referral", ""}, {"user_reg_from", "3"}};
        for (String[] field : sent) {
            expected.put(field[0], field[1]);
        }
        assertEquals(expected, server.students().get(0));
        assertEquals(text(R.string.txt_register_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill(2);
        ((TextView) activity.findViewById(R.id.et_register_password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        awaitReply();
        assertEquals(2, server.students().size());
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Clicks Register on a form that fails a check: nothing is posted, and its message shows. */
    private String clickRegisterRefused() {
        clickRegister();
        assertEquals(View.GONE, activity.findViewById(R.id.register_progress_wheel).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        return snackbarText();
    }

    /** The chain's first failing check and the last empty independent field show their message; nothing is posted. */
    @Test
    public void formChecksShowTheirMessages() {
        fill(1);
        set(R.id.et_register_address, "");
        assertEquals(text(R.string.txt_empty_address), clickRegisterRefused());

        set(R.id.et_register_address, "12 Park Street");
        set(R.id.et_register_class, "");
        assertEquals(text(R.string.txt_empty_class), clickRegisterRefused());

        set(R.id.et_register_class, "10");
        set(R.id.et_register_email, "asha1.example.com");
        set(R.id.et_register_password, "abc");
        assertEquals(text(R.string.txt_email_not_valid), clickRegisterRefused());
        assertTrue(server.students().isEmpty());
    }

    /** A taken username, another reply and a network error are each shown. */
    @Test
    public void serverRefusalsAndErrorsAreShown() throws Exception {
        fill(1);
        clickRegister();
        awaitReply();

        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill(2);
        set(R.id.et_register_username, "98765001");
        clickRegister();
        awaitReply();
        assertEquals(text(R.string.txt_mobile_is_exist), snackbarText());

        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", exchange -> {
            byte[] reply = "Closed today".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        other.start();
        ServerUrls.registerUrl = "http://localhost:" + other.getAddress().getPort() + RegisterServer.PATH;
        clickRegister();
        awaitReply();
        other.stop(0);
        assertEquals("Closed today", ShadowToast.getTextOfLatestToast());

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ServerUrls.registerUrl = "http://localhost:" + closedPort + RegisterServer.PATH;
        clickRegister();
        awaitReply();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "));
        assertFalse(activity.isFinishing());
    }

    /** The login link opens login and closes the form; the back item closes it. */
    @Test
    public void loginLinkAndBackItemCloseTheForm() {
        activity.findViewById(R.id.tv_register_login).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_back)));
        assertTrue(activity.isFinishing());
    }
}
