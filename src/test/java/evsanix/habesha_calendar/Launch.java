/*
 * Starts the app as a first user would, through AppStart.home(), then prints what Home shows: the
 * month header, the today button, the month grid seven cells to a row, and the drawer's menu
 * titles. It then draws the window's decor view into a bitmap and writes it to a PNG under target.
 * The printing only reads views. The picture step is wrapped, so a drawing or writing error is
 * printed and the test still passes.
 */
package evsanix.habesha_calendar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: starts the app through AppStart.home() (the manifest's launcher activity,
 * the splash handing over to Home, the licence accepted on the way, as a first user does),
 * prints what Home shows and saves a picture of the screen as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        HomeActivity home = AppStart.home();

        System.out.println("Header: " + ((TextView) home.findViewById(R.id.text_month_year_value)).getText());
        System.out.println("Today:  " + ((TextView) home.findViewById(R.id.button_et_date_today)).getText());
        // monthGrid may return null; the loop condition then prints no rows instead of throwing.
        GridView grid = AppStart.monthGrid(home);
        StringBuilder row = new StringBuilder();
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            // Each cell is padded to twelve characters so the columns line up; texts joins the
            // labels nested inside a cell with slashes.
            row.append(String.format("%-12s", texts(grid.getChildAt(i))));
            // Indexes 6, 13, 20 and so on close a week: after the seventh cell of a row the line
            // is printed and the buffer is emptied for reuse.
            if (i % 7 == 6) { System.out.println(row); row.setLength(0); }
        }
        // Flushes a last partial week when the cell count is not a multiple of seven.
        if (row.length() > 0) System.out.println(row);
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        StringBuilder items = new StringBuilder("Drawer:");
        for (int i = 0; i < menu.size(); i++) items.append(" | ").append(menu.getItem(i).getTitle());
        System.out.println(items);

        // Throwable is caught so that any failure while sizing, drawing or writing the picture
        // costs only the picture, not the output printed above.
        try {
            View root = home.getWindow().getDecorView();
            // Uses the decor view's laid-out size; Bitmap.createBitmap rejects a zero width or
            // height, which lands in the catch below.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/home.png")) {
                // PNG is lossless, so the quality value of 100 has no effect on the result.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/home.png");
        } catch (Throwable e) {
            System.out.println("No picture: " + e);
        }
    }

    /**
     * Collects visible text depth-first: a TextView gives its text, a ViewGroup joins its
     * children's non-empty results with '/', and any other view gives "". For example, a cell
     * holding labels "5" and "12" yields "5/12".
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            if (!t.isEmpty()) s.append(s.length() > 0 ? "/" : "").append(t);
        }
        return s.toString();
    }
}
