/*
 * Small movable icon window; a debounced tap reports onClose with the icon's current position,
 * which FloatingViewManager turns into opening the search panel.
 */
package app.floating.tool.view;

import android.view.View;
import android.widget.ImageView;

import com.ralrivia.danke.R;

import ui.click.DebouncedClickListener;

public class FloatingIconView extends FloatingBaseView {
    private ImageView iconView;

    @Override
    public void attachLayout() {
        super.attachLayout();
        // super.attachLayout must run first, because it inflates the layout searched here.
        iconView = layout.findViewById(R.id.floating_icon);
        iconView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                onClose(position[0], position[1]);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.floating_tool_icon;
    }
}
