/*
 * Holds a device id and two flags with no logic; toString spreads the values over several lines.
 */
package at.apa.pdfwlclient.data.model;

public class DeviceIdResponse {
    /**
     * Package-private fields, so code in this package can set them directly as well as through the
     * setters.
     */
    String deviceId;
    boolean isNewDevice;
    boolean isNewId;

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isNewDevice() {
        return isNewDevice;
    }

    public boolean isNewId() {
        return isNewId;
    }

    public void setDeviceId(String val) {
        deviceId = val;
    }

    public void setNewDevice(boolean val) {
        isNewDevice = val;
    }

    public void setNewId(boolean val) {
        isNewId = val;
    }

    @Override
    public String toString() {
        // The output begins with a line break, so it starts on its own line when appended to a log
        // message.
        return "\nDeviceIdResponse {" +
                "\ndeviceId='" + deviceId + '\'' +
                ",\nisNewDevice=" + isNewDevice +
                ",\nisNewId=" + isNewId +
                "\n}";
    }
}
