package jalvivan.chat.api.impl;

/**
 * Where a replaced name ends in the built message text, and how long it is.
 */
class SpanPosition {
	private int end;
	private int length;

	SpanPosition(int end, int length) {
		this.end = end;
		this.length = length;
	}

	int getEnd() {
		return end;
	}

	int getLength() {
		return length;
	}
}
