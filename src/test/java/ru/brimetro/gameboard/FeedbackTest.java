/*
 * Tests the feedback screen end to end. Before each test a local GreenMail SMTP server starts on a
 * free port, the mail account is registered with it, and Globals' SMTP host and port are pointed
 * at it. Each test opens the feedback fragment through the options menu, sends a message and waits
 * for the toast that reports the result. Globals fields are static and shared by all tests, so any
 * value a test changes is put back after it.
 */
package ru.brimetro.gameboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.brimetro.gameboard.BoardTest.dialog;
import static ru.brimetro.gameboard.BoardTest.idle;
import static ru.brimetro.gameboard.BoardTest.press;
import static ru.brimetro.gameboard.BoardTest.start;
import static ru.brimetro.gameboard.BoardTest.text;

import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** The feedback screen, reached through the board's menu; GreenMail stands in for GMail's SMTP server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * The password is captured before any test changes it, so the wrong one set in
     * refusedLoginReportsSendError does not carry into later tests.
     */
    private final String password = Globals.gmail_password;
    private GreenMail greenMail;

    @Before
    public void startSmtp() {
        // Port 0 with dynamicPort picks a free port; the real port is read back from getSmtp after
        // start.
        greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp").dynamicPort());
        greenMail.start();
        // The account's login and email address are both gmail_user.
        greenMail.setUser(Globals.gmail_user, Globals.gmail_user, Globals.gmail_password);
        Globals.smtp_host = "127.0.0.1";
        Globals.smtp_port = greenMail.getSmtp().getPort();
    }

    @After
    public void stopSmtp() {
        Globals.gmail_password = password;
        greenMail.stop();
    }

    private static activity_main openFeedback() {
        activity_main a = start();
        ((EditText) dialog().findViewById(R.id.editPlayerName1)).setText("Аня");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // RoboMenu takes the place of the real menu: onCreateOptionsMenu fills it and the item is
        // then selected directly.
        Menu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        MenuItem item = menu.getItem(0);
        assertEquals("Обратная связь", item.getTitle().toString());
        a.onOptionsItemSelected(item);
        idle();
        return a;
    }

    private static String send(activity_main a, String message) throws InterruptedException {
        tapSend(a, message);
        return awaitToast();
    }

    private static void tapSend(activity_main a, String message) {
        // Clearing the toasts lets awaitToast see only the toast from this send.
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.editMessage)).setText(message);
        a.findViewById(R.id.buttonOk).performClick();
    }

    private static String awaitToast() throws InterruptedException {
        // The toast appears only once the send has finished, so the loop sleeps and drains the
        // looper up to 200 × 50 ms = 10 s. It returns null text if no toast appeared.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void feedbackMailsTheMessage() throws Exception {
        activity_main a = openFeedback();
        // A message of only whitespace is rejected before any mail is sent.
        assertEquals("Введите сообщение", send(a, "   "));
        assertEquals(0, greenMail.getReceivedMessages().length);

        assertEquals("Сообщение отправлено", send(a, "Привет <b>all</b> & bye"));
        MimeMessage[] mails = greenMail.getReceivedMessages();
        assertEquals(1, mails.length);
        assertEquals("Snix Game Board", mails[0].getSubject());
        assertEquals(Globals.gmail_user, mails[0].getFrom()[0].toString());
        assertEquals(Globals.feedback_reciever, mails[0].getAllRecipients()[0].toString());
        assertTrue(mails[0].getContentType().startsWith("text/html; charset=UTF-8"));
        // The message text is HTML-escaped and wrapped in html and body tags.
        assertEquals("<html><body>Привет &lt;b&gt;all&lt;/b&gt; &amp; bye</body></html>", mails[0].getContent());

        // Back pops the fragment back stack (Robolectric's onBackPressed only finishes the activity)
        a.getFragmentManager().popBackStackImmediate();
        idle();
        assertEquals("Аня", text(a, R.id.textViewName1));
    }

    @Test
    public void resultShownWhenScreenRotatedDuringSend() throws Exception {
        activity_main a = openFeedback();
        tapSend(a, "Привет");
        // The activity is recreated while the send is in progress, yet the result toast still
        // appears and exactly one mail arrives.
        a.recreate();
        assertEquals("Сообщение отправлено", awaitToast());
        assertEquals(1, greenMail.getReceivedMessages().length);
    }

    @Test
    public void refusedLoginReportsSendError() throws Exception {
        // GreenMail refuses the login with this password; stopSmtp puts the real one back.
        Globals.gmail_password = "wrong";
        activity_main a = openFeedback();
        assertEquals("Ошибка отправки", send(a, "Привет"));
        assertEquals(0, greenMail.getReceivedMessages().length);
    }
}
