/*
 * Exports a small pivot pane to Excel workbooks with HssfPivotTableUtils and reads the result back
 * through Apache POI's WorkbookFactory. The pane() fixture builds three sales rows on the event
 * thread. The sheet() helper flattens a sheet into lines of address=value pairs, so a whole layout
 * can be compared as one string. The tests cover the .xls layout, freeze panes and print area, and
 * the 2007 format chosen through a client property. They also cover appending versus replacing
 * sheets, rewriting a sheet after a filter change, stream output, and a cell value converter.
 */
package com.jidesoft.hssf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.jidesoft.pivot.PivotDataModel;
import com.jidesoft.pivot.PivotField;
import com.jidesoft.pivot.PivotTablePane;

public class HssfPivotTableUtilsTest {
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /**
     * Region and Product as row fields, Quarter as column field, Amount as data field.
     */
    private static PivotTablePane pane() throws Exception {
        // A single-slot array carries the pane out of the invokeAndWait lambda.
        PivotTablePane[] pane = new PivotTablePane[1];
        SwingUtilities.invokeAndWait(() -> {
            // These rows give East 120 + 40 = 160 and West 200, for a grand total of 360, the
            // figures checked below.
            PivotDataModel model = new PivotDataModel(new DefaultTableModel(new Object[][]{
                    {"East", "Apples", "Q1", 120}, {"East", "Pears", "Q2", 40}, {"West", "Apples", "Q2", 200},
            }, new Object[]{"Region", "Product", "Quarter", "Amount"}));
            model.getField("Region").setAreaType(PivotField.AREA_ROW);
            model.getField("Product").setAreaType(PivotField.AREA_ROW);
            model.getField("Quarter").setAreaType(PivotField.AREA_COLUMN);
            model.getField("Amount").setAreaType(PivotField.AREA_DATA);
            pane[0] = new PivotTablePane(model);
        });
        return pane[0];
    }

    private static String sheet(Sheet sheet) {
        StringBuilder text = new StringBuilder();
        for (Row row : sheet) {
            for (Cell cell : row) {
                // Each defined cell is written as its address, '=' and its toString. Undefined
                // cells are not returned by the row iterator, so gaps show as skipped addresses,
                // such as D3 in the expected layout.
                text.append(cell.getAddress()).append('=').append(cell).append(' ');
            }
            text.append('\n');
        }
        return text.toString();
    }

    @Test
    public void exportWritesTheLayoutToAnXlsFile() throws Exception {
        File file = new File(_folder.getRoot(), "pivot.xls");
        // With append false the export writes a new workbook, and a successful export returns
        // true.
        assertTrue(HssfPivotTableUtils.export(pane(), file.getPath(), "Sales", false));
        try (Workbook wb = WorkbookFactory.create(file)) {
            assertTrue(wb instanceof HSSFWorkbook);
            Sheet sheet = wb.getSheet("Sales");
            // The two header rows come first: row 1 holds the data field and column field titles,
            // row 2 the row field titles and quarters. Each region is followed by its total row,
            // and numbers read back as doubles, such as 120.0.
            assertEquals("A1=Amount C1=Quarter \n"
                    + "A2=Region B2=Product C2=Q1 D2=Q2 E2=Grand Total \n"
                    + "A3=East B3=Apples C3=120.0 E3=120.0 \n"
                    + "B4=Pears D4=40.0 E4=40.0 \n"
                    + "A5=East Total C5=120.0 D5=40.0 E5=160.0 \n"
                    + "A6=West B6=Apples D6=200.0 E6=200.0 \n"
                    + "A7=West Total D7=200.0 E7=200.0 \n"
                    + "A8=Grand Total C8=120.0 D8=240.0 E8=360.0 \n", sheet(sheet));
            // Split positions of 2 freeze columns A and B and rows 1 and 2, the row and column
            // headers.
            assertEquals(2, sheet.getPaneInformation().getVerticalSplitPosition());
            assertEquals(2, sheet.getPaneInformation().getHorizontalSplitPosition());
            // The print area spans exactly the written block, A1 to E8.
            assertEquals("Sales!$A$1:$E$8", wb.getPrintArea(0));
        }
    }

    @Test
    public void exportWritesXlsxForFormat2007AndAppendsASheet() throws Exception {
        PivotTablePane pane = pane();
        // The key is used with its trailing colon; the value "2007" makes the export write an XSSF
        // workbook.
        pane.putClientProperty("ExcelOutputFormat:", "2007");
        File file = new File(_folder.getRoot(), "pivot.xlsx");
        HssfPivotTableUtils.export(pane, file.getPath(), "First", false);
        // Append true adds a second sheet to the existing file, with the same content as the
        // first. The later export with append false replaces the file, so only one sheet remains.
        HssfPivotTableUtils.export(pane, file.getPath(), "Second", true);
        try (Workbook wb = WorkbookFactory.create(file)) {
            assertTrue(wb instanceof XSSFWorkbook);
            assertEquals(2, wb.getNumberOfSheets());
            assertEquals(sheet(wb.getSheet("First")), sheet(wb.getSheet("Second")));
            // Row index 4 is sheet row 5, the East total row.
            assertEquals("East Total", wb.getSheet("Second").getRow(4).getCell(0).getStringCellValue());
        }
        HssfPivotTableUtils.export(pane, file.getPath(), "Only", false);
        try (Workbook wb = WorkbookFactory.create(file)) {
            assertEquals(1, wb.getNumberOfSheets());
        }
    }

    @Test
    public void anExportIntoTheSameSheetEmptiesTheCellsThePaneNoLongerShows() throws Exception {
        PivotTablePane pane = pane();
        PivotField region = pane.getPivotDataModel().getField("Region");
        // Moving Region to the filter area changes the layout before the first export.
        SwingUtilities.invokeAndWait(() -> region.setAreaType(PivotField.AREA_FILTER));
        File file = new File(_folder.getRoot(), "hours.xls");
        HssfPivotTableUtils.export(pane, file.getPath(), "Hours", false);
        // Filtering to East leaves West's Apples Q2 amount of 200 out. The second export into the
        // same sheet must therefore clear cells that the first export filled.
        SwingUtilities.invokeAndWait(() -> region.setFilterValues("East"));
        HssfPivotTableUtils.export(pane, file.getPath(), "Hours", true);
        JTable data = pane.getDataTable();
        // One row is added for the title row above the column headers. With one column header row,
        // data starts at index 2, the third sheet row, just right of the row header columns.
        int top = pane.getColumnHeaderTable().getRowCount() + 1;
        int left = pane.getRowHeaderTable().getColumnCount();
        try (Workbook wb = WorkbookFactory.create(file)) {
            for (int r = 0; r < data.getRowCount(); r++) {
                for (int c = 0; c < data.getColumnCount(); c++) {
                    Object value = data.getValueAt(r, c);
                    Cell cell = wb.getSheet("Hours").getRow(top + r).getCell(left + c);
                    // Where the table holds null, no sheet cell may exist, so a stale number from
                    // the first export fails with the row,column message.
                    assertEquals(r + "," + c, value == null ? null : ((Number) value).doubleValue(),
                            cell == null ? null : cell.getNumericCellValue());
                }
            }
        }
    }

    @Test
    public void exportToAStreamWritesANewWorkbook() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stream variant takes no append flag, and the workbook read back holds just the one
        // sheet.
        assertTrue(HssfPivotTableUtils.export(pane(), out, "Sales"));
        try (Workbook wb = WorkbookFactory.create(new ByteArrayInputStream(out.toByteArray()))) {
            assertEquals(1, wb.getNumberOfSheets());
            // Row 7, cell 4 is E8, the grand total of 360.
            assertEquals(360.0, wb.getSheet("Sales").getRow(7).getCell(4).getNumericCellValue(), 0);
        }
    }

    @Test
    public void aConverterGivesTheDataCellsTheirValueAndFormat() throws Exception {
        File file = new File(_folder.getRoot(), "converted.xls");
        HssfPivotTableUtils.export(pane(), file.getPath(), "Sales", false, new DefaultCellValueConverter() {
            @Override
            public Object convert(javax.swing.JTable table, Object value, int row, int column) {
                // Amounts arrive as Long, so doubling them gives the grand total 720; any other
                // value, such as header text, passes through unchanged.
                return value instanceof Long ? (Long) value * 2 : value;
            }

            @Override
            public int getDataFormat(javax.swing.JTable table, Object value, int row, int column) {
                return 3; // "#,##0"
            }
        });
        try (Workbook wb = WorkbookFactory.create(file)) {
            Cell total = wb.getSheet("Sales").getRow(7).getCell(4);
            assertEquals(720.0, total.getNumericCellValue(), 0);
            // Built-in format index 3 must end up in the cell style, which POI reports as its
            // pattern string.
            assertEquals("#,##0", total.getCellStyle().getDataFormatString());
            assertEquals("Grand Total", wb.getSheet("Sales").getRow(7).getCell(0).getStringCellValue());
        }
    }
}
