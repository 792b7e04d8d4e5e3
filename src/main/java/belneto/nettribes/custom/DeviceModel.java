/*
 * Device types that DeviceModelDetector can recognise, each with a fixed integer code from 0 to 3.
 */
package belneto.nettribes.custom;

public enum DeviceModel
{
  DEVICE_UNKNOWN(0),
  DEVICE_XIOMEE_MI3(1),
  DEVICE_NEXUS4(2),
  DEVICE_XIOMEE_REDMI_1S(3);
  
  private final int code;
  
  DeviceModel(int code)
  {
    this.code = code;
  }
  
  public int getCode()
  {
    return this.code;
  }
}
