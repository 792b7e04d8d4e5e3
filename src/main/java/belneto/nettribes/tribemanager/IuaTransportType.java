/*
 * Defines four transport types, each with a fixed integer code, and reads a chosen type from a
 * text file on external storage. When storage is mounted, readTransportTypeFromFile first makes
 * sure a settings directory exists. It then reads the file, trims the text and compares it with
 * the four names to return the matching code. Unrecognized text gives the TCP code. A missing or
 * unreadable file leaves the default of 3, the TLS code.
 */
package belneto.nettribes.tribemanager;

import android.os.Environment;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public enum IuaTransportType {
  IUA_TCP(1),
  IUA_UDP(2),
  IUA_TLS(3),
  IUA_AUTO(4);

  private final int value;

  private IuaTransportType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public static int readTransportTypeFromFile() {
    File file = null;
    // 3 equals IUA_TLS's code and is returned unchanged when the file cannot be opened or read.
    int value = 3;
    String state = Environment.getExternalStorageState();
    String filename = "IUATransportType.txt";

    if (Environment.MEDIA_MOUNTED.equals(state)) {
      File getDir = new File(Environment.getExternalStorageDirectory() + "/tribeway/", "/settings");

      // mkdirs also returns false when the directory already exists, so failure is logged only if
      // the path is still not a directory.
      boolean success = getDir.mkdirs();

      if (!success && !getDir.isDirectory()) {
        Log2.logAtLevel("C57LOGModule10IUATransportType", "Directory Creation Failed",
            LogLevel.APP_LOG_LEVEL_ERROR);
      }
      Log2.logAtLevel("C57LOGModule10IUATransportType",
          "Directory Created = " + getDir.getAbsolutePath(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
    }

    // The file is opened from this fixed path, not from the getDir path built above.
    file = new File("/sdcard//tribeway//settings/", filename);

    try {
      FileInputStream fIn = new FileInputStream(file);

      // A single read of at most 1024 bytes, decoded with the platform default charset. Unfilled
      // buffer bytes are zero, and trim strips them because it removes every char up to U+0020.
      byte[] buffer = new byte[1024];
      fIn.read(buffer);
      fIn.close();
      String bufferString = new String(buffer);
      bufferString = bufferString.trim();

      // Matching is exact and case-sensitive. For example, "auto" falls through to the final
      // branch and returns 1, the TCP code, not 4.
      if (bufferString.equals("TCP")) {
        Log2.logAtLevel("C57LOGModule10IUATransportType", "TCP has been read from file. ",
            LogLevel.APP_LOG_LEVEL_ERROR);
        value = IuaTransportType.IUA_TCP.getValue();
      } else if (bufferString.equals("UDP")) {
        Log2.logAtLevel("C57LOGModule10IUATransportType", "UDP has been read from file",
            LogLevel.APP_LOG_LEVEL_ERROR);
        value = IuaTransportType.IUA_UDP.getValue();
      } else if (bufferString.equals("TLS")) {
        Log2.logAtLevel("C57LOGModule10IUATransportType", "TLS has been read from file",
            LogLevel.APP_LOG_LEVEL_ERROR);
        value = IuaTransportType.IUA_TLS.getValue();
      } else if (bufferString.equals("AUTO")) {
        Log2.logAtLevel("C57LOGModule10IUATransportType", "AUTO has been read from file",
            LogLevel.APP_LOG_LEVEL_ERROR);
        value = IuaTransportType.IUA_AUTO.getValue();
      } else {
        Log2.logAtLevel("C57LOGModule10IUATransportType", "IUA Transport Type String read from "
            + "file = " + bufferString + "Initializing to TCP.", LogLevel.APP_LOG_LEVEL_ERROR);
        value = IuaTransportType.IUA_TCP.getValue();
      }
    } catch (FileNotFoundException e) {
      Log2.logAtLevel("C57LOGModule10IUATransportType", "DEBUG : File Not Found Exception = "
          + file, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
    } catch (IOException e) {
      Log2.logAtLevel("C57LOGModule10IUATransportType", "DEBUG : IO Exception for read from file = "
          + file, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
    }
    return value;
  }
}
