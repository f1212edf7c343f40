/*
 * A plain mutable holder of sheet-writing options, read by whatever writes the table. The defaults
 * place the table at row 0, column 0, include the column names and freeze the panes. They leave
 * all print options off, the page header empty and no cell value converter. The setters store
 * values without checks, and clone gives a shallow copy.
 */
package com.jidesoft.hssf;

/**
 * Where and how a table is written to a sheet: the first row and column, whether the column
 * names come first, frozen panes, the print setup and the page header.
 */
public class HssfTableFormat implements Cloneable {
    private int _startRow;
    private int _startColumn;
    private boolean _includeTableHeader = true;
    private boolean _freezePanes = true;
    private boolean _printLandscape;
    private boolean _printFitToPage;
    private boolean _includePageNumbers;
    private String _header = "";
    /**
     * Null until setCellValueConverter is called.
     */
    private CellValueConverter _cellValueConverter;

    public int getStartRow() {
        return _startRow;
    }

    public void setStartRow(int startRow) {
        // Stored as given; no range check is made here, so negative values pass through.
        _startRow = startRow;
    }

    public int getStartColumn() {
        return _startColumn;
    }

    public void setStartColumn(int startColumn) {
        _startColumn = startColumn;
    }

    public boolean isIncludeTableHeader() {
        return _includeTableHeader;
    }

    public void setIncludeTableHeader(boolean includeTableHeader) {
        _includeTableHeader = includeTableHeader;
    }

    public boolean isFreezePanes() {
        return _freezePanes;
    }

    public void setFreezePanes(boolean freezePanes) {
        _freezePanes = freezePanes;
    }

    public boolean isPrintLandscape() {
        return _printLandscape;
    }

    public void setPrintLandscape(boolean printLandscape) {
        _printLandscape = printLandscape;
    }

    public boolean isPrintFitToPage() {
        return _printFitToPage;
    }

    public void setPrintFitToPage(boolean printFitToPage) {
        _printFitToPage = printFitToPage;
    }

    public boolean isIncludePageNumbers() {
        return _includePageNumbers;
    }

    public void setIncludePageNumbers(boolean includePageNumbers) {
        _includePageNumbers = includePageNumbers;
    }

    /**
     * The text in the middle of the printed page header.
     */
    public String getHeader() {
        return _header;
    }

    public void setHeader(String header) {
        _header = header;
    }

    public CellValueConverter getCellValueConverter() {
        return _cellValueConverter;
    }

    public void setCellValueConverter(CellValueConverter cellValueConverter) {
        _cellValueConverter = cellValueConverter;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies the fields one by one, so a copy shares the same header string and
        // converter instance as the original.
        return super.clone();
    }
}
