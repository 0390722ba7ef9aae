package app.model;

public interface ResultCallback {
    void onResult(int categoryId, String categoryName);

    void onFailure(String msg);
}
