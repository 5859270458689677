/*
 * Drives the two sale screens, Laghv and SabtForoosh, in Robolectric against the stub server that
 * AppTest provides, and checks each reply through the toast text, the serial field and the
 * server's stored state. open builds a screen and keeps it in the shared field screen, which send,
 * toastAfter and serial then read, so open must run before them. send fills the field and clicks
 * register, and toastAfter waits for the reply's toast.
 */
package hsp.acersale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hsp.acersale.activity.FullScannerActivity;
import hsp.acersale.activity.Laghv;
import hsp.acersale.activity.MainActivity;
import hsp.acersale.activity.NotFoundDialog;
import hsp.acersale.activity.SabtForoosh;
import hsp.acersale.app.AppController;

public class SalesTest extends AppTest {

    /**
     * Both sale screens, so the loop tests can run the same checks on each of them.
     */
    private static final Class<?>[] SCREENS = {Laghv.class, SabtForoosh.class};

    private Activity screen;

    private void open(Class<?> cls) {
        // asSubclass throws ClassCastException for a class that is not an Activity, and setup()
        // takes the screen through create, start and resume.
        screen = Robolectric.buildActivity(cls.asSubclass(Activity.class)).setup().get();
    }

    private void send(String serial) {
        ((EditText) screen.findViewById(R.id.barcode)).setText(serial);
        // The toast is cleared before the click, so toastAfter waits for the toast this send
        // causes and not one left from an earlier send.
        ShadowToast.reset();
        screen.findViewById(R.id.btnRegister).performClick();
    }

    /**
     * Fails with a NullPointerException when no toast has appeared by the time waitFor returns.
     */
    private String toastAfter(String serial) throws Exception {
        send(serial);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast().toString();
    }

    private String serial() {
        return ((EditText) screen.findViewById(R.id.barcode)).getText().toString();
    }

    /** A seller cancels his sale once; a send that can't reach the server says so; the second time it is already cancelled. */
    @Test
    public void cancelASale() throws Exception {
        login("11", "s1pass", "3");
        open(Laghv.class);
        assertEquals(screen.getString(R.string.successproduct), toastAfter("S1001"));
        // The stub server turns a cancelled serial of the caller from accept, resubmit or
        // inprogress into ignore.
        assertEquals("ignore", server.state("S1001"));
        assertEquals("", serial());
        // The socket closes when this block ends, so the proxy port points at a port where nothing
        // listens and the next request is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            assertEquals(screen.getString(R.string.geterror), toastAfter("S1002"));
            assertEquals("S1002", serial());
        } finally {
            // The proxy is pointed back at the stub server even if an assertion fails, so later
            // sends and tests still reach it.
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        // S1001 is now ignore, so the server answers -1, which the screen shows as already
        // cancelled.
        assertEquals(screen.getString(R.string.laghvbefore), toastAfter("S1001"));
    }

    /** A seller registers a new serial once; the second time it is already registered. */
    @Test
    public void registerASale() throws Exception {
        login("11", "s1pass", "3");
        open(SabtForoosh.class);
        assertEquals(screen.getString(R.string.successproduct), toastAfter("S9001"));
        // A "new" serial becomes inprogress once it is registered; the second send gets -1 because
        // the serial is no longer new or ignore.
        assertEquals("inprogress", server.state("S9001"));
        assertEquals("", serial());
        assertEquals(screen.getString(R.string.sabtbefore), toastAfter("S9001"));
    }

    /** Both screens: an unknown serial is not found and an empty one is asked for. */
    @Test
    public void unknownAndEmptySerials() throws Exception {
        login("11", "s1pass", "3");
        for (Class<?> cls : SCREENS) {
            open(cls);
            // The class name is the assertion message, so a failure tells which screen broke.
            // S0000 is not a known sale, so the server answers 0.
            assertEquals(cls.getName(), screen.getString(R.string.notfoundproduct), toastAfter("S0000"));
            assertEquals(cls.getName(), screen.getString(R.string.fillbarcode), toastAfter(""));
        }
    }

    /** The scanner's code lands in the serial field; without a camera the doorbin toast shows. */
    @Test
    public void scannedCodeFillsTheSerial() throws Exception {
        login("11", "s1pass", "3");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        open(Laghv.class);
        ShadowToast.reset();
        screen.findViewById(R.id.btnBarcode).performClick();
        // With the camera feature off, the barcode button only shows a toast and starts no
        // scanner.
        assertEquals(screen.getString(R.string.doorbin), ShadowToast.getTextOfLatestToast());

        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        screen.findViewById(R.id.btnBarcode).performClick();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(FullScannerActivity.class.getName(), request.getComponent().getClassName());
        FullScannerActivity scanner = Robolectric.buildActivity(FullScannerActivity.class, request).setup().get();
        scanner.handleResult(new Result("S9001", null, null, BarcodeFormat.QR_CODE));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // The scanner's result intent goes back to the sale screen as if the scanner had returned,
        // and the screen puts the code in the serial field.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        assertEquals("S9001", serial());
    }

    /** Both screens: a stale password brings NotFoundDialog, whose button logs out and returns to MainActivity. */
    @Test
    public void stalePasswordBringsNotFoundDialog() throws Exception {
        for (Class<?> cls : SCREENS) {
            login("11", "old", "3");
            open(cls);
            send("S1003");
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof NotFoundDialog && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.btnOk).performClick();
            assertFalse(dialog.isShowing());
            assertFalse(AppController.getInstance().getPrefManger().getLogin());
            assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertTrue(screen.isFinishing());
            // The rejected send leaves S1003 in its resubmit state.
            assertEquals("resubmit", server.state("S1003"));
            // Without this reset, the next screen's wait could match the dialog left over from
            // this one.
            ShadowDialog.reset();
        }
    }
}
