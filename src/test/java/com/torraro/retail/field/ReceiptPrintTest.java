/*
 * Prints a paid sale's receipt under Robolectric's shadow Bluetooth. pairedPrinter grants the
 * Bluetooth permissions, turns the adapter on with one bonded device, and routes binding of the
 * printer service to an instance Robolectric builds. print taps the result's print button,
 * launches the printer activity, and waits for the bytes the service collects, decoded as text.
 * The tests then check the connected address, the item row and the payment labels in that text.
 */
package com.torraro.retail.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.PrinterActivity;
import com.torraro.retail.pup.fragment.PupCheckOutFragment;

import net.posprinter.service.PosprinterService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.nio.charset.Charset;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ReceiptPrintTest extends ServerTestBase {
    /**
     * Hardware address given to the bonded device; the first test expects the printer connection
     * to use it.
     */
    private static final String PRINTER = "00:11:22:33:44:55";

    @Before
    public void setUp() {
        // The sent bytes are read through static methods, so they are cleared before each test to
        // keep one receipt out of the next test.
        PosprinterService.clearSentBytes();
    }

    /** What the device gives: Bluetooth on with the XP300 printer paired, and the printer SDK's service to bind. */
    private static void pairedPrinter() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance(PRINTER);
        shadowOf(printer).setName("XP300");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        Intent bind = new Intent(app, PosprinterService.class);
        IBinder binder = Robolectric.setupService(PosprinterService.class).onBind(bind);
        // Makes bindService with this intent connect to the binder built above, so the printer
        // activity gets a service instance without a device.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, PosprinterService.class), binder);
    }

    /** Taps the payment result's print button: what the paired printer printed. */
    private String print(FragmentActivity pup, Dialog paid) throws Exception {
        PupHost.tap(paid.findViewById(R.id.tv_print_receipt));
        Intent print = AppHost.awaitStarted(pup, 5000);
        assertEquals(PrinterActivity.class.getName(), print.getComponent().getClassName());
        AppHost.start(print);

        // Reads the bytes as GBK and waits until the phrase Cam on quy khach has arrived. The
        // print request must name task PUP1.
        AppHost.waitUntil(() -> new String(PosprinterService.sentBytes(), Charset.forName("GBK")).contains("Cam on quy khach"), 10000);
        assertEquals("PUP1", server.lastRequest("/retail/PrintMobileReceipt").param("task_id"));
        return new String(PosprinterService.sentBytes(), Charset.forName("GBK"));
    }

    @Test
    public void paidSaleReceiptIsPrintedOnThePairedPrinter() throws Exception {
        pairedPrinter();
        FragmentActivity pup = PupHost.open();
        String receipt = print(pup, PupHost.sell(pup));
        assertEquals(PRINTER, PosprinterService.connectedAddress());
        assertTrue(receipt, receipt.contains("Tra xanh 500ml GT500"));
        // The spacing is exact: unit price, quantity and line total in padded columns, here one
        // bottle at 10,800.
        assertTrue(receipt, receipt.contains("         10,800    1      10,800"));
        assertTrue(receipt, receipt.contains("Khach hang"));
        assertTrue(receipt, receipt.contains("Pham Thu Ha"));
        assertTrue(receipt, receipt.contains("So hoa don"));
        assertTrue(receipt, receipt.contains("MBC0000501"));
        // Of the two payment labels, only the one the cash receipt lacks may appear.
        assertTrue(receipt, receipt.contains("Chuyen khoan") && !receipt.contains("Tien mat"));
    }

    /** C39: a shopper without a member card pays cash; the sale is paid and its receipt prints. */
    @Test
    public void cashSaleReceiptIsPrinted() throws Exception {
        pairedPrinter();
        FragmentActivity pup = PupHost.open("T607");
        PupCheckOutFragment checkout = PupHost.fillCart(pup, 0);
        PupHost.tap(checkout.requireView().findViewById(R.id.cb_item_no_account_cash));
        PupHost.tap(checkout.requireView().findViewById(R.id.tv_cash_check_out));
        Dialog paid = PupHost.dialog(pup, "BluePaymentSuccessFragmentDialog");
        // Choosing cash submits with checkout_type "2", and the stored sale is already paid before
        // anything is printed.
        assertEquals("2", server.lastRequest("/api/CMS/PubSubmitOrder").param("checkout_type"));
        assertEquals("paid", server.data().find("pup_sales", "task_id", "PUP1").get("status").getAsString());

        String receipt = print(pup, paid);
        assertTrue(receipt, receipt.contains("Tra xanh 500ml GT500"));
        assertTrue(receipt, receipt.contains("         10,800    1      10,800"));
        // Its payment line is the cash taken.
        assertTrue(receipt, receipt.matches("(?s).*Tien mat *10,800.*") && !receipt.contains("Chuyen khoan"));
    }
}
