/*
 * Connection kinds with fixed int codes 0 to 2, returned by value().
 */
package jalvivan.c57server.api.model;

public enum ConnectionType {
     FRIEND (0),
     ACQUAINTANCE (1),
     NOT_APPLICABLE (2);
    
    private final int value;
	ConnectionType(int value) {
		this.value = value;
	}
	
	public int value() {
		return value;
	}

}
