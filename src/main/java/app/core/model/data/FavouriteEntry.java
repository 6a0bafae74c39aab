package app.core.model.data;

/** A category lock of the parental_control table. */
public class FavouriteEntry {
    public String categoryId;
    public String status;
}
