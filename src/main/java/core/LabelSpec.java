package core;

/**
 * One marker from the site's configuration: its place as fractions of the texture's width and
 * height, its two texts and its icon's name.
 */
public final class LabelSpec {
    public final float  longitude;
    public final float  latitude;
    public final String first;
    public final String last;
    public final String iconName;

    /**
     * Fields are stored as given. The place is in fractions, so (0.5, 0.5) marks the middle of the
     * texture.
     */
    public LabelSpec(float longitude, float latitude, String first, String last, String iconName) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.first = first;
        this.last = last;
        this.iconName = iconName;
    }
}
