// Stand-in for the Xprinter SDK (net.posprinter.posprinterface.ProcessData): builds the commands to send.
package net.posprinter.posprinterface;

import java.util.List;

public interface ProcessData {
    List<byte[]> processDataBeforeSend();
}
