package cn.britenor.android.sportx.entity;

/**
 * Payload of a QR code, written as JSON {"id":..,"type":..}.
 */
public class QRCode {
    private int id;
    private int type;

    public QRCode(int id, int type) {
        this.id = id;
        this.type = type;
    }
}
