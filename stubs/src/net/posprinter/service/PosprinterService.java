// Stand-in for the Xprinter SDK (net.posprinter.service.PosprinterService): the bound service that talks to a
// receipt printer. There is no printer here: a connection to any valid Bluetooth address succeeds, and every
// byte written while connected is kept in order; sentBytes() returns them so a test can read what was printed.
package net.posprinter.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.posprinterface.ProcessData;
import net.posprinter.posprinterface.UiExecute;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class PosprinterService extends Service {

    private static final ByteArrayOutputStream SENT = new ByteArrayOutputStream();
    private static String connectedAddress;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PrinterBinder binder = new PrinterBinder();

    /** Every byte sent to the printer so far, in order. */
    public static byte[] sentBytes() {
        synchronized (SENT) {
            return SENT.toByteArray();
        }
    }

    /** Forgets the bytes sent so far. */
    public static void clearSentBytes() {
        synchronized (SENT) {
            SENT.reset();
        }
    }

    /** The address of the printer connected now, or null. */
    public static synchronized String connectedAddress() {
        return connectedAddress;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void answer(UiExecute execute, boolean ok) {
        if (execute == null) return;
        main.post(() -> {
            if (ok) execute.onsucess();
            else execute.onfailed();
        });
    }

    private final class PrinterBinder extends Binder implements IMyBinder {

        @Override
        public void connectBtPort(String bluetoothAddress, UiExecute execute) {
            boolean ok = bluetoothAddress != null && BluetoothAdapter.checkBluetoothAddress(bluetoothAddress);
            synchronized (PosprinterService.class) {
                if (ok) connectedAddress = bluetoothAddress;
            }
            answer(execute, ok);
        }

        @Override
        public void disconnectCurrentPort(UiExecute execute) {
            boolean ok;
            synchronized (PosprinterService.class) {
                ok = connectedAddress != null;
                connectedAddress = null;
            }
            answer(execute, ok);
        }

        @Override
        public void write(byte[] data, UiExecute execute) {
            answer(execute, send(data));
        }

        @Override
        public void writeDataByYouself(UiExecute execute, ProcessData processData) {
            boolean ok = connectedAddress() != null;
            if (ok) {
                List<byte[]> list = processData.processDataBeforeSend();
                if (list != null) {
                    for (byte[] data : list) ok &= send(data);
                }
            }
            answer(execute, ok);
        }

        @Override
        public void acceptdatafromprinter(UiExecute execute) {
            answer(execute, connectedAddress() != null);
        }

        private boolean send(byte[] data) {
            if (connectedAddress() == null) return false;
            if (data != null) {
                synchronized (SENT) {
                    SENT.write(data, 0, data.length);
                }
            }
            return true;
        }
    }
}
