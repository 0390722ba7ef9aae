package ui.click.listener;

public interface PageCallback {
    void onPageSelected2(int position);

    void onComplete();
}
