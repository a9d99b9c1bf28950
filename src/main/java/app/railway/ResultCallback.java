/*
 * Reports a user message or hands back a PNR's JSON for storage.
 */
package app.railway;

public interface ResultCallback {
    void showMessage(String message);
    void saveRecord(String pnr, String json);
}
