// Stand-in for the Xprinter SDK (net.posprinter.posprinterface.UiExecute): the result of a printer call, on
// the main thread.
package net.posprinter.posprinterface;

public interface UiExecute {
    void onsucess();

    void onfailed();
}
