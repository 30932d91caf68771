/*
 * A plain mutable holder filled through setters; unset strings read as null and photoId as 0.
 */
package model;

/** One phone contact row. */
public class ContactItem {
    private String name;
    private String number;
    /**
     * Stored as given; this class never parses it.
     */
    private String photoUri;
    private long photoId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }
}
