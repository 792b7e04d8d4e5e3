/*
 * Connection states, each bound to a fixed int code from 0 to 5, returned by value().
 */
package jalvivan.c57server.api.model;

public enum ConnectionStatus {
     SELF (0),
     CONNECTED (1),
     REQUEST_SENT (2),
     REQUEST_RECEIVED (3),
     PUBLIC (4),
     IGNORED (5);
    
    private final int value;
	ConnectionStatus(int value) {
		this.value = value;
	}
	
	public int value() {
		return value;
	}

}
