package com.jidesoft.hssf;

import com.jidesoft.pivot.DummyValues;
import com.jidesoft.pivot.GrandTotalValues;
import com.jidesoft.pivot.HeaderTable;
import com.jidesoft.pivot.HeaderTableModel;
import com.jidesoft.pivot.PivotField;
import com.jidesoft.pivot.PivotTablePane;
import com.jidesoft.pivot.RunningSummaryValues;
import com.jidesoft.pivot.SummaryValues;
import com.jidesoft.pivot.Values;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.apache.poi.hssf.usermodel.HSSFFooter;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.PrintSetup;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * The utility methods to export a PivotTablePane to Excel.
 */
public class HssfPivotTableUtils extends HssfTableUtils {
    // Non-zero values switch the methods to alternate code paths.
    public static int mode;

    /**
     * Writes the PivotTablePane to the Excel file as the specified sheet.
     *
     * @param pivotTablePane the PivotTablePane.
     * @param filename       the fully qualified path and name of the file to be
     *                       written to.
     * @param sheetName      the name of the sheet.
     * @param append         true means to append the data to this sheet. If a previous
     *                       sheets exist in this file, the new sheet will be added after that
     *                       sheet.
     * @return true if success, false otherwise.
     * @throws IOException if error occurs opening or writing the file.
     */
    public static boolean export(PivotTablePane pivotTablePane, String filename, String sheetName,
                                 boolean append) throws IOException {
        return export(pivotTablePane, filename, sheetName, append, new HssfTableFormat());
    }

    /**
     * Writes the PivotTablePane to the Excel file as the specified sheet.
     *
     * @param pivotTablePane       the PivotTablePane.
     * @param filename             the fully qualified path and name of the file to be
     *                             written to.
     * @param sheetName            the name of the sheet.
     * @param append               true means to append the data to this sheet. If a previous
     *                             sheets exist in this file, the new sheet will be added after that
     *                             sheet.
     * @param cellValueConverter   The cell value converter that will convert the string to
     *                             proper object.
     * @return true if success, false otherwise.
     * @throws IOException if error occurs opening or writing the file.
     */
    public static boolean export(PivotTablePane pivotTablePane, String filename, String sheetName,
                                 boolean append, CellValueConverter cellValueConverter) throws IOException {
        HssfTableFormat format = new HssfTableFormat();
        format.setCellValueConverter(cellValueConverter);
        format.setFreezePanes(true);
        return export(pivotTablePane, filename, sheetName, append, format);
    }

    /**
     * Writes the PivotTablePane to the Excel file as the specified sheet.
     *
     * @param pivotTablePane       the PivotTablePane.
     * @param filename             the fully qualified path and name of the file to be
     *                             written to.
     * @param sheetName            the name of the sheet.
     * @param append               true means to append the data to this sheet. If a previous
     *                             sheets exist in this file, the new sheet will be added after that
     *                             sheet.
     * @param cellValueConverter   The cell value converter that will convert the string to
     *                             proper object.
     * @param freezePanes          true to freeze panes.
     * @return true if success, false otherwise.
     * @throws IOException if error occurs opening or writing the file.
     */
    public static boolean export(PivotTablePane pivotTablePane, String filename, String sheetName,
                                 boolean append, CellValueConverter cellValueConverter, boolean freezePanes) throws IOException {
        HssfTableFormat format = new HssfTableFormat();
        format.setCellValueConverter(cellValueConverter);
        format.setFreezePanes(freezePanes);
        return export(pivotTablePane, filename, sheetName, append, format);
    }

    /**
     * Writes the PivotTablePane to the Excel file as the specified sheet.
     *
     * @param pivotTablePane the PivotTablePane.
     * @param filename       the fully qualified path and name of the file to be
     *                       written to.
     * @param sheetName      the name of the sheet.
     * @param append         true means to append the data to this sheet. If a previous
     *                       sheets exist in this file, the new sheet will be added after that
     *                       sheet.
     * @param format         HssfTableFormat instance which will be used for the format
     *                       of the output Excel.
     * @return true if success, false otherwise.
     * @throws IOException if error occurs opening or writing the file.
     */
    public static boolean export(PivotTablePane pivotTablePane, String filename, String sheetName,
                                 boolean append, HssfTableFormat format) throws IOException {
        // Without the library this returns false and touches no file. Appending is honoured only
        // when the file already exists; otherwise a new workbook is built.
        int flag = mode;
        boolean direct = isHssfInstalled();
        if (flag == 0) {
            if (!direct) {
                return false;
            }
            direct = new File(filename).exists();
        }
        if (flag == 0) {
            if (!direct)
                append = false;
            // "2007" selects the .xlsx format
            direct = "2007".equals(pivotTablePane.getClientProperty("ExcelOutputFormat:"));
        }
        Workbook wb;
        if (flag == 0) {
            if (direct) {
                // When appending, the existing file is read fully into memory and then rewritten
                // in place. The output stream is opened only after the read, so the file is not
                // truncated before its contents are loaded.
                wb = append ? new XSSFWorkbook(new FileInputStream(filename)) : new XSSFWorkbook();
                if (flag == 0)
                    exportToWorkbook(wb, sheetName, pivotTablePane, format);
                FileOutputStream fout = new FileOutputStream(filename);
                try {
                    wb.write(fout);
                } finally {
                    fout.close();
                }
                return true;
            }
            direct = append;
        }
        // From here direct means "append to the existing .xls file" rather than "use .xlsx".
        wb = direct ? new HSSFWorkbook(new FileInputStream(filename)) : new HSSFWorkbook();
        exportToWorkbook(wb, sheetName, pivotTablePane, format);
        FileOutputStream fout = new FileOutputStream(filename);
        try {
            wb.write(fout);
        } finally {
            fout.close();
        }
        return true;
    }


    /**
     * Writes the PivotTablePane to the OutputStream as the first sheet of a new workbook.
     *
     * @param pivotTablePane the PivotTablePane.
     * @param outputStream   the OutputStream instance.
     * @param sheetName      the name of the sheet.
     * @return true if success, false otherwise.
     * @throws IOException if error occurs opening or writing the file.
     */
    public static boolean export(PivotTablePane pivotTablePane, OutputStream outputStream, String sheetName) throws IOException {
        return export(pivotTablePane, outputStream, sheetName, null);
    }

    /**
     * Writes the PivotTablePane to the OutputStream as the first sheet of a new workbook.
     *
     * @param pivotTablePane     the PivotTablePane.
     * @param outputStream       the OutputStream instance.
     * @param sheetName          the name of the sheet.
     * @param cellValueConverter the CellValueConverter used to convert the string to proper
     *                           implement type.
     * @return true if success, false otherwise.
     * @throws IOException if error occurs opening or writing the file.
     */
    public static boolean export(PivotTablePane pivotTablePane, OutputStream outputStream, String sheetName,
                                 CellValueConverter cellValueConverter) throws IOException {
        return export(pivotTablePane, outputStream, sheetName, cellValueConverter, true);
    }

    /**
     * Writes the PivotTablePane to the OutputStream as the first sheet of a new workbook.
     *
     * @param pivotTablePane     the PivotTablePane.
     * @param outputStream       the OutputStream instance.
     * @param sheetName          the name of the sheet.
     * @param cellValueConverter the CellValueConverter used to convert the string to proper
     *                           implement type.
     * @param freezePanes        true to freeze panes.
     * @return true if success, false otherwise.
     * @throws IOException if error occurs opening or writing the file.
     */
    public static boolean export(PivotTablePane pivotTablePane, OutputStream outputStream, String sheetName,
                                 CellValueConverter cellValueConverter, boolean freezePanes) throws IOException {
        Workbook wb;
        int flag = mode;
        boolean direct = isHssfInstalled();
        if (flag == 0) {
            if (!direct)
                return false;
            // "2007" selects the .xlsx format
            direct = "2007".equals(pivotTablePane.getClientProperty("ExcelOutputFormat:"));
        }
        if (direct) {
            wb = new XSSFWorkbook();
            if (flag != 0)
                wb = new HSSFWorkbook();
        } else {
            wb = new HSSFWorkbook();
        }
        HssfTableFormat format = new HssfTableFormat();
        format.setCellValueConverter(cellValueConverter);
        format.setFreezePanes(freezePanes);
        exportToWorkbook(wb, sheetName, pivotTablePane, format);
        wb.write(outputStream);
        // The caller's stream is closed here, so nothing more can be written to it after export
        // returns.
        outputStream.close();
        return true;
    }

    /**
     * Lays out the pivot on one sheet. Row 0 holds the field titles. The column header table
     * starts at row 1. The row header and data tables start just below the column header rows.
     * Example: with 2 column header rows and 3 visible row fields, the column headers fill rows
     * 1-2 from column 3. The row field titles sit on row 2 in columns 0-2, and the data starts at
     * row 3, column 3.
     */
    public static void exportToWorkbook(final Workbook wb, String sheetName, PivotTablePane pivotTablePane, final HssfTableFormat format) {
        int flag = mode;
        // Reusing a sheet of the same name lets the append path write into an existing sheet
        // instead of failing on a duplicate name.
        Sheet sheet = wb.getSheet(sheetName) != null ? wb.getSheet(sheetName) : wb.createSheet(sheetName);

        // Routes header cells through valueAt, so summary and total cells are written as their
        // displayed text.
        CellValueConverter cellValueConverter = new DefaultCellValueConverter() {
            public Object convert(JTable table, Object value, final int row, final int column) {
                return valueAt(table, format.getCellValueConverter(), row, column);
            }

            public int getDataFormat(JTable table, Object value, int row, int column) {
                CellValueConverter cvc = format.getCellValueConverter();
                if (mode == 0) {
                    // A return of -1 tells the caller that no explicit data format applies when no
                    // converter was supplied.
                    if (cvc == null)
                        return -1;
                    cvc = format.getCellValueConverter();
                }
                return cvc.getDataFormat(table, value, row, column);
            }
        };

        int startIndex = 0;

        PivotField[] rowFields = pivotTablePane.getPivotDataModel().getRowFields();
        for (int i = 0; i < rowFields.length; i++) {
            PivotField rowField = rowFields[i];
            // A zero-width row header column belongs to a hidden row field. It is skipped, and
            // startIndex counts only visible columns, so the titles line up with what is exported.
            if (flag == 0 && flag == 0
                    && pivotTablePane.getRowHeaderTable().getColumnModel().getColumn(i).getWidth() == 0) {
                continue;
            }
            // The row field titles go on the last column header row, directly above the row header
            // columns.
            exportToCell(sheet, pivotTablePane.getColumnHeaderTable().getRowCount(), startIndex, rowField.getTitle());
            startIndex++;
            if (flag != 0) {
                PivotTablePane.alternateExportPathCount++;
                break;
            }
        }

        PivotField[] columnFields = pivotTablePane.getPivotDataModel().getColumnFields();
        // The number of visible row header columns. Column field titles start to the right of
        // them.
        startIndex = (pivotTablePane.getRowHeaderTable().getColumnCount()) - pivotTablePane.getHiddenRowFields().length;
        if (flag == 0) {
            for (int i = 0; i < columnFields.length; i++) {
                PivotField columnField = columnFields[i];
                exportToCell(sheet, 0, startIndex + i, columnField.getTitle());
            }
        }

        PivotField[] dataFields = pivotTablePane.getPivotDataModel().getDataFields();
        if (flag == 0 && dataFields.length == 1) {
            for (int i = 0; i < dataFields.length; i++) {
                PivotField dataField = dataFields[i];
                // A single data field has its title in the top-left cell, row 0, column 0.
                exportToCell(sheet, 0, i, dataField.getTitle());
            }
        }
        // When the row header is hidden, the column header and data tables start at column 0.
        startIndex = (pivotTablePane.getRowHeaderTable().isVisible()) ? pivotTablePane.getRowHeaderTable().getColumnCount() - pivotTablePane.getHiddenRowFields().length : 0;

        HssfTableFormat format1;
        HssfTableFormat format2;
        HssfTableFormat format3;
        try {
            // Each table gets its own copy, so the start positions set here never change the
            // caller's format.
            format1 = (HssfTableFormat) format.clone();
            format1.setStartRow(pivotTablePane.getColumnHeaderTable().getRowCount() + 1);
            format1.setStartColumn(0);
            format1.setIncludeTableHeader(false);
            // The header tables use the wrapping converter so their summary cells go through
            // valueAt. The data table keeps the caller's converter.
            format1.setCellValueConverter(cellValueConverter);
            format2 = (HssfTableFormat) format.clone();
            format2.setStartRow(1);
            format2.setStartColumn(startIndex);
            format2.setIncludeTableHeader(false);
            format2.setCellValueConverter(cellValueConverter);
            format3 = (HssfTableFormat) format.clone();
            // Only this offset adds the format's own start row. A non-zero start row in the
            // caller's format therefore moves the data table but not the headers.
            format3.setStartRow(format3.getStartRow() + pivotTablePane.getColumnHeaderTable().getRowCount() + 1);
            format3.setStartColumn(startIndex);
            format3.setIncludeTableHeader(false);
        } catch (CloneNotSupportedException e) {
            // HssfTableFormat is expected to be cloneable, so a failure here is reported as a
            // state error rather than a checked exception.
            throw new IllegalStateException("Failed to clone format", e);
        }

        boolean rowHeaderVisible = pivotTablePane.getRowHeaderTable().isVisible();
        if (flag == 0
                && rowHeaderVisible) {
            exportToSheet(pivotTablePane.getRowHeaderTable(), wb, sheet, format1);
        }
        JTable columnHeaderTable = pivotTablePane.getColumnHeaderTable();
        if (flag == 0)
            rowHeaderVisible = columnHeaderTable.isVisible();
        if (rowHeaderVisible) {
            exportToSheet(pivotTablePane.getColumnHeaderTable(), wb, sheet, format2);
        }
        JTable dataTable = pivotTablePane.getDataTable();
        exportToSheet(dataTable, wb, sheet, format3);

        // setup page layout for easy printing
        PrintSetup printSetup = sheet.getPrintSetup();
        sheet.setAutobreaks(true);
        printSetup.setLandscape(format.isPrintLandscape());
        if (flag == 0
                && format.isPrintFitToPage()) {
            // A fit of 1 by 1 scales the printout to a single page in each direction.
            printSetup.setFitHeight((short) 1);
            printSetup.setFitWidth((short) 1);
        }

        // The print area runs from cell 0,0 to the data table's far corner. Example: data starting
        // at column 3 with 5 columns gives an end column index of 7.
        wb.setPrintArea(wb.getSheetIndex(sheet), 0, format3.getStartColumn() + dataTable.getColumnCount() - 1, 0, format3.getStartRow() + dataTable.getRowCount() - 1);
        if (flag == 0
                && format.isIncludePageNumbers()) {
            sheet.getFooter().setRight("Page " + HSSFFooter.page() + " of " + HSSFFooter.numPages());  // page number
        }

        sheet.getHeader().setCenter(format.getHeader());

        boolean freezePanes = format.isFreezePanes();
        if (flag == 0)
            if (!freezePanes)
                return;
        // Panes are frozen only when there are row header columns to hold still.
        freezePanes = startIndex > 0;
        if (freezePanes) {
            // Freezes the row header columns and the title row plus all column header rows.
            // Example: startIndex 3 with 2 column header rows freezes 3 columns and 3 rows.
            sheet.createFreezePane(startIndex, pivotTablePane.getColumnHeaderTable().getRowCount() + 1);
        }
    }

    /**
     * Returns the value written for one cell. For header tables, summary, grand total, running
     * summary and dummy cells come back as strings; other cells return the model's raw value.
     */
    private static Object valueAt(JTable table, CellValueConverter cellValueConverter, final int row, final int column) {
        int flag = mode;
        TableModel tm = table.getModel();
        Object value = table;
        if (flag == 0) {
            if (table instanceof HeaderTable) {
                if (flag == 0)
                    if (tm instanceof HeaderTableModel) {
                        HeaderTableModel headerTableModel = (HeaderTableModel) tm;
                        Values values;
                        if (flag == 0) {
                            // In a row header each row carries its own Values. In a column header
                            // each column does, so the index used here depends on the orientation.
                            if (headerTableModel.isRowHeader()) {
                                values = ((HeaderTableModel) tm).getValuesAt(row);
                                if (flag != 0) {
                                    headerTableModel = (HeaderTableModel) tm;
                                    values = headerTableModel.getValuesAt(column);
                                }
                            } else {
                                headerTableModel = (HeaderTableModel) tm;
                                values = headerTableModel.getValuesAt(column);
                            }
                        } else {
                            values = headerTableModel.getValuesAt(column);
                        }
                        // summary, grand total, running summary and dummy cells are exported as their displayed text
                        boolean isSummary = values instanceof SummaryValues;
                        if (flag == 0)
                            if (isSummary)
                                return ((HeaderTable) table).getValueAtInString(row, column, cellValueConverter);
                        isSummary = values instanceof GrandTotalValues;
                        if (flag == 0)
                            if (isSummary)
                                return ((HeaderTable) table).getValueAtInString(row, column, cellValueConverter);
                        isSummary = values instanceof RunningSummaryValues;
                        if (flag == 0)
                            if (isSummary)
                                return ((HeaderTable) table).getValueAtInString(row, column, cellValueConverter);
                        if (flag == 0)
                            isSummary = values instanceof DummyValues;
                        if (isSummary)
                            return ((HeaderTable) table).getValueAtInString(row, column, cellValueConverter);
                    }
            }
            // Ordinary header cells and all data table cells are exported as the raw table value,
            // leaving the typing to the converter.
            value = table.getValueAt(row, column);
        }
        return value;
    }
}
