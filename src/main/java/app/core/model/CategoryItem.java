package app.core.model;

/** A category row: id, name and its stream count. */
public class CategoryItem {
    public String categoryId;
    public String categoryName;
    public int streamCount;

    public CategoryItem() {
    }

    public CategoryItem(String categoryName, int streamCount) {
        this.categoryName = categoryName;
        this.streamCount = streamCount;
    }
}
