/*
 * Holds one favourites row as FavoritesStore reads it, with all fields fixed at construction;
 * tests compare entries by their getKey text.
 */
package data;

/**
 * One favourite track: its name, asset path and position in the track list.
 */
public class FavoriteEntry {
    private final String name;
    private final String path;
    private final int position;

    public FavoriteEntry(String name, String path, int position) {
        this.name = name;
        this.path = path;
        this.position = position;
    }

    /**
     * Name + path + position: "A", "x.mp3" and 3 give "Ax.mp33".
     */
    public String getKey() {
        return name + path + position;
    }
}
