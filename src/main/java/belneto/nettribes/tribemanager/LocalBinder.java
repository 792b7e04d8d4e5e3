package belneto.nettribes.tribemanager;

import android.os.Binder;

/**
 * Binder for in-process binding; clients read the service field directly instead of going through
 * IPC.
 */
public class LocalBinder extends Binder {
  final AppService service;

  /***
   * Creates a binder that gives access to the given service.
   * @param service the service bound through this binder
   */
  public LocalBinder(AppService service) {
    this.service = service;
  }
}
