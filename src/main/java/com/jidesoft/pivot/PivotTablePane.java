package com.jidesoft.pivot;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import com.jidesoft.grid.TableUtils;

/**
 * Shows a PivotDataModel: the filter area on top, the data area and row field area in the
 * corner, the column field area over the column header table, the row header table beside the
 * data table, and the unassigned fields below.
 * <p>
 * The listeners, the field comparators and the rebuild of the tables' models are the nested
 * classes at the end of this class.
 */
public class PivotTablePane extends JPanel {
    // Counter that the Excel export steps only on its alternate paths.
    public static int alternateExportPathCount;

    PivotDataModel _pivotDataModel;
    JTable _rowHeaderTable;
    JTable _columnHeaderTable;
    JTable _cornerTable;
    JTable _dataTable;
    FieldArea _rowFieldsArea;
    FieldArea _columnFieldsArea;
    FieldArea _dataFieldsArea;
    FieldArea _filterFieldsArea;
    FieldArea _unassignedFieldsArea;
    Object[] savedSelection;
    Map[] savedRowHeaderWidth;
    Map[] savedColumnHeaderWidth;

    // Options the listeners and the updater consult through isSaveEveryFieldAreaWidth(),
    // isIndependentColumnWidths(), isIndependentDataTableWidths() and isKeepHeaderWidths().
    boolean _saveEveryFieldAreaWidth;
    boolean _independentColumnWidths;
    boolean _keepHeaderWidths = true;

    private final JScrollPane _scrollPane;
    private final JPanel _columnHeaderPanel = new JPanel(new BorderLayout());
    private boolean _rowFieldAreaVisible = true;
    private boolean _columnFieldAreaVisible = true;
    private boolean _dataFieldAreaVisible = true;
    private boolean _filterFieldAreaVisible = true;

    public PivotTablePane(PivotDataModel model) {
        super(new BorderLayout());
        _pivotDataModel = model;
        _rowHeaderTable = new HeaderTable(model.getRowHeaderTableModel());
        _columnHeaderTable = new HeaderTable(model.getColumnHeaderTableModel());
        _dataTable = new JTable(model.getDataTableModel());
        _dataTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        _dataTable.setCellSelectionEnabled(true);
        _rowFieldsArea = new FieldArea(PivotField.AREA_ROW, "Row fields");
        _columnFieldsArea = new FieldArea(PivotField.AREA_COLUMN, "Column fields");
        _dataFieldsArea = new FieldArea(PivotField.AREA_DATA, "Data fields");
        _filterFieldsArea = new FieldArea(PivotField.AREA_FILTER, "Filter fields");
        _unassignedFieldsArea = new FieldArea(PivotField.AREA_NONE, "Unassigned fields");

        _columnHeaderPanel.add(_columnFieldsArea, BorderLayout.NORTH);
        _columnHeaderPanel.add(_columnHeaderTable, BorderLayout.WEST);
        _columnHeaderTable.setRowHeight(_rowFieldsArea.getPreferredSize().height);
        JPanel corner = new JPanel(new BorderLayout());
        corner.add(_dataFieldsArea, BorderLayout.CENTER);
        corner.add(_rowFieldsArea, BorderLayout.SOUTH);
        _scrollPane = new JScrollPane(_dataTable);
        _scrollPane.setUI(new PivotScrollPaneUI());
        _scrollPane.setRowHeaderView(_rowHeaderTable);
        _scrollPane.setColumnHeaderView(_columnHeaderPanel);
        _scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, corner);
        add(_filterFieldsArea, BorderLayout.NORTH);
        add(_scrollPane, BorderLayout.CENTER);
        add(_unassignedFieldsArea, BorderLayout.SOUTH);

        addPropertyChangeListener(new FieldAreaVisibilityListener(this));
        _rowHeaderTable.getColumnModel().addColumnModelListener(new FieldAreaWidthListener(this, _rowFieldsArea));
        model.addPivotValueProviderListener(this::pivotValueChanged);
        fillFilterFieldsArea();
        fillRowFieldsArea();
        fillColumnFieldsArea();
        fillDataFieldsArea();
        fillUnassignedFieldsArea();
        bothHeadersUpdated();
    }

    /**
     * Applies the model's event on the event dispatch thread.
     */
    private void pivotValueChanged(PivotValueProviderEvent event) {
        PivotValueUpdater updater = new PivotValueUpdater(this, event);
        if (SwingUtilities.isEventDispatchThread()) {
            updater.run();
        }
        else {
            SwingUtilities.invokeLater(updater);
        }
    }

    /**
     * The data table, once displayable, makes its own table header the scroll pane's column
     * header; the pane's column header is put back.
     */
    @Override
    public void addNotify() {
        super.addNotify();
        _scrollPane.setColumnHeaderView(_columnHeaderPanel);
    }

    public PivotDataModel getPivotDataModel() {
        return _pivotDataModel;
    }

    public JTable getRowHeaderTable() {
        return _rowHeaderTable;
    }

    public JTable getColumnHeaderTable() {
        return _columnHeaderTable;
    }

    public JTable getDataTable() {
        return _dataTable;
    }

    /**
     * The row fields whose row header column is hidden (zero wide).
     */
    public PivotField[] getHiddenRowFields() {
        PivotField[] rowFields = _pivotDataModel.getRowFields();
        List<PivotField> hidden = new ArrayList<PivotField>();
        for (int i = 0; i < rowFields.length && i < _rowHeaderTable.getColumnCount(); i++) {
            if (_rowHeaderTable.getColumnModel().getColumn(i).getWidth() == 0) {
                hidden.add(rowFields[i]);
            }
        }
        return hidden.toArray(new PivotField[0]);
    }

    public void setRowFieldAreaVisible(boolean visible) {
        boolean old = _rowFieldAreaVisible;
        _rowFieldAreaVisible = visible;
        firePropertyChange("rowFieldAreaVisible", old, visible);
    }

    public void setColumnFieldAreaVisible(boolean visible) {
        boolean old = _columnFieldAreaVisible;
        _columnFieldAreaVisible = visible;
        firePropertyChange("columnFieldAreaVisible", old, visible);
    }

    public void setDataFieldAreaVisible(boolean visible) {
        boolean old = _dataFieldAreaVisible;
        _dataFieldAreaVisible = visible;
        firePropertyChange("dataFieldAreaVisible", old, visible);
    }

    public void setFilterFieldAreaVisible(boolean visible) {
        boolean old = _filterFieldAreaVisible;
        _filterFieldAreaVisible = visible;
        firePropertyChange("filterFieldAreaVisible", old, visible);
    }

    /**
     * Lays the pane out again, showing only the field areas that are set visible. The second
     * argument is not used.
     */
    static void applyFieldAreaVisibility(PivotTablePane pane, Object unused) {
        pane._rowFieldsArea.setVisible(pane._rowFieldAreaVisible);
        pane._columnFieldsArea.setVisible(pane._columnFieldAreaVisible);
        pane._dataFieldsArea.setVisible(pane._dataFieldAreaVisible);
        pane._filterFieldsArea.setVisible(pane._filterFieldAreaVisible);
        pane.revalidate();
        pane.repaint();
    }

    /**
     * Lines the boxes of the field area up with the columns of the table.
     */
    static void alignFieldArea(JTable table, FieldArea area) {
        area.setColumnTable(table);
    }

    // The field areas are refilled from the model in the order the updater empties them:
    // filter, row, column, data, unassigned (ordered by title).
    void fillFilterFieldsArea() {
        fill(_filterFieldsArea, _pivotDataModel.getFields(PivotField.AREA_FILTER));
    }

    void fillRowFieldsArea() {
        fill(_rowFieldsArea, _pivotDataModel.getRowFields());
    }

    void fillColumnFieldsArea() {
        fill(_columnFieldsArea, _pivotDataModel.getColumnFields());
    }

    void fillDataFieldsArea() {
        fill(_dataFieldsArea, _pivotDataModel.getDataFields());
    }

    void fillUnassignedFieldsArea() {
        PivotField[] fields = _pivotDataModel.getFields(PivotField.AREA_NONE);
        Arrays.sort(fields, new UnassignedFieldComparator(this));
        fill(_unassignedFieldsArea, fields);
    }

    private static void fill(FieldArea area, PivotField[] fields) {
        for (PivotField field : fields) {
            area.addField(field);
        }
        area.revalidate();
        area.repaint();
    }

    /**
     * True when every field area keeps its width on a column margin change, not only a row area
     * that is already laid out.
     */
    boolean isSaveEveryFieldAreaWidth() {
        return _saveEveryFieldAreaWidth;
    }

    /**
     * True when the row field area and the data table do not follow the header tables' widths.
     */
    boolean isIndependentColumnWidths() {
        return _independentColumnWidths;
    }

    /**
     * True when the data table does not follow restored column header widths.
     */
    boolean isIndependentDataTableWidths() {
        return _independentColumnWidths;
    }

    /**
     * True when header column widths are saved before and restored after a header rebuild.
     */
    boolean isKeepHeaderWidths() {
        return _keepHeaderWidths;
    }

    /**
     * setTableModelsRebuilt(false) starts a rebuild of the tables' models;
     * setTableModelsRebuilt(true) ends it and lays the pane out.
     */
    void setTableModelsRebuilt(boolean rebuilt) {
        if (rebuilt) {
            revalidate();
            repaint();
        }
    }

    /**
     * Brings the row side in step with the row header table after its widths or rows changed.
     */
    void revalidateRowSide() {
        _rowHeaderTable.revalidate();
        _rowFieldsArea.revalidate();
        _rowFieldsArea.repaint();
    }

    boolean isScrollSelectionToVisible() {
        return true;
    }

    void bothHeadersUpdated() {
        new TableModelsRebuilder(this, saveSelection()).run();
    }

    void rowHeaderUpdated() {
        _pivotDataModel.invalidateRowHeaderTableModel();
        alignFieldArea(_rowHeaderTable, _rowFieldsArea);
    }

    void columnHeaderUpdated() {
        _pivotDataModel.invalidateColumnHeaderTableModel();
    }

    void setCornerTableModel(JTable table, TableModel model) {
        table.setModel(model);
    }

    void setDataTableModel(JTable table, TableModel model) {
        if (table.getModel() != model) {
            table.setModel(model);
        }
    }

    /**
     * The selected data cells as the Values of their rows and of their columns, which stay valid
     * when the headers are rebuilt.
     */
    Object[] saveSelection() {
        HeaderTableModel rows = _pivotDataModel.getRowHeaderTableModel();
        HeaderTableModel columns = _pivotDataModel.getColumnHeaderTableModel();
        List<Values> rowValues = new ArrayList<Values>();
        List<Values> columnValues = new ArrayList<Values>();
        for (int row : _dataTable.getSelectedRows()) {
            if (row < rows.getValuesCount()) {
                rowValues.add(rows.getValuesAt(row));
            }
        }
        for (int column : _dataTable.getSelectedColumns()) {
            if (column < columns.getValuesCount()) {
                columnValues.add(columns.getValuesAt(column));
            }
        }
        return new Object[]{rowValues.toArray(new Values[0]), columnValues.toArray(new Values[0])};
    }

    void loadSelection(Object[] selection) {
        loadSelection(selection, isScrollSelectionToVisible());
    }

    /**
     * Selects again the cells of a saved selection that are still there.
     */
    void loadSelection(Object[] selection, boolean scrollToVisible) {
        if (selection == null) {
            return;
        }
        _dataTable.clearSelection();
        for (Object values : (Object[]) selection[0]) {
            int row = _pivotDataModel.getRowHeaderTableModel().indexOf(values);
            if (row >= 0) {
                _dataTable.addRowSelectionInterval(row, row);
            }
        }
        for (Object values : (Object[]) selection[1]) {
            int column = _pivotDataModel.getColumnHeaderTableModel().indexOf(values);
            if (column >= 0) {
                _dataTable.addColumnSelectionInterval(column, column);
            }
        }
        int row = _dataTable.getSelectedRow();
        int column = _dataTable.getSelectedColumn();
        if (scrollToVisible && row >= 0 && column >= 0) {
            _dataTable.scrollRectToVisible(_dataTable.getCellRect(row, column, true));
        }
    }

    /**
     * The widths of the table's columns: one map, from what each column shows (a field or a
     * Values) to its width.
     */
    static Map[] getTableColumnWidth(HeaderTable table) {
        Map<Object, Integer> widths = new HashMap<Object, Integer>();
        for (int i = 0; i < table.getColumnCount(); i++) {
            widths.put(table.getColumnKey(i), table.getColumnModel().getColumn(i).getWidth());
        }
        return new Map[]{widths};
    }

    /**
     * Gives the columns that still show the same field or Values their saved widths.
     */
    static void setTableColumnWidth(HeaderTable table, Map[] widths) {
        for (int i = 0; widths != null && i < table.getColumnCount(); i++) {
            Object width = widths[0].get(table.getColumnKey(i));
            if (width != null) {
                TableColumn column = table.getColumnModel().getColumn(i);
                column.setPreferredWidth((Integer) width);
                column.setWidth((Integer) width);
            }
        }
    }

    /**
     * Listen for property changes that affect the visibility of the
     * field areas.  This listener calls a method of the pane that
     * reconfigures the UI.
     */
    static class FieldAreaVisibilityListener implements PropertyChangeListener {
        final PivotTablePane pane;

        FieldAreaVisibilityListener(PivotTablePane pivotTablePane) {
            pane = pivotTablePane;
        }

        public void propertyChange(PropertyChangeEvent
                event) {
            // All four visibility properties lead to the same call with null, and any other property name
            // is ignored. Each match returns, so one event makes at most one call.
            if ("rowFieldAreaVisible".equals(event.getPropertyName())) {

                PivotTablePane.applyFieldAreaVisibility(pane, null);
                return;
            }

            if ("columnFieldAreaVisible".equals(event.getPropertyName())) {

                PivotTablePane.applyFieldAreaVisibility(pane, null);
                return;
            }

            if ("dataFieldAreaVisible".equals(event.getPropertyName())) {

                PivotTablePane.applyFieldAreaVisibility(pane, null);
                return;
            }

            if ("filterFieldAreaVisible".equals(event.getPropertyName())) {

                PivotTablePane.applyFieldAreaVisibility(pane, null);
            }
        }
    }

    static class FlaggedFieldAreaVisibilityListener implements PropertyChangeListener {
        final PivotTablePane pivotTablePane;
        FlaggedFieldAreaVisibilityListener(PivotTablePane pivotTablePane) {
            this.pivotTablePane = pivotTablePane;
        }
        /**
         * Each of the four field-area visibility properties leads to the same
         * applyFieldAreaVisibility call with null. Any other property name is ignored.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            int flag = PivotField.listenerPathFlag;
            boolean matches = "rowFieldAreaVisible".equals(evt.getPropertyName());
            if (flag == 0) {
                if (matches) {
                    PivotTablePane.applyFieldAreaVisibility(pivotTablePane, null);
                    return;
                }
                if ("columnFieldAreaVisible".equals(evt.getPropertyName())) {
                    PivotTablePane.applyFieldAreaVisibility(pivotTablePane, null);
                    return;
                }
                if ("dataFieldAreaVisible".equals(evt.getPropertyName())) {
                    PivotTablePane.applyFieldAreaVisibility(pivotTablePane, null);
                    return;
                }
                // matches is reused so that the shared call below also handles the filter area.
                matches = "filterFieldAreaVisible".equals(evt.getPropertyName());
            }
            if (!matches) {
                return;
            }
            PivotTablePane.applyFieldAreaVisibility(pivotTablePane, null);
        }
    }

    static class TableModelsRebuilder implements Runnable {
        final Object[] selectedValues;
        final PivotTablePane pivotTablePane;
        TableModelsRebuilder(PivotTablePane pivotTablePane, Object[] selectedValues) {
            this.pivotTablePane = pivotTablePane;
            this.selectedValues = selectedValues;
        }
        public void run() {
            int flag = PivotField.listenerPathFlag;
            pivotTablePane.setTableModelsRebuilt(false);

            // Widths are read before the header models are invalidated and restored after the data
            // model is set, so rebuilding keeps the column widths.
            Map[] oldWidths = PivotTablePane.getTableColumnWidth((HeaderTable)pivotTablePane._columnHeaderTable);
            pivotTablePane._pivotDataModel.invalidateRowHeaderTableModel();
            if (flag == 0) {
                if (!pivotTablePane.isIndependentColumnWidths()) {
                    PivotTablePane.alignFieldArea(pivotTablePane._rowHeaderTable, pivotTablePane._rowFieldsArea);
                }
                pivotTablePane._pivotDataModel.invalidateColumnHeaderTableModel();
            }
            if (flag == 0) {
                // The corner table is optional, and its model and widths are updated only when it
                // exists.
                if (pivotTablePane._cornerTable != null) {
                    pivotTablePane._pivotDataModel.invalidateCornerTableModel();
                    pivotTablePane.setCornerTableModel(pivotTablePane._cornerTable, pivotTablePane._pivotDataModel.getCornerTableModel());
                    TableUtils.synchronizeTableColumnWidthNow(pivotTablePane._rowHeaderTable, pivotTablePane._cornerTable);
                }
                pivotTablePane.setDataTableModel(pivotTablePane._dataTable, pivotTablePane._pivotDataModel.getDataTableModel());
            }
            PivotTablePane.setTableColumnWidth((HeaderTable)pivotTablePane._columnHeaderTable, oldWidths);

            if (flag == 0) {
                if (!pivotTablePane.isIndependentColumnWidths()) {
                    TableUtils.synchronizeTableColumnWidthNow(pivotTablePane._columnHeaderTable, pivotTablePane._dataTable);
                }
                pivotTablePane.setTableModelsRebuilt(true);
            }
            // The selection is reloaded last, after every model has been replaced.
            pivotTablePane.loadSelection(selectedValues);
        }
    }

    /**
     * A comparator which considers the title of the fields being compared to
     * determine sort order.
     */
    static class UnassignedFieldComparator implements Comparator<PivotField> {
        final PivotTablePane pane;

        UnassignedFieldComparator(PivotTablePane pivotTablePane) {
            pane = pivotTablePane;
        }

        public int compare(PivotField field1, PivotField field2) {
            String s1 = field1.getTitle();
            String s2 = field2.getTitle();
            // String.compareTo orders titles case-sensitively by character value, and a null title on
            // either side throws NullPointerException.
            return s1.compareTo(s2);
        }
    }

    /**
     * A comparator that sorts by title.
     */
    static class TitleComparator implements Comparator<PivotField> {
        final PivotTablePane pivotTablePane;
        TitleComparator(PivotTablePane pivotTablePane) {
            this.pivotTablePane = pivotTablePane;
        }
        /**
         * Titles are compared as they are, so a null title on either field throws
         * NullPointerException.
         */
        public int compare(PivotField o1, PivotField o2) {
            return o1.getTitle().compareTo(o2.getTitle());
        }
    }

    /**
     * Lays out the field area again and stores its preferred width when the
     * column margins of the area change.
     */
    static class FieldAreaWidthListener implements TableColumnModelListener {
        final PivotTablePane pane;

        FieldAreaWidthListener(PivotTablePane pivotTablePane,
                               FieldArea fieldArea) {
            pane = pivotTablePane;
            this.fieldArea = fieldArea;
        }

        public void columnAdded(TableColumnModelEvent event) {

        }

        public void columnRemoved(TableColumnModelEvent event) {
        }

        public void columnMoved(TableColumnModelEvent event) {
        }

        public void columnMarginChanged(ChangeEvent event) {
            // Invalidation and layout come first, so both branches below save the width only after the
            // area has been laid out with the new margins.
            fieldArea.invalidate();
            fieldArea.doLayout();
            // When isSaveEveryFieldAreaWidth() returns true, the width is saved for every area, with
            // no check of area type or width.
            if (!pane.isSaveEveryFieldAreaWidth()) {
                FieldArea layoutFieldArea;
                layoutFieldArea = null;
                // only a row area that already has a width stores it
                if (fieldArea.getAreaType() == PivotField.AREA_ROW && fieldArea.getWidth() > 0) {
                    layoutFieldArea = fieldArea;
                }

                if (layoutFieldArea == null) {
                    return;
                }

                layoutFieldArea.savePreferredWidth();
            }
            else {
                fieldArea.savePreferredWidth();
            }
        }

        public void columnSelectionChanged(ListSelectionEvent
                event) {
        }

        final FieldArea fieldArea;
    }

    /**
     * This listener is used to update the preferred width of the FieldArea.
     */
    static class FieldAreaPreferredWidthListener implements TableColumnModelListener {
        final FieldArea fieldArea;
        final PivotTablePane pivotTablePane;
        FieldAreaPreferredWidthListener(PivotTablePane pivotTablePane, FieldArea fieldArea) {
            this.pivotTablePane = pivotTablePane;
            this.fieldArea = fieldArea;
        }
        public void columnAdded(TableColumnModelEvent e) {
        }
        public void columnRemoved(TableColumnModelEvent e) {
        }
        public void columnMoved(TableColumnModelEvent e) {
        }
        public void columnMarginChanged(ChangeEvent e) {
            int flag = PivotField.listenerPathFlag;
            // The area is laid out first so the width saved below reflects the new column margins.
            fieldArea.invalidate();
            fieldArea.doLayout();
            // With flag zero and isIndependentColumnWidths() false, the width is saved only for a row
            // area with a positive width; otherwise it is saved unconditionally.
            if (flag == 0) {
                if (!pivotTablePane.isIndependentColumnWidths()) {
                    if (fieldArea.getAreaType() == PivotField.AREA_ROW) {
                        if (fieldArea.getWidth() > 0) {
                            fieldArea.savePreferredWidth();
                        }
                    }
                    return;
                }
            }
            fieldArea.savePreferredWidth();
        }
        public void columnSelectionChanged(ListSelectionEvent e) {
        }
    }
}
