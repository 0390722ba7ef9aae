/*
 * A selectable category parsed from JSON, identified solely by its id.
 */
package app.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class CategoryItem implements Serializable {
    public static final int INVALID_ID = -99;

    public static final int DEFAULT_LIMIT = 50;
    @JSONField(name = "id")
    public int categoryId;
    /**
     * When parsing, the name is also read from a "reason" key.
     */
    @JSONField(name = "categoryName", alternateNames = {"reason"})
    public String categoryName;
    /**
     * The UI selection flag is not part of equality.
     */
    public boolean selected = false;

    public static CategoryItem create(int id, String name) {
        CategoryItem c = new CategoryItem();
        c.categoryName = name;
        c.categoryId = id;
        return c;
    }

    /**
     * Equality and hash use only categoryId, so items with the same id but different names or
     * selection state count as duplicates in sets and list lookups.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CategoryItem that = (CategoryItem) o;
        return categoryId == that.categoryId;
    }

    @Override
    public int hashCode() {
        return categoryId;
    }

}
