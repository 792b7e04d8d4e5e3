package jalvivan.c57server.api.model;

/**
 * Enum representing possible boolean values.<br>
  */
public enum C57Boolean {
    /**
     * TRUE maps to 0 and FALSE to 1, the reverse of the usual convention, so don't swap them or
     * read value() as a boolean.
     */
    TRUE(0), 
    FALSE(1);

    private final int value;
	C57Boolean(int value) {
		this.value = value;
	}
	public int value() {
		return value;
	}
 }
