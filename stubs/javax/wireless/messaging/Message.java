/*
 * Stand-in for the JSR-120 (Wireless Messaging API) interface, which no package registry serves.
 * It holds only what the game calls; it lives on the emulator's class path, not in the MIDlet jar.
 */
package javax.wireless.messaging;

public interface Message {
}
