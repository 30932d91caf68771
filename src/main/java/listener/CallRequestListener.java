/*
 * The screen receives both the contact's name and its number.
 */
package listener;

/** A contact row asks its screen to call the contact. */
public interface CallRequestListener {
    void onCallRequested(String name, String number);
}
