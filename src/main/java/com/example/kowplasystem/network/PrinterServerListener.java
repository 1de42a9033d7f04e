/*
 * Callback interface that lets implementers handle a newly connected socket.
 */
package com.example.kowplasystem.network;

import java.net.Socket;

public interface PrinterServerListener {

    /**
     * Implementers receive the connected socket itself.
     */
    public void onConnect(Socket socket);

}
