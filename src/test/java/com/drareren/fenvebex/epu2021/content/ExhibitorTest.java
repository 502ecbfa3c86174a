/*
 * Drives the exhibitor screens in order: the flat list and its search, the grouped list reached
 * from the bottom navigation, an exhibitor's details, and the floor plan its stand opens. Each
 * next screen is built from the intent the previous one started.
 */
package com.drareren.fenvebex.epu2021.content;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.activities.ExhibitorActivity;
import com.drareren.fenvebex.epu2021.activities.ExhibitorHeaderActivity;
import com.drareren.fenvebex.epu2021.activities.details.ExhibitorDetailsActivity;
import com.drareren.fenvebex.epu2021.model.Exhibitor;

import org.junit.Test;

import java.util.List;

/** J18: the exhibitors, their search, the list grouped by partner level, and an exhibitor's page. */
public class ExhibitorTest extends ContentTest {
    @Test
    public void exhibitorsSearchGroupedByLevelAndStandOpensTheFloorPlan() throws Exception {
        // The test calls neither signIn nor syncContent, so the three rows must come from what the
        // screen itself loads.
        ExhibitorActivity list = open(ExhibitorActivity.class, intent(ExhibitorActivity.class).putExtra("key-title", "Exhibitors"));
        RecyclerView rows = list.findViewById(R.id.recyclerViewExhibitor);
        waitFor(() -> rows(rows).size() == 3);
        assertEquals(List.of("CardioTech SA | A12", "Echo Systems GmbH | B03", "Pharmacor Ltd | C21"), rows(rows));
        ((EditText) list.findViewById(R.id.editTextSearch)).setText("pharma");
        // idle(500) gives the new search text time to filter the list; the lower-case "pharma"
        // still matches Pharmacor.
        idle(500);
        assertEquals(List.of("Pharmacor Ltd | C21"), rows(rows));

        list.findViewById(R.id.buttonBottomNavExhibitors).performClick();
        ExhibitorHeaderActivity grouped = open(ExhibitorHeaderActivity.class, started(list, "ExhibitorHeaderActivity"));
        RecyclerView levels = grouped.findViewById(R.id.recyclerViewExhibitor);
        // Nine rows: five level headers, three exhibitor entries under the first two headers, and
        // a last row with no visible text, which rows reports as "".
        waitFor(() -> rows(levels).size() == 9);
        assertEquals(List.of("PARTENAIRE OR", "CardioTech | PARTENAIRE OR | A12", "Écho Systems | PARTENAIRE OR | B03",
                "PARTENAIRE ARGENT", "Pharmacor | PARTENAIRE ARGENT | C21", "PARTENAIRE", "STAND TECH", "ASSOCIATION", ""),
                rows(levels));
        // Row 1 is the first entry under PARTENAIRE OR, CardioTech, whose parcelled exhibitor has
        // id 601.
        clickRow(levels, 1);
        Intent next = started(grouped, "ExhibitorDetailsActivity");
        assertEquals(Integer.valueOf(601), next.<Exhibitor>getParcelableExtra("key-exhibitor").getId());

        ExhibitorDetailsActivity details = open(ExhibitorDetailsActivity.class, next);
        // Tapping the stand hands the floor plan the exhibitor's coordinates as strings, 120 and
        // 80, and its name as the plan's title.
        details.findViewById(R.id.textViewStand).performClick();
        Intent plan = started(details, "FloorPlanActivity");
        assertEquals(List.of("120", "80", "CardioTech"), List.of(plan.getStringExtra("key-location-x"),
                plan.getStringExtra("key-location-y"), plan.getStringExtra("key-title")));
    }
}
