/*
 * Connection states, in an order that fixes each state's ordinal value.
 */
package app.ecu;

/** The state of the connection to the adapter and the car; MainActivity.setConnectionState takes the ordinal. */
public enum EcuState {
    DISCONNECTED,
    FAILED,
    CONNECTING,
    CONNECTED
}
