package belneto.nettribes.info;

/**
 * Records the "don't show again" choices per flow. Both flags start false, so every flow is shown
 * until the user opts out.
 */
public class DontShowAgainInfo {
	
	//whether user has clicked dont show again in interaction flow
	private boolean interactionFlow = false;
	
	//whether user has clicked dont show again in start tribe flow
	private boolean startTribeFlow = false;
	
	/**
	 * @return the interactionFlow
	 */
	public boolean isInteractionFlow() {
		return interactionFlow;
	}
	
	/**
	 * @return the startTribeFlow
	 */
	public boolean isStartTribeFlow() {
		return startTribeFlow;
	}
	/**
	 * @param interactionFlow the interactionFlow to set
	 */
	public void setInteractionFlow(boolean interactionFlow) {
		this.interactionFlow = interactionFlow;
	}

	/**
	 * @param startTribeFlow the startTribeFlow to set
	 */
	public void setStartTribeFlow(boolean startTribeFlow) {
		this.startTribeFlow = startTribeFlow;
	}

	@Override
	public String toString() {
		return "DontShowAgainInfo [interactionFlow=" + interactionFlow
				+ ", startTribeFlow=" + startTribeFlow + "]";
	}

}
