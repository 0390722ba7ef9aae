/*
 * Keeps a record of the dialogs shown for each context so they can be found or dismissed later.
 * One shared instance maps each context to its list of dialogs. The add and show methods put
 * dialogs in, lookups and dismissals match dialogs by exact runtime class, and dismissAll empties
 * a context and drops its entry.
 */
package app.ui.widget.util;

import android.app.Dialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.ui.dialog.BaseDialog;

public class DialogManager {
    private Map<Object, List<Dialog>> dialogsByContext = app.core.base.tracking.MapUtils.newMap();
    private volatile static DialogManager instance;

    private DialogManager() {
    }

    /**
     * The volatile field and a second null check inside the lock keep racing threads from creating
     * two instances.
     */
    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * A lookup creates and stores an empty list, so even a failed findDialog leaves an entry for
     * the context.
     */
    private List<Dialog> getDialogList(Context context) {
        List<Dialog> dialogs = dialogsByContext.get(context);
        if (dialogs == null) {
            dialogs = new ArrayList<>();
            dialogsByContext.put(context, dialogs);
        }
        return dialogs;
    }

    /**
     * Takes the dialog out of every context's list without dismissing it.
     */
    public void removeDialog(BaseDialog dialog) {
        for (List<Dialog> dialogs : dialogsByContext.values()) {
            dialogs.remove(dialog);
        }
    }

    public <Dlg extends BaseDialog> Dlg findDialog(Context context, Class cls) {
        List<Dialog> list = getDialogList(context);
        for (Dialog dialog : list) {
            // Classes must match exactly, so a subclass of cls is not found.
            if (dialog.getClass().equals(cls)) {
                return (Dlg) dialog;
            }
        }
        return null;
    }

    public void dismissDialogs(Context context, Class dialogClass) {
        List<Dialog> dialogs = dialogsByContext.get(context);
        if (dialogs != null) {
            Iterator<Dialog> iter = dialogs.iterator();
            while (iter.hasNext()) {
                Dialog dialog = iter.next();
                // Errors are swallowed for each dialog in turn; if dismiss throws, the remove
                // below is skipped and the dialog stays listed.
                try {
                    LogUtils.logAll(dialog, dialog.getClass(), dialogClass);
                    if (dialog.getClass().equals(dialogClass)) {
                        dialog.dismiss();
                        iter.remove();

                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    public void showDialog(BaseDialog dlg) {
        addDialog(dlg.getUnwrappedContext(), dlg);
    }

    public void addDialog(Context context, BaseDialog dialog) {
        if (ContextUtils.isDestroyed(context)) {
            return;
        }
        List<Dialog> dialogList = getDialogList(context);
        // The list stores what showAndGet returns; a dialog already listed is shown again without
        // a second entry.
        if (!dialogList.contains(dialog)) {
            dialogList.add(dialog.showAndGet());
        }else {
            dialog.showAndGet();
        }
    }

    public void dismissAll(Context context) {
        List<Dialog> dialogList = dialogsByContext.get(context);
        if (dialogList != null) {
            for (Dialog child : dialogList) {
                try {
                    child.dismiss();
                } catch (Exception ignored) {
                }
            }

            dialogList.clear();
        }

        // Drops the key even when no list existed.
        dialogsByContext.remove(context);
    }
}
