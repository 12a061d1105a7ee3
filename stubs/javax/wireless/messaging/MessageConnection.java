/*
 * Stand-in for the JSR-120 (Wireless Messaging API) interface, which no package registry serves.
 * It holds only what the game calls; it lives on the emulator's class path, not in the MIDlet jar.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
