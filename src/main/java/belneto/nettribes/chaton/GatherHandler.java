/*
 * Operations the UI calls on a gather handler: check for a running gather, join one by id, and
 * turn incoming gather handling off or on.
 */
package belneto.nettribes.chaton;

public interface GatherHandler extends ConversationActionListener
{

  public abstract void checkActiveGather();

  public abstract void joinGather( String gatherId);

  public abstract void setGatherDisabled( boolean val);

}
