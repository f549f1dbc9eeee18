/*
 * Fetches receipt data for a task id from a server, connects to a Bluetooth receipt printer
 * through a bound printer service, and prints the receipt as a series of command batches. onCreate
 * starts two things in parallel: binding the service (which leads to connecting) and the server
 * fetch. Printing starts only when both have finished. Whichever finishes last calls printReceipt,
 * and the isPrinted flag limits that to one run. Connecting first tries a bonded device whose name
 * matches a fixed fragment, then falls back to discovery and a chooser dialog. Text is stripped of
 * diacritics and wrapped to 32 columns, and the activity closes itself a fixed time after the last
 * batch is sent.
 */
package com.torraro.retail.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.database.bean.PrintMobileReceiptResponse;
import com.torraro.retail.printer.DeviceReceiver;
import com.torraro.retail.printer.IDeviceCallback;
import com.torraro.retail.printer.PairingRequest;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.owner.torraro.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.posprinterface.UiExecute;
import net.posprinter.service.PosprinterService;
import net.posprinter.utils.BitmapToByteData;
import net.posprinter.utils.DataForSendToPrinterPos58;
import net.posprinter.utils.DataForSendToPrinterPos80;

import org.json.JSONObject;

public class PrinterActivity extends Activity {
    /**
     * Set by printTextNormal from the response and read again by printTextPart for the body, info
     * and footer sections, so printTextPart relies on printTextNormal having run first.
     */
    PrintMobileReceiptResponse.PrinterSettings printerSettings;
    /**
     * Passed as the width argument to printRasterBmp when the logo bitmap is printed.
     */
    private int maxPaperWidth = 385;
    /**
     * Parsed server response; a non-null result is what sets readyToPrint.
     */
    private PrintMobileReceiptResponse printMobileReceiptResponse;
    private BluetoothAdapter bluetoothAdapter;
    private Dialog dialog;
    private ProgressDialog progressDialog;
    /**
     * Each entry is "name\naddress" for one bonded device, built by findXP300Address. The
     * chooser's click handler takes the last 17 characters as the address, which is the length of
     * a textual MAC such as 00:11:22:33:44:55.
     */
    private List<String> connectedDevices = new ArrayList<>();
    /**
     * Replaced by the list the discovery receiver reports when discovery finishes. The chooser
     * takes the last 17 characters of each entry as the address, so entries must end with the MAC.
     */
    private List<String> aroundDevices = new ArrayList<>();
    //EVENT RECEIVE BLUETOOTH FOR PRINTER =====================================================================================================
    private DeviceReceiver deviceReceiver;
    /**
     * Assigned only in onServiceConnected; connectBle and every print helper dereference it, so
     * they must not run before the service is connected.
     */
    private IMyBinder binder;
    /**
     * True only after connectBtPort succeeds; reset when connecting or reading fails. Gates
     * printing in getPrinterInfo and the port disconnect in disConnection.
     */
    private boolean isConnect = false;
    /**
     * Set once the receipt data has been parsed, so that a connection completing later knows it
     * may print.
     */
    private boolean readyToPrint = false;
    /**
     * Registered only by registerBroadcast and cleared by unRegisterBroadcast; connectBle hands it
     * the target address while it is registered.
     */
    private PairingRequest pairingRequestReceiver;
    //END EVENT RECEIVE BLUETOOTH FOR PRINTER =====================================================================================================
    private int totalCharacterInOneLine = 32;
    /**
     * Product row layout on the 32-column line: price right-aligned in the first 15 columns,
     * quantity in the next 20 - 15 = 5, amount in the last 32 - 5 - 15 = 12. Field initializers
     * run top to bottom, so each value sees the ones above it.
     */
    private int END_PRICE_POSITION = 15;
    private int END_PRICE_QUANTITY = 20 - END_PRICE_POSITION;
    private int END_PRICE_AMOUNT = totalCharacterInOneLine - END_PRICE_QUANTITY - END_PRICE_POSITION;
    /**
     * Minimum gap kept between wrapped left text and right text in printTextLeftRight.
     */
    private int MARGIN = 2;

    /**
     * Built lazily by showLoading(true) and set back to null after dismissal, so the next show
     * creates a fresh dialog.
     */
    protected AlertDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer);
        ButterKnife.bind(this);
        // Binding is asynchronous: the connection attempt starts from onServiceConnected, while
        // the fetch below runs at the same time. Both paths end in printReceipt.
        startConnection();
        // Without a task_id nothing is fetched, so readyToPrint stays false and no receipt is
        // printed even after connecting.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("task_id"))) {
            getPrinterInfo(getIntent().getStringExtra("task_id"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown order: pairing receiver, then discovery receiver, then the printer port and
        // service binding.
        unRegisterBroadcast();
        // unregisterReceiver throws if the receiver is not registered, for example when discovery
        // never ran or its finish callback already unregistered it, so the exception is swallowed.
        try {
            if (deviceReceiver != null) {
                unregisterReceiver(deviceReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        disConnection();
    }

    private void startConnection() {
        // BIND_AUTO_CREATE starts the service if needed; the result arrives in
        // connection.onServiceConnected.
        Intent intent = new Intent(this, PosprinterService.class);
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    private void disConnection() {
        try {
            // The port is closed only if a connection was made; both callbacks are empty, so the
            // outcome of the disconnect is ignored.
            if (isConnect && binder != null) {
                binder.disconnectCurrentPort(new UiExecute() {
                    @Override
                    public void onsucess() {

                    }

                    @Override
                    public void onfailed() {

                    }
                });
            }
            if (connection != null) {
                // Wrapped in the try because unbindService throws if the binding is not in place.
                unbindService(connection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //EVENT RECEIVE BLUETOOTH FOR PRINTER =====================================================================================================

    ServiceConnection connection = new ServiceConnection() {
        // This is the first point where binder is non-null, so auto-connect is started here and
        // not in onCreate.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (IMyBinder) service;
            Log.e("BLE", "BLE connected");
            autoConnectBLE();
        }

        // Only logs; binder and isConnect keep their previous values.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("BLE", "BLE disconnected");
        }
    };

    private void autoConnectBLE() {
        // If Bluetooth is off, checkBLEEndable has already launched the enable request, and
        // onActivityResult calls this method again once the user agrees.
        if (checkBLEEndable()) {
            //Get the address of an already paired XP300 printer
            String address = findXP300Address();
            Log.d("BLE", "BLE address: " + address);
            // findXP300Address returns "" when no bonded device matches, which sends control into
            // discovery.
            if (address == null || address.isEmpty()) {
                registerBroadcastAndSearchingDevice();
            } else {
                connectBle(address);
            }
        } else {
            Log.d("BLE", "BLE not enable");
        }
    }

    private void registerBroadcastAndSearchingDevice() {
        // The pairing receiver is registered before discovery so that pairing requests raised
        // while connecting to a found device reach it. showToast only logs.
        registerBroadcast();
        showToast("Searching....");
        searchingDevice();
    }

    /**
     * isFound is reset at the start of each discovery and tells onFinish whether to show the
     * chooser. isConnecting stops a second connect attempt when several devices are reported; it
     * is cleared only when a connect fails.
     */
    private boolean isFound = false;
    private boolean isConnecting = false;

    private void searchingDevice() {
        // Without location permission the request dialog is shown and this returns;
        // onRequestPermissionsResult calls this method again once all permissions are granted.
        if (!checkAndRequestPermission()) {
            return;
        }
        // Nothing happens while a discovery is already running. bluetoothAdapter was set by
        // checkBLEEndable on every path that reaches here.
        if (!bluetoothAdapter.isDiscovering()) {
            isFound = false;
            // A new receiver is created for each discovery; its callbacks drive what happens after
            // a device is found or discovery ends.
            deviceReceiver = new DeviceReceiver(new IDeviceCallback() {
                @Override
                public void foundDevice(String address) {
                    // Can fire once per device found; only the first one, while not connected or
                    // connecting, starts a connection.
                    isFound = true;
                    if (!isConnect && !isConnecting) {
                        isConnecting = true;
                        connectBle(address);
                    }
                    hideProgressDialog();
                }

                @Override
                public void onFinish(ArrayList<String> bles) {
                    hideProgressDialog();
                    if (!isFound) {
                        aroundDevices = bles;
                        showBluetoothDialog();
                    }
                    try {
                        unregisterReceiver(deviceReceiver);
                        unregisterReceiver(deviceReceiver);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            IntentFilter deviceFoundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            IntentFilter deviceFinishFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            // The same receiver is registered for both the found and the discovery-finished
            // broadcasts, so one object sees both events.
            registerReceiver(deviceReceiver, deviceFoundFilter);
            registerReceiver(deviceReceiver, deviceFinishFilter);
            showProgressDialog();
            // startDiscovery returns at once; results arrive through deviceReceiver.
            bluetoothAdapter.startDiscovery();
            showToast("Start searching printer...");
        }
    }

    private boolean checkAndRequestPermission() {
        // Both location permissions must be granted. Request code 2 is the one
        // onRequestPermissionsResult checks for.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    2);
            return false;
        }
        return true;
    }

    private String findXP300Address() {
        // First fills connectedDevices with every bonded device for the chooser. It then returns
        // the address of the first bonded device whose name contains "XP300", or "" when none
        // does. With several matches, the set's iteration order decides which one is returned.
        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
        connectedDevices.clear();
        if (bondedDevices.size() > 0) {
            for (BluetoothDevice device : bondedDevices) {
                connectedDevices.add(device.getName() + "\n" + device.getAddress());
            }
            for (BluetoothDevice device : bondedDevices) {
                if (device.getName() != null && device.getName().contains("XP300")) {
                    return device.getAddress();
                }
            }
        }
        return "";
    }
    //END EVENT RECEIVE BLUETOOTH FOR PRINTER =====================================================================================================

    private boolean checkBLEEndable() {
        // The adapter is fetched here and kept in the field for later use. If Bluetooth is off,
        // the system enable request is launched with code 1. The method then still returns false,
        // because the adapter is not enabled yet when isEnabled is read.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        }
        return bluetoothAdapter.isEnabled();
    }

    private void showToast(String msg) {
        // Only writes to the debug log; nothing is shown on screen.
        Log.d("PRINTER_LOG ==> ", msg);
    }

    private void printReceipt() {
        // Called from both the connect success path and the fetch success path. The flag makes
        // sure only the first caller prints, even if both fire.
        if (isPrinted) return;
        isPrinted = true;
        showToast("Printing...");
        printTextNormal();
    }

    //Bitmap monochrome
    public Bitmap convertGreyImg(Bitmap img) {
        // Converts to pure black and white using only the red channel. The first pass averages red
        // over all pixels. The second pass makes a pixel opaque white if its red value is at least
        // that average, and opaque black otherwise. Example: two pixels with red 200 and 100 give
        // an average of 150, so the first becomes white and the second black.
        int width = img.getWidth();         //获取位图的宽
        int height = img.getHeight();       //获取位图的高

        int[] pixels = new int[width * height]; //通过位图的大小创建像素点数组

        img.getPixels(pixels, 0, width, 0, 0, width, height);
        double averageValue = 0;//取完以后先求一个平均值
        // Full alpha, so every output pixel is opaque.
        int alpha = 0xFF << 24;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int grey = pixels[width * i + j];
                int red = ((grey & 0x00FF0000) >> 16);//只取RGB值

                averageValue += red;
            }
        }
        // The average is truncated to a whole number before the comparison.
        averageValue = (int) (averageValue / (width * height));//得到灰色阀值
        int maxLight = 255;
        int maxDark = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int grey = pixels[width * i + j];
                int red = ((grey & 0x00FF0000) >> 16);
                //通过对灰色阀值的判断将像素点改成纯白或纯黑
                if (red >= averageValue) {
                    grey = alpha | (maxLight << 16) | (maxLight << 8) | maxLight;
                } else {
                    grey = alpha | (maxDark << 16) | (maxDark << 8) | maxDark;
                }
                pixels[width * i + j] = grey;
            }
        }
        // RGB_565 still holds pure black and pure white exactly, which is all this bitmap
        // contains.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);//新建图像
        result.setPixels(pixels, 0, width, 0, 0, width, height); //设置图像像素

        return result;
    }


    private void connectBle(final String address) {
        // The pairing receiver is only present while a discovery is in progress; it gets the
        // address being connected.
        if (pairingRequestReceiver != null) {
            pairingRequestReceiver.setPrinterAddress(address);
        }
        binder.connectBtPort(address, new UiExecute() {
            @Override
            public void onsucess() {
                // After a successful connect, a setup command is written, and reading from the
                // printer starts only after that write succeeds.
                isConnect = true;
                showToast("Connect success");
                Log.d("BLE", "Connect success");
                binder.write(DataForSendToPrinterPos80.openOrCloseAutoReturnPrintState(31), new UiExecute() {
                    @Override
                    public void onsucess() {
                        // A successful read start dismisses the chooser if it is open. A read
                        // failure marks the connection as lost, which stops later fetch-triggered
                        // printing.
                        binder.acceptdatafromprinter(new UiExecute() {
                            @Override
                            public void onsucess() {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                showToast("Connect Success");
                            }

                            @Override
                            public void onfailed() {
                                isConnect = false;
                                showToast("Connection has disconnected");
                            }
                        });
                    }

                    @Override
                    public void onfailed() {
                        // If the setup write fails, the device's bond is removed and the activity
                        // closes.
                        showToast("Connect Failed");
                        Log.d("BLE", "Connect failed write");
                        unPairBluetoothDevice(address);
                        finish();
                    }
                });
                // Runs right after the setup write is issued, not inside its callback. It prints
                // only if the receipt data has already arrived; otherwise getPrinterInfo prints
                // when it does.
                if (readyToPrint) printReceipt();
                // Once connected, the pairing receiver is no longer needed.
                unRegisterBroadcast();
            }

            @Override
            public void onfailed() {
                // On connect failure, both flags are cleared so that a later found device may
                // connect. The bond for this address is removed and discovery starts again.
                isConnect = false;
                isConnecting = false;
                Log.d("BLE", "Connect failed ");
                unPairBluetoothDevice(address);
                registerBroadcastAndSearchingDevice();
            }
        });
    }

    private void registerBroadcast() {
        // Unregistering first keeps at most one pairing receiver registered. The action string is
        // the platform's pairing-request broadcast.
        unRegisterBroadcast();
        pairingRequestReceiver = new PairingRequest();
        IntentFilter pairingFilter = new IntentFilter("android.bluetooth.device.action.PAIRING_REQUEST");
        registerReceiver(pairingRequestReceiver, pairingFilter);
    }

    private void unRegisterBroadcast() {
        if (pairingRequestReceiver != null) {
            unregisterReceiver(pairingRequestReceiver);
            // Nulling the field makes repeated calls, such as after a connect and again in
            // onDestroy, do nothing.
            pairingRequestReceiver = null;
        }
    }

    private void showBluetoothDialog() {
        try {
            View view = LayoutInflater.from(this).inflate(R.layout.printer_list, null, false);
            ArrayAdapter<String> connectedAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, connectedDevices);
            ListView listView1 = view.findViewById(R.id.listView1);
            ListView listView2 = view.findViewById(R.id.listView2);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, aroundDevices);
            // Selecting an entry connects to its last 17 characters, the MAC. For example,
            // "Printer\n00:11:22:33:44:55" yields "00:11:22:33:44:55". The dialog field is
            // assigned below, before any click can happen.
            listView1.setOnItemClickListener((parent, view1, position, id) -> {
                String data = connectedDevices.get(position);
                connectBle(data.substring(data.length() - 17));
                dialog.dismiss();
            });
            listView2.setOnItemClickListener((parent, view12, position, id) -> {
                String data = aroundDevices.get(position);
                connectBle(data.substring(data.length() - 17));
                dialog.dismiss();
            });
            listView1.setAdapter(connectedAdapter);
            listView2.setAdapter(adapter);
            dialog = new AlertDialog.Builder(this).setView(view).create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgressDialog() {
        // Skipped once the activity is finishing, since a dialog cannot be shown then.
        if (isDestroyed() || isFinishing()) return;
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Đang tìm máy in...");
            // show is posted to the UI thread because this can be reached from broadcast and
            // service callbacks.
            runOnUiThread(() -> progressDialog.show());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            // Dismisses only the most recently created progress dialog; it can be called from both
            // discovery callbacks.
            runOnUiThread(() -> progressDialog.dismiss());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including refusal or another request code, closes the activity.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Request code 1 is the Bluetooth enable request from checkBLEEndable; once Bluetooth
            // is on, auto-connect starts over from the bonded-device lookup.
            autoConnectBLE();
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            // An empty result array means the request was interrupted, which is treated like a
            // refusal.
            if (grantResults.length == 0) {
                finish();
                return;
            }
            // Every requested permission must be granted; a single denial closes the activity.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    finish();
                    return;
                }
            }
            searchingDevice();
        } else {
            finish();
        }
    }

    private void getPrinterInfo(String orderSN) {
        // Sends the task id as the only field of the POST body to the receipt endpoint.
        Map<String, String> maps = new HashMap<>();
        maps.put("task_id", orderSN);
        BaseObserver observer = new BaseObserver<String>(true) {
            @Override
            public void onSuccess(final JSONObject jsonObject, final String response) {
                // The JSON is parsed on the UI thread. readyToPrint is set only for a non-null
                // result. Printing starts here only if the printer is already connected; otherwise
                // connectBle's success path starts it.
                PrinterActivity.this.hideWaiting();
                PrinterActivity.this.runOnUiThread(() -> {
                    Gson gson = new Gson();
                    printMobileReceiptResponse = gson.fromJson(response, PrintMobileReceiptResponse.class);
                    if (printMobileReceiptResponse != null) {
                        readyToPrint = true;
                        if (isConnect) printReceipt();
                    }
                });
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // Any request failure closes the activity, so nothing is printed.
                PrinterActivity.this.finish();
            }
        };
        HttpRetrofitClientBase.getInstance().executePost("/retail/PrintMobileReceipt", maps, observer);
    }

    public void hideWaiting() {
        showLoading(false);
    }

    private void showLoading(final boolean isShow) {
        // Runs on the UI thread. true creates and shows the dialog only if none exists, so
        // repeated calls do not stack dialogs. false dismisses a showing dialog and drops the
        // reference.
        PrinterActivity.this.runOnUiThread(() -> {
            if (isShow) {
                if (loadingDialog == null) {
                    AlertDialog.Builder adb = new AlertDialog.Builder(this);
                    // setView taking a layout id needs API 21, so older devices get a dialog
                    // without the waiting layout.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        adb.setView(R.layout.fragment_waiting);
                    }
                    loadingDialog = adb.create();
                    loadingDialog.setCancelable(false);
                    if (loadingDialog.getWindow() != null) {
                        // The dialog has no title, a transparent background and no dimming, so
                        // only the waiting layout is visible.
                        loadingDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        loadingDialog.getWindow().setDimAmount(0.0f);
                    }
                    loadingDialog.show();
                }
            } else {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private void printQRcode(final String code) {
        // Each print helper issues one write. The lambda builds the command list, and the empty
        // callbacks mean write failures are ignored. The receipt layout depends on these writes
        // reaching the printer in the order they are issued.
        binder.writeDataByYouself(new UiExecute() {
            @Override
            public void onsucess() {
            }

            @Override
            public void onfailed() {
            }
        }, () -> {
            List<byte[]> datalist = new ArrayList<>();
            // Every batch starts by initialising the printer, so alignment or size settings from
            // the previous batch do not carry over. The batch then centers the QR code with the
            // module size, dimensions and error-correction arguments shown.
            datalist.add(DataForSendToPrinterPos80.initializePrinter());
            datalist.add(DataForSendToPrinterPos80.selectAlignment(1));
            datalist.add(DataForSendToPrinterPos80.SetsTheSizeOfTheQRCodeSymbolModule(3));
            datalist.add(DataForSendToPrinterPos80.setBarcodeWidth(100));
            datalist.add(DataForSendToPrinterPos80.setBarcodeHeight(100));
            datalist.add(DataForSendToPrinterPos80.SetsTheErrorCorrectionLevelForQRCodeSymbol(5));
            datalist.add(DataForSendToPrinterPos80.setCharRightSpace(10));
            datalist.add(DataForSendToPrinterPos80.printQRcode(10, 90, code));
            return datalist;
        });
    }

    private void printEmptyLine() {
        binder.writeDataByYouself(new UiExecute() {
            @Override
            public void onsucess() {
            }

            @Override
            public void onfailed() {
            }
        }, () -> {
            List<byte[]> datalist = new ArrayList<>();
            // Feeds one blank line and ends with the same cut command as the text helpers; used as
            // a spacer between sections.
            datalist.add(DataForSendToPrinterPos80.initializePrinter());
            datalist.add(DataForSendToPrinterPos80.printAndFeedLine());
            datalist.add(DataForSendToPrinterPos80.selectCutPagerModerAndCutPager(66, 1));
            return datalist;
        });
    }

    private void printText(final String strBill) {
        binder.writeDataByYouself(new UiExecute() {
            @Override
            public void onsucess() {
            }

            @Override
            public void onfailed() {
            }
        }, () -> {
            List<byte[]> datalist = new ArrayList<>();

            datalist.add(DataForSendToPrinterPos80.initializePrinter());

            // Three cases. A string of at most 32 characters is sent as one line, even if it
            // contains a newline. A longer string with newlines is split and each part is wrapped.
            // Otherwise the whole string is word-wrapped by trimStringToList.
            if (strBill.length() <= totalCharacterInOneLine) {
                datalist.add(StringUtils.strTobytes(strBill));
                datalist.add(DataForSendToPrinterPos80.printAndFeedLine());
            } else if (strBill.contains("\n")) {
                String[] data = strBill.split("\n");
                for (String string : data) {
                    List<String> strings = trimStringToList(string, totalCharacterInOneLine);
                    for (String item : strings) {
                        datalist.add(StringUtils.strTobytes(item));
                        datalist.add(DataForSendToPrinterPos80.printAndFeedLine());
                    }
                }
            } else {
                List<String> strings = trimStringToList(strBill, totalCharacterInOneLine);
                for (String item : strings) {
                    datalist.add(StringUtils.strTobytes(item));
                    datalist.add(DataForSendToPrinterPos80.printAndFeedLine());
                }
            }
            // Every text batch ends with this cut command after its lines.
            datalist.add(DataForSendToPrinterPos80.selectCutPagerModerAndCutPager(66, 1));
            return datalist;
        });
    }

    private void printTextCenter(final String strBill) {
        binder.writeDataByYouself(new UiExecute() {
            @Override
            public void onsucess() {
            }

            @Override
            public void onfailed() {
            }
        }, () -> {
            List<byte[]> datalist = new ArrayList<>();

            datalist.add(DataForSendToPrinterPos80.initializePrinter());

            // Same line splitting as printText. Because initialisation resets alignment, the
            // center command is repeated before each line.
            if (strBill.length() <= totalCharacterInOneLine) {
                byte[] data = StringUtils.strTobytes(strBill);
                datalist.add(DataForSendToPrinterPos80.selectAlignment(1));//Center:1, left:0, right:2
                datalist.add(data);
                datalist.add(DataForSendToPrinterPos80.printAndFeedLine());
            } else if (strBill.contains("\n")) {
                String[] data = strBill.split("\n");
                for (String string : data) {
                    List<String> strings = trimStringToList(string, totalCharacterInOneLine);
                    for (String item : strings) {
                        datalist.add(DataForSendToPrinterPos80.selectAlignment(1));
                        datalist.add(StringUtils.strTobytes(item));
                        datalist.add(DataForSendToPrinterPos80.printAndFeedLine());
                    }
                }
            } else {
                List<String> strings = trimStringToList(strBill, totalCharacterInOneLine);
                for (String item : strings) {
                    datalist.add(DataForSendToPrinterPos80.selectAlignment(1));
                    datalist.add(StringUtils.strTobytes(item));
                    datalist.add(DataForSendToPrinterPos80.printAndFeedLine());
                }
            }
            datalist.add(DataForSendToPrinterPos80.selectCutPagerModerAndCutPager(66, 1));
            return datalist;
        });
    }

    private void printTextHeader(final String strBill) {
        binder.writeDataByYouself(new UiExecute() {
            @Override
            public void onsucess() {
            }

            @Override
            public void onfailed() {
            }
        }, () -> {
            List<byte[]> datalist = new ArrayList<>();

            datalist.add(DataForSendToPrinterPos80.initializePrinter());

            // The header is sent unwrapped in one batch: centered, character size argument 1, font
            // 0. No cut command is added.
            byte[] data = StringUtils.strTobytes(strBill);
            datalist.add(DataForSendToPrinterPos80.selectAlignment(1));//Center:1, left:0, right:2
            datalist.add(DataForSendToPrinterPos80.selectCharacterSize(1));
            datalist.add(DataForSendToPrinterPos80.selectFont(0));
            datalist.add(data);
            datalist.add(DataForSendToPrinterPos80.printAndFeedLine());
            return datalist;
        });
    }

    private void printTextLeftRight(final String left, final String right) {
        binder.writeDataByYouself(new UiExecute() {
            @Override
            public void onsucess() {
            }

            @Override
            public void onfailed() {
            }
        }, () -> {
            List<byte[]> datalist = new ArrayList<>();
            datalist.add(DataForSendToPrinterPos80.initializePrinter());
            // When both parts fit in under 32 columns, the right text is pushed to the line end.
            // Example: "Total" (5) and "120,000" (7) get 32 - 12 = 20 spaces between them.
            if ((left.length() + right.length()) < totalCharacterInOneLine) {
                datalist.add(DataForSendToPrinterPos80.selectAlignment(0));//Center:1, left:0, right:2
                datalist.add(StringUtils.strTobytes(left));
                datalist.add(StringUtils.strTobytes(spacing(left, right)));
                datalist.add(StringUtils.strTobytes(right));
            } else {
                // Otherwise the left text is cut to a window of 32 - right length - 2 characters
                // and broken at the last space in it. That part shares the first line with the
                // right text, and the remainder of the left text goes on the next line unwrapped.
                String right2 = left.substring(0, totalCharacterInOneLine - right.length() - MARGIN);
                int space = right2.lastIndexOf(" ");
                // Example: a 30-character left with a 7-character right gives a 23-character
                // window. If its last space is at index 18, the first line is left[0..18] + 7
                // spaces + right, and the next line starts at index 19. With no space, the full
                // window is used.
                String right1 = space < 0 ? right2 : left.substring(0, space);
                datalist.add(StringUtils.strTobytes(right1));
                datalist.add(StringUtils.strTobytes(spacing(right1, right)));
                datalist.add(StringUtils.strTobytes(right));
                datalist.add(DataForSendToPrinterPos80.printAndFeedLine());

                String left2 = left.substring(space < 0 ? right2.length() : space + 1);
                datalist.add(StringUtils.strTobytes(left2));
            }

            datalist.add(DataForSendToPrinterPos80.printAndFeedLine());
            return datalist;
        });
    }

    private void printProduct(PrintMobileReceiptResponse.ProductItem product) {
        // Prints two lines: the name and label wrapped as text, then a numeric row laid out in the
        // columns set by the END_PRICE fields.
        String strBill = product.getProductName() + " " + product.getProductLable();
        printText(deAccent(strBill));
        String strPrice = deAccent(product.getPrice());
        StringBuilder spacePrice = new StringBuilder();
        // Each value is right-aligned in its column. Example: "25,000" gets 9 spaces for the
        // 15-column price, "2" gets 4 for the 5-column quantity, and "50,000" gets 6 for the
        // 12-column amount, filling exactly 32. A value longer than its column gets no padding and
        // shifts the later columns right.
        spacePrice.append(spacing(END_PRICE_POSITION, strPrice));
        spacePrice.append(strPrice);
        String strQuantity = deAccent(product.getQuantity());
        spacePrice.append(spacing(END_PRICE_QUANTITY, strQuantity));
        spacePrice.append(strQuantity);
        String strAmount = deAccent(product.getAmount());
        spacePrice.append(spacing(END_PRICE_AMOUNT, strAmount));
        spacePrice.append(strAmount);
        printText(spacePrice.toString());
    }

    private void printTextTitle(final String name, final String price, final String quantity, final String amount) {
        binder.writeDataByYouself(new UiExecute() {
            @Override
            public void onsucess() {
            }

            @Override
            public void onfailed() {
            }
        }, () -> {
            List<byte[]> datalist = new ArrayList<>();
            datalist.add(DataForSendToPrinterPos80.initializePrinter());

            // The column titles are separated by fixed gaps of 1, 2 and 2 spaces rather than by
            // the product columns' widths. Left alignment is selected after the line is fed.
            datalist.add(StringUtils.strTobytes(name));
            datalist.add(StringUtils.strTobytes(spacing(1)));
            datalist.add(StringUtils.strTobytes(price));
            datalist.add(StringUtils.strTobytes(spacing(2)));
            datalist.add(StringUtils.strTobytes(quantity));
            datalist.add(StringUtils.strTobytes(spacing(2)));
            datalist.add(StringUtils.strTobytes(amount));
            datalist.add(DataForSendToPrinterPos80.printAndFeedLine());
            datalist.add(DataForSendToPrinterPos80.selectAlignment(0));//Center:1, left:0, right:2
            return datalist;
        });
    }

    private String spacing(String left, String right) {
        StringBuilder spacingString = new StringBuilder();
        // Fills whatever the 32-column line leaves after both strings; a zero or negative count
        // yields an empty string.
        int spacing = totalCharacterInOneLine - right.length() - left.length();
        for (int i = 0; i < spacing; i++) {
            spacingString.append(" ");
        }
        return spacingString.toString();
    }

    /**
     * Returns exactly the given number of spaces, or "" for zero or less.
     */
    private String spacing(int spacing) {
        StringBuilder spacingString = new StringBuilder();
        for (int i = 0; i < spacing; i++) {
            spacingString.append(" ");
        }
        return spacingString.toString();
    }

    private String spacing(int position, String str) {
        StringBuilder spacingString = new StringBuilder();
        // Pads so that str ends at the given column width; a str longer than the width gets no
        // padding.
        int spacing = position - str.length();
        for (int i = 0; i < spacing; i++) {
            spacingString.append(" ");
        }
        return spacingString.toString();
    }

    private String line(String value) {
        StringBuilder line = new StringBuilder();
        // Repeats value 32 times, so a one-character value gives a full-width rule and a longer
        // value gives a longer line.
        for (int i = 0; i < totalCharacterInOneLine; i++) {
            line.append(value);
        }
        return line.toString();
    }

    private List<String> trimStringToList(String value, int totalCharacterInOneLine) {
        List<String> data = new ArrayList<>();
        // The width parameter shadows the field of the same name. Each pass takes the first width
        // characters and cuts at the last space in that window, or hard at the width if there is
        // none. The cut part and the rest are trimmed, and the final remainder is added once it
        // fits.
        if (value.length() <= totalCharacterInOneLine) {
            data.add(value);
            return data;
        }
        // Example with width 10: "hello big world" has its last window space at index 9, so "hello
        // big" is added. The rest, "world", fits and is added, ending the loop.
        while (value.length() > totalCharacterInOneLine) {
            String stringContainer = value.substring(0, totalCharacterInOneLine);
            int space = stringContainer.lastIndexOf(" ");
            if (space < 0) space = totalCharacterInOneLine;
            stringContainer = value.substring(0, space).trim();
            data.add(stringContainer);
            value = value.substring(space).trim();
            if (value.length() <= totalCharacterInOneLine) {
                data.add(value);
            }
        }
        return data;
    }

    static class StringUtils {
        static byte[] strTobytes(String str) {
            // The UTF-8 round trip leaves the text unchanged. The result is the GBK encoding,
            // which matches ASCII for plain ASCII characters such as deAccent output. null is
            // returned if an encoding is unsupported.
            byte[] b = null;
            try {
                b = str.getBytes("utf-8");
                String decoded = new String(b, "utf-8");
                b = decoded.getBytes("gbk");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                b = null;
            }
            return b;
        }
    }

    public static String deAccent(String str) {
        // đ/Đ have no decomposed form, so they are mapped by hand
        str = str.replace("đ", "d");
        str = str.replace("Đ", "D");
        // NFD splits each accented letter into its base letter plus combining marks, and the regex
        // then deletes the marks. For example, "Hoá" becomes "Hoa".
        String nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        return pattern.matcher(nfdNormalizedString).replaceAll("");
    }

    public static Bitmap resizeImage(Bitmap bitmap, int w, boolean is58)
    {
        Bitmap bitmap2 = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Bitmaps already no wider than w are returned unchanged.
        if(width <= w)
        {
            return bitmap;
        }
        if(!is58)
        {
            // Scales proportionally so the width becomes exactly w. For example, 500x300 with w =
            // 250 gives a height of 300*250/500 = 150 and a scale of 0.5 on both axes. The height
            // is truncated by integer division.
            int newWidth = w;
            int newHeight = (height * w) / width;
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            // create a matrix for the manipulation
            Matrix matrix = new Matrix();
            // resize the Bitmap
            matrix.postScale(scaleWidth, scaleHeight);
            bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, width,
                    height, matrix, true);
        } else
        {
            // In the other mode, the bitmap is cropped to its leftmost w columns at full height
            // instead of being scaled.
            bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, w, height);
        }
        return bitmap2;
    }

    private void printBitmap(Bitmap printBmp) {
        try {
            // Compositing onto white comes first, because the threshold reads only the red channel
            // and ignores alpha. Transparent pixels would otherwise be judged by their hidden
            // colour. Exceptions are swallowed, so a failed logo does not stop the rest.
            printBitmapCenter(convertGreyImg(makeWhiteBackground(printBmp)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Bitmap makeWhiteBackground(Bitmap bmp) {
        // A same-size, same-config bitmap filled with white; drawing the source over it flattens
        // any transparency onto white.
        Bitmap bitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bmp, 0, 0, null);
        return bitmap;
    }

    /**
     * Set by printReceipt before printing starts and never cleared, so this activity prints at
     * most once.
     */
    private boolean isPrinted = false;

    private void printBitmapCenter(final Bitmap printBmp) {
        binder.writeDataByYouself(new UiExecute() {
            @Override
            public void onsucess() {
            }

            @Override
            public void onfailed() {
            }
        }, () -> {
            List<byte[]> datalist = new ArrayList<>();
            // Uses the 58 mm command helpers: initialise, then one raster image in mode 0,
            // threshold-converted, centered, with maxPaperWidth as the width limit.
            datalist.add(DataForSendToPrinterPos58.initializePrinter());
            // AlignType.Center
            datalist.add(DataForSendToPrinterPos58.printRasterBmp(0, printBmp, BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Center, maxPaperWidth));
            return datalist;
        });
    }

    private void printTextNormal() {
        try {
            // Returns silently when the response or its settings are missing, leaving the activity
            // open with nothing printed.
            if (printMobileReceiptResponse == null) return;
            printerSettings = printMobileReceiptResponse.getSetting();
            if (printerSettings == null) return;
            String logoUrl = printerSettings.getReceiptLogo();

            if (logoUrl != null && !logoUrl.isEmpty()) {
                // Glide loads the logo at up to 250x250 with no view target. The text part is
                // printed from the listener, so it runs only after the load finishes either way.
                // On success the logo is printed first, followed by a spacer; on failure only the
                // text is printed.
                Glide.with(this)
                        .load(logoUrl)
                        .override(250, 250)
                        .addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                printTextPart(printMobileReceiptResponse);
                                // Returning false lets Glide carry on with its normal handling of
                                // the result.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                printBitmap(resizeImage(drawableToBitmap(resource), 250, false));
                                printEmptyLine();
                                printTextPart(printMobileReceiptResponse);
                                return false;
                            }
                        })
                        .preload();
            } else {
                printTextPart(printMobileReceiptResponse);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void printTextPart(PrintMobileReceiptResponse item) {
        try {
            // HEADER
            PrintMobileReceiptResponse.HeaderSettings headerSettings;
            if (item.getSetting() != null) {
                headerSettings = item.getSetting().getHeaderSettings();
                if (headerSettings != null) {
                    PrintMobileReceiptResponse.InfoItem storeInfo = headerSettings.getStore();
                    // Each optional field is printed only when the item exists and its status is
                    // the string "1".
                    if (storeInfo != null && storeInfo.getStatus().equals("1"))
                        printText(deAccent(storeInfo.getTitle() + " " + storeInfo.getValue()));

                    PrintMobileReceiptResponse.InfoItem addressInfo = headerSettings.getAddress();
                    if (addressInfo != null && addressInfo.getStatus().equals("1"))
                        printText(deAccent(addressInfo.getValue()));

                    PrintMobileReceiptResponse.InfoItem mstInfo = item.getSetting().getHeaderSettings().getMst();
                    if (mstInfo != null && mstInfo.getStatus().equals("1"))
                        printText(deAccent(mstInfo.getTitle() + mstInfo.getValue()));

                    // A spacer is followed by the fixed centered title from printTextHeader and
                    // another spacer.
                    printEmptyLine();

                    //HEADER PRINT
                    printTextHeader(deAccent("Hoá đơn bán hàng"));
                    printEmptyLine();

                    //DATE VOUCHARS
                    PrintMobileReceiptResponse.InfoItem dateInfo = headerSettings.getTransactionDate();
                    if (dateInfo != null && dateInfo.getStatus().equals("1"))
                        printTextLeftRight(deAccent(dateInfo.getTitle()), deAccent(dateInfo.getValue()));

                    //Invoice number
                    PrintMobileReceiptResponse.InfoItem invoiceNumber = headerSettings.getReceiptNumber();
                    if (invoiceNumber != null && invoiceNumber.getStatus().equals("1"))
                        printTextLeftRight(deAccent(invoiceNumber.getTitle()), deAccent(invoiceNumber.getValue()));

                    //Account ID
                    PrintMobileReceiptResponse.InfoItem accountID = headerSettings.getMemberId();
                    if (accountID != null && accountID.getStatus().equals("1"))
                        printTextLeftRight(deAccent(accountID.getTitle()), deAccent(accountID.getValue()));

                    //Customer Information
                    PrintMobileReceiptResponse.InfoItem customerInfo = headerSettings.getCustomer();
                    if (customerInfo != null && customerInfo.getStatus().equals("1"))
                        printTextLeftRight(deAccent(customerInfo.getTitle()), deAccent(customerInfo.getValue()));
                }
            }
            // Products are printed whether or not any header settings exist.
            printEmptyLine();

            //PRODUCT
            printTextTitle(deAccent("Mặt hàng"), deAccent("Đơn giá"), deAccent("SL"), deAccent("Thành tiền"));
            // The rule under the column titles is exactly one line wide, because line repeats its
            // argument 32 times.
            printText(line("-"));

            List<PrintMobileReceiptResponse.ProductItem> products = item.getProducts();
            if (products != null && products.size() > 0) {
                // Each product gets its two lines plus a spacer; the closing rule is printed only
                // when there was at least one product.
                for (PrintMobileReceiptResponse.ProductItem subItem : products) {
                    printProduct(subItem);
                    printEmptyLine();
                }

                printText(line("-"));
            }

            //Body settings
            PrintMobileReceiptResponse.BodySetting bodySetting = printerSettings.getBodySettings();
            if (bodySetting != null) {

                //Payment Branch Voucher
                PrintMobileReceiptResponse.ReceiptItem receiptItem = bodySetting.getMobileReceiptPayment();
                if (receiptItem != null && receiptItem.getStatus().equals("1")) {
                    if (receiptItem.getStatus().equals("1")) {
                        // Only sub-items whose own status is "1" are printed, each as a
                        // title/value pair.
                        if (receiptItem.getItem().size() > 0)
                            for (PrintMobileReceiptResponse.InfoItem subItem : receiptItem.getItem())
                                if (subItem.getStatus().equals("1"))
                                    printTextLeftRight(deAccent(subItem.getTitle()), deAccent(subItem.getValue()));
                    }
                }

//        Payment Details Voucher
                PrintMobileReceiptResponse.ReceiptItem receiptItem1 = bodySetting.getMobileReceiptPaymentDetail();
                if (receiptItem1 != null && receiptItem1.getStatus().equals("1")) {
                    printEmptyLine();
                    // The payment details section gets a spacer and its own title line before its
                    // pairs.
                    printText(deAccent(receiptItem1.getTitle()));
                    if (receiptItem1.getItem().size() > 0)
                        for (PrintMobileReceiptResponse.InfoItem subItem : receiptItem1.getItem())
                            if (subItem.getStatus().equals("1"))
                                printTextLeftRight(deAccent(subItem.getTitle()), deAccent(subItem.getValue()));
                }

                // Include tax
                PrintMobileReceiptResponse.InfoItem includeTax = bodySetting.getShowIncludeTax();
                if (includeTax != null && includeTax.getStatus().equals("1")) {
                    printEmptyLine();
                    printTextCenter(deAccent(includeTax.getTitle()));
                    printText(line("-"));
                }

                PrintMobileReceiptResponse.InfoItem salesInDay = bodySetting.getOutputReceiptInDay();
                if (salesInDay != null && salesInDay.getStatus().equals("1")) {
                    printTextCenter(deAccent(salesInDay.getTitle()));
                    printText(line("-"));
                }
            }
            //Information
            PrintMobileReceiptResponse.BlueInfoSetting blueInfo = printerSettings.getBlueInfoSetting();
            if (blueInfo != null) {
                // ID member card
                PrintMobileReceiptResponse.InfoItem cardID = blueInfo.getCardId();
                if (cardID != null && cardID.getStatus().equals("1"))
                    printTextLeftRight(deAccent(cardID.getTitle()), deAccent(cardID.getValue()));

                // Point
                PrintMobileReceiptResponse.InfoItem point = blueInfo.getBluePoint();
                if (point != null && point.getStatus().equals("1"))
                    printTextLeftRight(deAccent(point.getTitle()), deAccent(point.getValue()));
            }

            String freeComment = printerSettings.getFreeComment();
            // The comment block is printed whenever the value is non-null, even if it is empty. It
            // is preceded by a full-width "=" rule and a spacer.
            if (freeComment != null) {
                printText(line("="));
                printEmptyLine();
                printText(deAccent(freeComment));
            }

            String barCode = printerSettings.getBarCode();
            // A non-null barcode value is printed as a centered QR code.
            if (barCode != null) {
                printEmptyLine();
                printQRcode(barCode);
            }
            // Four spacers feed paper past the last content.
            printEmptyLine();
            printEmptyLine();
            printEmptyLine();
            printEmptyLine();

            // The activity closes 8 seconds after the last batch is issued, whether or not
            // printing has finished. onDestroy then drops the port and the service.
            new Handler().postDelayed(this::finish, 8000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick
    void parentClick() {
        finish();
    }

    private void unPairBluetoothDevice(String address) {
        // Refreshes the adapter field, then removes the bond of every bonded device whose name or
        // address contains the given string. A substring match can hit more than one device.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();

        if (bondedDevices.size() > 0) {
            for (BluetoothDevice device : bondedDevices) {
                if ((device.getName() != null && device.getName().contains(address)) || device.getAddress().contains(address)) {
                    unPairDevice(device);
                }
            }
        }
    }

    private void unPairDevice(BluetoothDevice device) {
        try {
            // removeBond is not public BluetoothDevice API, so it is looked up and called by
            // reflection; any failure is only logged.
            Method m = device.getClass()
                    .getMethod("removeBond", (Class[]) null);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            Log.e("BLE", e + "");
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned directly, without a copy.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;

        // Drawables with no intrinsic size, such as colour drawables that report -1, are rendered
        // into a 1x1 bitmap.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // The drawable is stretched to the canvas bounds before drawing, so it fills the whole
        // bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
