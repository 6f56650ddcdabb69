package b.a.a.a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Menu;
import android.widget.PopupMenu;

/**
 * Stand-in for the bottom sheet builder library (not served here): a dialog at the bottom of the
 * screen that lists a menu's items and hands the tapped one to the listener.
 */
public class c_2 {

    public interface Listener {
        void a(Item item);
    }

    public static class Item {

        private final int id;

        Item(int id) {
            this.id = id;
        }

        /** The menu item's id. */
        public int c() {
            return id;
        }
    }

    private final Context context;
    private final int style;
    private int backgroundColor;
    private int menu;
    private Listener listener;

    public c_2(Context context, int style) {
        this.context = context;
        this.style = style;
    }

    /** The sheet's mode; this stand-in only lists. */
    public c_2 c(int mode) {
        return this;
    }

    public c_2 a(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public c_2 b(int menu) {
        this.menu = menu;
        return this;
    }

    public c_2 a(Listener listener) {
        this.listener = listener;
        return this;
    }

    public Dialog a() {
        PopupMenu popup = new PopupMenu(context, null);
        popup.inflate(menu);
        Menu items = popup.getMenu();
        CharSequence[] titles = new CharSequence[items.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = items.getItem(i).getTitle();
        }
        Dialog dialog = new AlertDialog.Builder(context, style)
                .setItems(titles, (d, which) -> listener.a(new Item(items.getItem(which).getItemId())))
                .create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawableResource(backgroundColor);
        return dialog;
    }
}
