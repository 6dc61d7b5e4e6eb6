/*
 * Holds one history record as public fields: content, result text and type, date as text and as a
 * long, id, uri and path.
 */
package camera.scanner.v3.z_qrcode.utils;

public class HistoryData {
    public String content;
    public String resultText;
    public String resultType;
    public String type;
    public String edit;
    public String date;
    public String uri;
    public long dateLong;
    public int id;
    public String path;
}
