/*
 * Maps the running device's brand and model strings to a DeviceModel. It logs all four build
 * identifiers first and returns DEVICE_UNKNOWN when nothing matches.
 */
package belneto.nettribes.custom;

import android.os.Build;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

public class DeviceModelDetector
{
  public DeviceModel detect()
  {
    DeviceModel deviceModel = DeviceModel.DEVICE_UNKNOWN;
    String manufacturer = Build.MANUFACTURER;
    String brand = Build.BRAND;
    String product = Build.PRODUCT;
    String model = Build.MODEL;
    Log2.logAtLevel("DEVICE_ID", " manufacturer " + manufacturer + " brand " + brand + " product " + product + " model " + model, LogLevel.APP_LOG_LEVEL_DEBUG_2);
    // Brand is compared against Build.BRAND in two exact spellings and the model must match
    // exactly, so brand "Xiaomi" with model "MI 3W" gives DEVICE_XIOMEE_MI3, while "MI 3w" falls
    // through to DEVICE_UNKNOWN; the Nexus branch accepts only the lowercase brand "google".
    if (!Build.BRAND.equals("Xiaomi") && !Build.BRAND.equals("xiaomi") || !model.equals("MI 3W"))
    {
      if (!Build.BRAND.equals("Xiaomi") && !Build.BRAND.equals("xiaomi") || !model.equals("HM 1SW"))
      {
        if (Build.BRAND.equals("google") && model.equals("Nexus 4")) {
          deviceModel = DeviceModel.DEVICE_NEXUS4;
        }
      }
      else
      {
        deviceModel = DeviceModel.DEVICE_XIOMEE_REDMI_1S;
      }
    }
    else
    {
      deviceModel = DeviceModel.DEVICE_XIOMEE_MI3;
    }
    return deviceModel;
  }
}
