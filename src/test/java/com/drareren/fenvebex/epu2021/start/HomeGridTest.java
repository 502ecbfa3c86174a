/*
 * Replaces the settings in a copy of the test data with a three-column home layout whose tiles
 * span one or two columns. It then checks how MainActivity splits those tiles into rows by reading
 * each row's captions in order. A second test checks the pixel-to-dp conversion at a density that
 * is not a whole multiple of the baseline.
 */
package com.drareren.fenvebex.epu2021.start;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.drareren.fenvebex.epu2021.BackendTest;
import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.activities.MainActivity;
import com.drareren.fenvebex.epu2021.contacts.DpConverterKt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Home tiles wider than one column: each tile is placed once, rows end where the spans fill them;
 * row heights are measured in dp at the device's density.
 */
public class HomeGridTest extends BackendTest {

    /**
     * Copies the data set and overwrites only its settings.json, so the home layout is the only
     * part that differs from the copied data.
     */
    @Override
    protected File dataDir() {
        try {
            File dir = copyOfData("wide-tiles");
            StringBuilder items = new StringBuilder();
            // Ten tiles whose spans add up to 16 over three columns.
            int[] spans = {2, 2, 1, 1, 1, 2, 2, 2, 2, 1};
            for (int i = 0; i < spans.length; i++) {
                // Builds each menu item as a JSON object, with the comma skipped before the first
                // item so the array stays valid; every tile opens the same page, because only the
                // titles and spans matter here.
                items.append(i == 0 ? "" : ",").append("{\"Title\":\"Tile ").append(i).append("\",\"Permalink\":\"Programme\",\"ColumnSpan\":")
                        .append(spans[i]).append("}");
            }
            Files.write(new File(dir, "settings.json").toPath(),
                    ("{\"HomeTitle\":\"EPU 2021\",\"ColumnCount\":3,\"MenuItems\":[" + items + "],\"SearchBarColor\":\"#E3F2FD\"}")
                            .getBytes(StandardCharsets.UTF_8));
            return dir;
        } catch (IOException e) {
            // Wraps the IO failure as an unchecked exception because the overridden method
            // declares no checked exception.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void tilesSpanningPastARowEndItAndAreNotRepeated() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup grid = home.findViewById(R.id.tableLayoutHome);
        // The grid is filled asynchronously, so the rows are read only once it has children.
        waitFor(() -> grid.getChildCount() > 0);
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < grid.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(r);
            StringBuilder titles = new StringBuilder();
            for (int t = 0; t < row.getChildCount(); t++) {
                ViewGroup tile = (ViewGroup) row.getChildAt(t);
                // The caption is taken from the tile's last child, so changing the order of a
                // tile's children breaks this read.
                titles.append(((TextView) tile.getChildAt(tile.getChildCount() - 1)).getText()).append(';');
            }
            rows.add(titles.toString());
        }
        // 16 spans make 6 rows; the tile that the items end on in row 5 is not placed again in row 6.
        assertEquals(List.of("Tile 0;Tile 1;", "Tile 2;Tile 3;Tile 4;", "Tile 5;Tile 6;", "Tile 7;Tile 8;", "Tile 9;", ""), rows);
    }

    @Test
    @Config(qualifiers = "420dpi")
    public void pixelsAreConvertedAtAFractionalDensity() {
        // At 420 dpi the density is 420 / 160 = 2.625, so 300 px is about 114.3 dp, which the
        // assertion expects as 114.
        assertEquals(114, DpConverterKt.pxToDp(300));
    }
}
