// Stand-in for the Xprinter SDK (net.posprinter.posprinterface.IMyBinder): what PosprinterService's binder
// offers: connect to a Bluetooth printer, send it bytes, read from it, disconnect.
package net.posprinter.posprinterface;

public interface IMyBinder {
    void connectBtPort(String bluetoothAddress, UiExecute execute);

    void disconnectCurrentPort(UiExecute execute);

    void write(byte[] data, UiExecute execute);

    void writeDataByYouself(UiExecute execute, ProcessData processData);

    void acceptdatafromprinter(UiExecute execute);
}
