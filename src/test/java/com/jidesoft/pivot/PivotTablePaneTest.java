/*
 * Checks what PivotTablePane computes and shows for a five-row sales table. That covers the row
 * header, column header and data tables, and the field areas, which list fields by title. It also
 * covers recomputation after fields move, the source changes or a filter is set. Static helpers
 * build the source and a pane with Region and Product as rows, Quarter as column and Amount as
 * data. They also turn tables into nested lists whose toString gives compact expected strings.
 * Most tests run wholly on the event thread through onEdt; those needing real sizes show the pane
 * in a frame that the @After method disposes.
 */
package com.jidesoft.pivot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.Test;

public class PivotTablePaneTest {
    /**
     * Set only by show(), so it stays null in tests that never display the pane, which dispose
     * checks for.
     */
    private JFrame _frame;

    static DefaultTableModel sales() {
        // The totals used below: East Q1 160 and Q2 90, total 250; West Q1 200 and Q2 75, total
        // 275; grand totals 360, 165 and 525.
        return new DefaultTableModel(new Object[][]{
                {"East", "Apples", "Q1", 120}, {"East", "Apples", "Q2", 90}, {"East", "Pears", "Q1", 40},
                {"West", "Apples", "Q1", 200}, {"West", "Pears", "Q2", 75},
        }, new Object[]{"Region", "Product", "Quarter", "Amount"});
    }

    /**
     * Region and Product in the row area, Quarter in the column area, Amount in the data area.
     */
    static PivotTablePane salesPane(DefaultTableModel sales) {
        PivotDataModel model = new PivotDataModel(sales);
        model.getField("Region").setAreaType(PivotField.AREA_ROW);
        model.getField("Product").setAreaType(PivotField.AREA_ROW);
        model.getField("Quarter").setAreaType(PivotField.AREA_COLUMN);
        model.getField("Amount").setAreaType(PivotField.AREA_DATA);
        return new PivotTablePane(model);
    }

    static List<List<Object>> cells(JTable table) {
        List<List<Object>> rows = new ArrayList<List<Object>>();
        for (int r = 0; r < table.getRowCount(); r++) {
            List<Object> row = new ArrayList<Object>();
            for (int c = 0; c < table.getColumnCount(); c++) {
                // Header tables are read as display strings, which give labels such as "East
                // Total" for summary rows. Data tables give raw values, with null for empty cells.
                row.add(table instanceof HeaderTable ? ((HeaderTable) table).getValueAtInString(r, c, null) : table.getValueAt(r, c));
            }
            rows.add(row);
        }
        return rows;
    }

    static List<String> titles(FieldArea area) {
        List<String> titles = new ArrayList<String>();
        for (Component box : area.getComponents()) {
            // Each child of a field area is expected to be a JLabel showing the field title; any
            // other component type throws ClassCastException here.
            titles.add(((JLabel) box).getText());
        }
        return titles;
    }

    private static void onEdt(Runnable run) throws Exception {
        SwingUtilities.invokeAndWait(run);
    }

    private void show(PivotTablePane pane, int width) {
        _frame = new JFrame();
        _frame.add(pane);
        _frame.setSize(width, 300);
        _frame.setVisible(true);
        // Validating straight after showing lays the frame out, so the widths and screen positions
        // the test reads are real.
        _frame.validate();
    }

    @After
    public void dispose() throws Exception {
        if (_frame != null) {
            onEdt(_frame::dispose);
        }
    }

    @Test
    public void groupsRowsAndColumnsWithSubtotalsAndGrandTotals() throws Exception {
        onEdt(() -> {
            PivotTablePane pane = salesPane(sales());
            // Each region is shown only on its first row, with null below. A "<Region> Total" row
            // follows each group, and a final Grand Total row closes the table.
            assertEquals("[[East, Apples], [null, Pears], [East Total, null], [West, Apples], [null, Pears], [West Total, null], [Grand Total, null]]",
                    cells(pane.getRowHeaderTable()).toString());
            assertEquals("[[Q1, Q2, Grand Total]]", cells(pane.getColumnHeaderTable()).toString());
            // Taking the first row, East Apples gives Q1 120 and Q2 90, total 210. The East Total
            // row adds Pears to make 160, 90 and 250.
            assertEquals("[[120, 90, 210], [40, null, 40], [160, 90, 250], [200, null, 200], [null, 75, 75], [200, 75, 275], [360, 165, 525]]",
                    cells(pane.getDataTable()).toString());
            HeaderTableModel rows = (HeaderTableModel) pane.getRowHeaderTable().getModel();
            // Row 2, the East total, and row 6, the grand total, are each backed by their own
            // values type.
            assertTrue(rows.getValuesAt(2) instanceof SummaryValues);
            assertTrue(rows.getValuesAt(6) instanceof GrandTotalValues);
        });
    }

    @Test
    public void withoutColumnFieldOneColumnIsTitledByTheDataField() throws Exception {
        onEdt(() -> {
            PivotTablePane pane = salesPane(sales());
            // With no column field left, a single data column remains, titled by the data field
            // and holding each row's total.
            pane.getPivotDataModel().getField("Quarter").setAreaType(PivotField.AREA_NONE);
            assertEquals("[[Amount]]", cells(pane.getColumnHeaderTable()).toString());
            assertTrue(((HeaderTableModel) pane.getColumnHeaderTable().getModel()).getValuesAt(0) instanceof DummyValues);
            assertEquals("[[210], [40], [250], [200], [75], [275], [525]]", cells(pane.getDataTable()).toString());
        });
    }

    @Test
    public void fieldAreasShowTheirFieldsAndUnassignedOnesByTitle() throws Exception {
        onEdt(() -> {
            // Fields not yet assigned appear in the unassigned area. The expected order Item, Sum,
            // Zone is alphabetical rather than the source order.
            DefaultTableModel source = new DefaultTableModel(new Object[][]{{"a", "b", "c", 1}}, new Object[]{"Zone", "Item", "Month", "Sum"});
            PivotDataModel model = new PivotDataModel(source);
            model.getField("Month").setAreaType(PivotField.AREA_FILTER);
            PivotTablePane pane = new PivotTablePane(model);
            assertEquals("[Item, Sum, Zone]", titles(pane._unassignedFieldsArea).toString());
            assertEquals("[Month]", titles(pane._filterFieldsArea).toString());
            // Area changes made after the pane exists must show in the field areas at once.
            model.getField("Zone").setAreaType(PivotField.AREA_ROW);
            model.getField("Sum").setAreaType(PivotField.AREA_DATA);
            assertEquals("[Zone]", titles(pane._rowFieldsArea).toString());
            assertEquals("[Sum]", titles(pane._dataFieldsArea).toString());
            assertEquals("[Item]", titles(pane._unassignedFieldsArea).toString());
            assertEquals("[]", titles(pane._columnFieldsArea).toString());
        });
    }

    @Test
    public void movingAFieldRecomputesThePane() throws Exception {
        onEdt(() -> {
            PivotTablePane pane = salesPane(sales());
            // Product joins the column area after Quarter, so products nest within quarters,
            // followed by one Grand Total column. For example, West gives Q1 Apples 200 and Q2
            // Pears 75, totalling 275.
            pane.getPivotDataModel().getField("Product").setAreaType(PivotField.AREA_COLUMN);
            assertEquals("[[East], [West], [Grand Total]]", cells(pane.getRowHeaderTable()).toString());
            assertEquals("[[Q1, null, Q2, null, Grand Total], [Apples, Pears, Apples, Pears, null]]", cells(pane.getColumnHeaderTable()).toString());
            assertEquals("[[120, 40, 90, null, 250], [200, null, null, 75, 275], [320, 40, 90, 75, 525]]", cells(pane.getDataTable()).toString());
            assertEquals("[Quarter, Product]", titles(pane._columnFieldsArea).toString());
        });
    }

    @Test
    public void aSourceChangeAndAFilterRecomputeTheSums() throws Exception {
        DefaultTableModel source = sales();
        PivotTablePane[] pane = new PivotTablePane[1];
        onEdt(() -> {
            pane[0] = salesPane(source);
            // Changing East Apples Q1 from 120 to 100 in the source must update the pane: row 0's
            // total becomes 100 + 90 = 190, as a Long.
            source.setValueAt(100, 0, 3);
            assertEquals(190L, pane[0].getDataTable().getValueAt(0, 2));
            PivotField region = pane[0].getPivotDataModel().getField("Region");
            // While Region is in the row area, the grand total in row 6 still reads the unfiltered
            // 505, which is 525 − 20.
            region.setFilterValues("West");
            assertEquals(505L, pane[0].getDataTable().getValueAt(6, 2));
            // Once Region moves to the filter area, the West filter applies. Rows become products
            // only, and the grand total in row 2 is 200 + 75 = 275.
            region.setAreaType(PivotField.AREA_FILTER);
            assertEquals("[[Apples], [Pears], [Grand Total]]", cells(pane[0].getRowHeaderTable()).toString());
            assertEquals(275L, pane[0].getDataTable().getValueAt(2, 2));
        });
    }

    @Test
    public void columnWidthsAndSelectionSurviveARecompute() throws Exception {
        DefaultTableModel source = sales();
        onEdt(() -> {
            PivotTablePane pane = salesPane(source);
            show(pane, 600);
            // Both widths are set, so the header column measures 130 now and at the next layout.
            pane.getColumnHeaderTable().getColumnModel().getColumn(1).setPreferredWidth(130);
            pane.getColumnHeaderTable().getColumnModel().getColumn(1).setWidth(130);
            pane.getDataTable().changeSelection(3, 1, false, false);
            // Moving the East Apples Q2 row to Q1 forces a recompute; row 0, column 0 then reads
            // 120 + 90 = 210.
            source.setValueAt("Q1", 1, 2);
            assertEquals(210L, pane.getDataTable().getValueAt(0, 0));
            // After the recompute, each data column must match its header column's width, the
            // hand-set 130 must be kept, and the selected cell must stay at (3, 1).
            for (int c = 0; c < pane.getDataTable().getColumnCount(); c++) {
                assertEquals(pane.getColumnHeaderTable().getColumnModel().getColumn(c).getWidth(),
                        pane.getDataTable().getColumnModel().getColumn(c).getWidth());
            }
            assertEquals(130, pane.getColumnHeaderTable().getColumnModel().getColumn(1).getWidth());
            assertEquals(3, pane.getDataTable().getSelectedRow());
            assertEquals(1, pane.getDataTable().getSelectedColumn());
        });
    }

    @Test
    public void theColumnHeaderScrollsWithTheData() throws Exception {
        onEdt(() -> {
            PivotTablePane pane = salesPane(sales());
            // Moving Product to the columns gives five data columns for the 330-pixel frame.
            pane.getPivotDataModel().getField("Product").setAreaType(PivotField.AREA_COLUMN);
            show(pane, 330);
            JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, pane.getDataTable());
            assertTrue(scrollPane.getUI() instanceof PivotScrollPaneUI);
            // Scrolling the data viewport 120 pixels right must move the column header viewport to
            // the same x, with y kept at 0.
            scrollPane.getViewport().setViewPosition(new Point(120, 0));
            assertEquals(120, scrollPane.getColumnHeader().getViewPosition().x);
            assertEquals(0, scrollPane.getColumnHeader().getViewPosition().y);
        });
    }

    @Test
    public void hidingAFieldAreaLaysThePaneOutWithoutIt() throws Exception {
        onEdt(() -> {
            PivotTablePane pane = salesPane(sales());
            show(pane, 600);
            assertTrue(pane._rowFieldsArea.isShowing());
            // Records the table's top before the areas are hidden; it must move up once the filter
            // and row field areas are gone.
            int tableTop = pane.getDataTable().getLocationOnScreen().y;
            pane.setFilterFieldAreaVisible(false);
            pane.setRowFieldAreaVisible(false);
            // Validating after the visibility setters makes the layout reflect them before
            // positions are read.
            _frame.validate();
            assertFalse(pane._rowFieldsArea.isShowing());
            assertFalse(pane._filterFieldsArea.isShowing());
            assertTrue(pane.getDataTable().getLocationOnScreen().y < tableTop);
            pane.setRowFieldAreaVisible(true);
            _frame.validate();
            assertTrue(pane._rowFieldsArea.isShowing());
        });
    }
}
