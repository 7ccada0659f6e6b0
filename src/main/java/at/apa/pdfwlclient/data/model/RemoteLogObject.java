/*
 * Bundles one remote log entry as ten strings (app key, environment, date, device ID and type,
 * client info, category, severity, payload and issue ID), all set by the constructor. The fields
 * have package access and no getters, so code in this package reads them directly.
 */
package at.apa.pdfwlclient.data.model;

public class RemoteLogObject {

    String appKey;
    String environment;
    String date;
    String deviceId;
    String deviceType;
    String clientInfo;

    String category;
    String severity;
    String payload;
    String issueId;

    public RemoteLogObject(String appKey, String environment, String date, String deviceId, String deviceType,
                           String clientInfo, String category, String severity, String payload, String issueId) {
        this.appKey = appKey;
        this.environment = environment;
        this.date = date;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.clientInfo = clientInfo;

        this.category = category;
        this.severity = severity;
        this.payload = payload;
        this.issueId = issueId;
    }

    @Override
    public String toString() {
        // Starts new lines before deviceId, category and payload, so the app part, the device
        // part, the classification and the payload each appear on their own line.
        return "RemoteLogObject {" +
                " appKey='" + appKey + '\'' +
                ", environment='" + environment + '\'' +
                ", date='" + date + '\'' +
                "\n, deviceId='" + deviceId + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", clientInfo='" + clientInfo + '\'' +
                "\n, category='" + category + '\'' +
                ", severity='" + severity + '\'' +
                ", issueId='" + issueId + '\'' +
                "\n, payload='" + payload + '\'' +
                '}';
    }
}
