package com.jidesoft.hssf;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Writes a JTable's cells to a sheet with Apache POI.
 */
public class HssfTableUtils {
    /**
     * True when Apache POI can be loaded.
     */
    public static boolean isHssfInstalled() {
        try {
            Class.forName("org.apache.poi.ss.usermodel.Workbook", false, HssfTableUtils.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /**
     * Writes the value to the cell at row, column: numbers, booleans and dates as such, anything
     * else as its text. A null value leaves the cell out, removing one an earlier export left there.
     */
    public static Cell exportToCell(Sheet sheet, int row, int column, Object value) {
        Row sheetRow = sheet.getRow(row);
        if (value == null) {
            if (sheetRow != null && sheetRow.getCell(column) != null) {
                sheetRow.removeCell(sheetRow.getCell(column));
            }
            return null;
        }
        sheetRow = sheetRow != null ? sheetRow : sheet.createRow(row);
        Cell cell = sheetRow.createCell(column);
        if (value instanceof Number) {
            cell.setCellValue(((Number) value).doubleValue());
        }
        else if (value instanceof Boolean) {
            cell.setCellValue((Boolean) value);
        }
        else if (value instanceof Date) {
            cell.setCellValue((Date) value);
        }
        else if (value instanceof Calendar) {
            cell.setCellValue((Calendar) value);
        }
        else {
            cell.setCellValue(value.toString());
        }
        return cell;
    }

    /**
     * Writes the table from the format's start row and column: the column names first when the
     * format includes the table header, then the cells, each value passed through the format's
     * converter when there is one. Hidden (zero wide) columns are left out.
     */
    public static void exportToSheet(JTable table, Workbook wb, Sheet sheet, HssfTableFormat format) {
        CellValueConverter converter = format.getCellValueConverter();
        Map<Integer, CellStyle> styles = new HashMap<Integer, CellStyle>();
        int row = format.getStartRow();
        int column = format.getStartColumn();
        for (int c = 0; c < table.getColumnCount(); c++) {
            if (table.getColumnModel().getColumn(c).getWidth() == 0) {
                continue;
            }
            int r = row;
            if (format.isIncludeTableHeader()) {
                exportToCell(sheet, r++, column, table.getColumnName(c));
            }
            for (int i = 0; i < table.getRowCount(); i++, r++) {
                Object value = table.getValueAt(i, c);
                int dataFormat = -1;
                if (converter != null) {
                    dataFormat = converter.getDataFormat(table, value, i, c);
                    value = converter.convert(table, value, i, c);
                }
                Cell cell = exportToCell(sheet, r, column, value);
                if (cell != null && dataFormat >= 0) {
                    CellStyle style = styles.get(dataFormat);
                    if (style == null) {
                        style = wb.createCellStyle();
                        style.setDataFormat((short) dataFormat);
                        styles.put(dataFormat, style);
                    }
                    cell.setCellStyle(style);
                }
            }
            column++;
        }
    }
}
